package com.tencent.bugly.beta.global;

import android.content.Context;

// The upgrade part's global state.
public final class e {
    public static final e b = new e();

    // The application context, set when the upgrade notification is first shown.
    public Context v;
}
