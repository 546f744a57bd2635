package com.getui.gtc.h;

import com.getui.gtc.net.EventReporter;

/** Uploads a report of a kind (301 time records, 302 app info). */
public final class a {
    private a() {
    }

    public static void a(String data, int kind) throws Exception {
        EventReporter.uploadLog(data, kind);
    }
}
