package com.huawei.hms.ui;

import android.content.Intent;
import android.os.Bundle;

/** An intent whose extras that can't be read (a bad or foreign parcel) count as none. */
public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
