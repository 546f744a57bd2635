package com.getui.gtc.e.c;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.e.d;

/** Holds the report tasks' store. */
public final class a {
    private static a instance;
    public final d a_4 = new d(GtcProvider.context());

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }
}
