package com.getui.gtc.i.c;

import com.getui.gtc.log.GtcLogUtil;

// The short name under which the report tasks (com.getui.gtc.a) log: GtcLogUtil.
public final class a {

    private a() {
    }

    public static void a(Throwable t) {
        GtcLogUtil.error(t);
    }

    public static void a(String msg) {
        GtcLogUtil.debug(msg);
    }

    public static void b(String msg) {
        GtcLogUtil.warn(msg);
    }

    public static void c(String msg) {
        GtcLogUtil.error(msg);
    }
}
