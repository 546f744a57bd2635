/*
 * Marks report data for the HianalyticsBaseData base type with two fixed key/value pairs.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsReportData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();
    {
        // The instance initializer runs for each new object, so every report starts with these two
        // entries.
        put(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        put(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
    }
}
