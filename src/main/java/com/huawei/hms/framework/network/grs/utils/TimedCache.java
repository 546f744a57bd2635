/*
 * Holds a process-wide map from string keys to Entry objects, which put and get share as static
 * state. The map is a ConcurrentHashMap, so threads can read and write it at the same time.
 * Nothing here removes entries or checks them on get, so callers must call isValid on what they
 * get back.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimedCache {
    /**
     * Starts with capacity 16. ConcurrentHashMap rejects null keys and values with
     * NullPointerException.
     */
    private static Map<String, Entry> cache = new ConcurrentHashMap(16);

    public static TimedCache.Entry get(String key) {
        Logger.v(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
                        + cache.size());
        // Returns null for an unknown key and returns expired entries as they are.
        Entry entry = cache.get(key);
        Logger.v(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + cache.size());
        return entry;
    }


    public static void put(String key, TimedCache.Entry entry) {
        Logger.v(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
                        + cache.size());
        cache.put(key, entry);
        Logger.v(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + cache.size());
    }

    public static class Entry {
        private long timestampMillis;
        private long ttlMillis;

        /**
         * The ttl comes first and the timestamp second. The timestamp must come from
         * SystemClock.elapsedRealtime, because isValid compares against that clock.
         */
        public Entry(long ttl, long timestampMillis) {
            ttlMillis = ttl;
            this.timestampMillis = timestampMillis;
        }


        // Valid while no more than ttl milliseconds of elapsed realtime have passed since the timestamp
        public boolean isValid() {
            // With timestamp 1000 and ttl 500, the entry is still valid at 1500 (difference 500 is
            // not more than 500) and invalid from 1501.
            return SystemClock.elapsedRealtime() - this.timestampMillis > ttlMillis ? false : true;
        }
    }
}
