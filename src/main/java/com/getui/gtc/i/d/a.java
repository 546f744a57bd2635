package com.getui.gtc.i.d;

import java.util.TimeZone;

/** Drops the cached default time zone, so that the next record is made in the device's current zone. */
public final class a {
    public static final a a_2 = new a();

    public void a() {
        TimeZone.setDefault(null);
    }
}
