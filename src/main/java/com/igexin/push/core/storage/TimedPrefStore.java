/*
 * Stores small JSON maps as strings in SharedPreferences. putTimestamp and hasEntry use a map from
 * key to a millisecond timestamp, while putEntry and loadValid work with keys mapped to JSON
 * objects that carry a timestamp string. Every write reads the whole string, prunes it, adds the
 * key and saves the whole string back. Two static locks serialize the writers across instances;
 * hasEntry reads without a lock.
 */
package com.igexin.push.core.storage;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.api.SharedPreferencesManager;

import org.json.JSONObject;

/**
 * 带时间戳的键值去重存储。
 * <p>底层用 SharedPreferences。最多保留 150 条顶层键；
 * 嵌套版本最多 20 条。超过上限或过期(5 天)则淘汰。
 * <p>key 用 v1 StringDecoder 混淆。
 */
public final class TimedPrefStore {

    /**
     * Stays null when the constructor gets a null context; putEntry, hasEntry, touch and
     * putTimestamp then do nothing.
     */
    private SharedPreferencesManager prefs;

    private static final String cacheKeyA = "";
    private static final String cacheKeyB = "";
    private static final String cacheKeyC = "";
    private static final String cacheKeyD = "";

    private static final String cacheKeyE = "";
    /**
     * Guards loadValid, putEntry and touch.
     */
    private static final Object readLock = new Object();

    /**
     * Guards only putTimestamp, so it does not serialize against the methods guarded by readLock.
     */
    private static final Object writeLock = new Object();

    public TimedPrefStore(Context context) {
        if (context != null) {
            // The context is only null-checked; the preferences are looked up by name.
            this.prefs = SharedPreferencesManager.get(StringDecoder._se_v1("").intern());
        }
    }

