package com.xiaomi.push;

import android.content.Context;

// Package facts.
public final class aq {
    private aq() {
    }

    // The app's package name.
    public static String a(Context context) {
        return context.getPackageName();
    }
}
