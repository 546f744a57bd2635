package com.huawei.updatesdk.a.b.b;

import com.huawei.updatesdk.intent.wrapper.SafeIntent2;

/** An event of the update SDK: the intent that carries its fields. */
public class UpdateEvent {
    private final SafeIntent2 intent;

    public UpdateEvent(SafeIntent2 intent) {
        this.intent = intent;
    }

    public SafeIntent2 getIntent() {
        return intent;
    }
}
