package com.tencent.bugly.beta.global;

import android.content.Context;

// The upgrade part's global state.
public final class GlobalState {
    public static final GlobalState INSTANCE = new GlobalState();

    // The application context, set when the upgrade notification is first shown.
    public Context context;
}
