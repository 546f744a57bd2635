/*
 * Decides whether an absolute deadline, in milliseconds on the System.currentTimeMillis clock, has
 * passed. A null deadline always counts as expired. The offset variant moves "now" forward first,
 * so a deadline that falls within the offset already counts as expired.
 */
package com.huawei.hms.framework.network.grs.utils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

public class ExpiryChecker {
    private static final String logTag = "";

    public static boolean isExpired(Long ttl) {
        if (ttl == null) {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
            return true;
        }
        try {
            long currentDate = System.currentTimeMillis();

            // A deadline equal to the current time gives 0, so it is not yet expired.
            if (ttl - currentDate < 0) {
                Logger.v(logTag, StringDecoder._se_v1("").intern());
                return true;
            } else {
                Logger.v(logTag, StringDecoder._se_v1("").intern());
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
            return true;
        }
    }

    public static boolean isExpiredWithOffset(Long ttl, long offset) {
        if (ttl == null) {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
            return true;
        }
        try {
            long currentDate = System.currentTimeMillis();

            // With ttl = now + 5000 and offset = 10000, this gives -5000, so the value is reported
            // expired early.
            if (ttl - (currentDate + offset) < 0) {
                return true;
            } else {
                Logger.v(logTag, StringDecoder._se_v1("").intern());
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.v(logTag, StringDecoder._se_v1("").intern());
            return true;
        }
    }
}
