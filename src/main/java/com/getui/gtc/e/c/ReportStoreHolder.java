/*
 * Creates the report store on the first getInstance() call and returns that same holder
 * afterwards; synchronized keeps two concurrent first calls from each building one.
 */
package com.getui.gtc.e.c;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.e.ReportStore;

/** Holds the report tasks' store. */
public final class ReportStoreHolder {
    private static ReportStoreHolder instance;
    public final ReportStore store = new ReportStore(GtcProvider.context());

    public static synchronized ReportStoreHolder getInstance() {
        if (instance == null) {
            instance = new ReportStoreHolder();
        }
        return instance;
    }
}
