package com.huawei.hms.availableupdate;

import android.content.Context;

/** Gives the id of one of the update screens' strings. */
public abstract class StringIdProvider {
    protected final Context context;

    protected StringIdProvider(Context context) {
        this.context = context;
    }

    public abstract int getStringId();
}
