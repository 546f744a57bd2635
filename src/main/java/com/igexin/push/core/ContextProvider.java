package com.igexin.push.core;

import android.content.Context;

// Facts of the app that runs the push client.
public class ContextProvider {

    public static String getContextInfo(Context context) {
        return context.getPackageName();
    }

    public static final class Holder {
        private static final ContextProvider INSTANCE = new ContextProvider();

        public static ContextProvider getInstance() {
            return INSTANCE;
        }
    }
}