    // 达到 150 条时删除过期条目；没有过期条目时删除时间戳最旧的一条。
    private static void pruneEntries(JSONObject json) {
        try {
            // Nothing is removed below 150 keys. At exactly 150, at least one key goes before the
            // caller adds one, so the map stays at 150.
            if (json.length() < 150) return;
            boolean evicted = false;
            long oldestTs = Long.MAX_VALUE;
            String oldestKey = null;
            java.util.Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                // A value that is not a number throws. The catch ends pruning, and the caller
                // still adds its key and saves the partly pruned map.
                long ts = json.getLong(key);
                if (oldestTs > ts) {
                    oldestKey = key;
                    oldestTs = ts;
                }
                // 432000000 ms is 120 hours, or 5 days. The cutoff is recomputed on each pass.
                if (ts < System.currentTimeMillis() - 432000000L) {
                    it.remove();
                    evicted = true;
                }
            }
            // One call can remove many expired keys, or else exactly one oldest key. For example,
            // 150 keys all newer than 5 days lose only the one with the smallest timestamp.
            if (!evicted && oldestKey != null) {
                json.remove(oldestKey);
            }
        } catch (Throwable t) {}
    }

    // 达到 20 条时按嵌套对象中的时间戳淘汰，规则同上。
    private static void pruneNestedEntries(JSONObject json) {
        try {
            if (json.length() < 20) return;
            boolean evicted = false;
            long oldestTs = Long.MAX_VALUE;
            String oldestKey = null;
            java.util.Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                // The nested timestamp is a string. If it is missing or not a number, this throws
                // and pruning stops where it is.
                long ts = Long.parseLong(
                    json.getJSONObject(key).getString(StringDecoder._se_v1("").intern()));
                if (oldestTs > ts) {
                    oldestKey = key;
                    oldestTs = ts;
                }
                if (ts < System.currentTimeMillis() - 432000000L) {
                    it.remove();
                    evicted = true;
                }
            }
            if (!evicted && oldestKey != null) {
                json.remove(oldestKey);
            }
        } catch (Throwable t) {}
    }

    // ── 内部读写 ──

    /**
     * 读取时间戳记录的 JSON 缓存。
     */
    private JSONObject loadJson() {
        try {
            // Returns null for a missing, empty or unparsable value; callers treat null as an
            // empty map.
            String raw = (String) this.prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable t) {}
        return null;
    }
    private void saveJson(String jsonStr) {
        try {
            this.prefs.saveParam(StringDecoder._se_v1("").intern(), jsonStr);
        } catch (Throwable t) {}
    }
    private JSONObject readJson() {
        try {
            String raw = (String) this.prefs.getParam(StringDecoder._se_v1("").intern(), "");
            if (!TextUtils.isEmpty(raw)) {
                return new JSONObject(raw);
            }
        } catch (Throwable t) {}
        return null;
    }
    private String loadRaw() {
        try {
            // Unlike the other readers, the default here is null rather than an empty string.
            return (String) this.prefs.getParam(StringDecoder._se_v1("").intern(), null);
        } catch (Throwable t) {}
        return null;
    }
    public final JSONObject loadValid() {
        synchronized (readLock) {
            try {
                String raw = (String) this.prefs.getParam(StringDecoder._se_v1("").intern(), "");
                if (!TextUtils.isEmpty(raw)) {
                    JSONObject json = new JSONObject(raw);
                    java.util.Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        JSONObject entry = json.getJSONObject(it.next());
                        // Entries with no timestamp field, or one older than 5 days, are removed
                        // only from the returned object and not written back. If any value is not
                        // a JSON object, the whole call returns null.
                        if (!entry.has(StringDecoder._se_v1("").intern()) ||
                                Long.parseLong(entry.getString(
                                    StringDecoder._se_v1("").intern()))
                                    < System.currentTimeMillis() - 432000000L) {
                            it.remove();
                        }
                    }
                    return json;
                }
                return null;
            } catch (Throwable t) {
                return null;
            }
        }
    }
    public final void putEntry(String key, JSONObject value) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            synchronized (readLock) {
                try {
                    JSONObject json = readJson();
                    if (json == null) {
                        json = new JSONObject();
                    }
                    // Pruning runs before the put, so the value being added is never evicted.
                    // Putting an existing key replaces it without adding a key.
                    if (json.length() > 0) {
                        pruneNestedEntries(json);
                    }
                    json.put(key, value);
                    String jsonStr = json.toString();
                    this.prefs.saveParam(StringDecoder._se_v1("").intern(), jsonStr);
                } catch (Throwable t) {}
            }
        }
    }

    /**
     * 检查指定 key 是否已记录（去重判断）。
     *
     * @return true 表示已存在
     */
    public final boolean hasEntry(String key) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            try {
                JSONObject json = loadJson();
                // There is no age check here. A key older than 5 days still counts as present
                // until a later putTimestamp prunes it at 150 keys.
                if (json != null && json.has(key)) {
                    Logger2.log(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(key).append(StringDecoder._se_v1("").intern()).toString());
                    return true;
                }
            } catch (Throwable t) {}
        }
        return false;
    }
    public final void touch() {
        synchronized (readLock) {
            try {
                SharedPreferencesManager spm = this.prefs;
                if (spm != null) {
                    // The readers' TextUtils.isEmpty checks treat an empty string the same as no
                    // stored value.
                    spm.saveParam(StringDecoder._se_v1("").intern(), "");
                }
            } catch (Throwable t) {}
        }
    }
    public final void putTimestamp(String key) {
        if (this.prefs != null && !TextUtils.isEmpty(key)) {
            synchronized (writeLock) {
                try {
                    JSONObject json = loadJson();
                    if (json == null) {
                        json = new JSONObject();
                    }
                    if (json.length() > 0) {
                        pruneEntries(json);
                    }
                    // Putting an existing key again refreshes its timestamp, which moves it away
                    // from being evicted as the oldest.
                    json.put(key, System.currentTimeMillis());
                    String jsonStr = json.toString();
                    this.prefs.saveParam(StringDecoder._se_v1("").intern(), jsonStr);
                } catch (Throwable t) {}
            }
        }
    }
}
