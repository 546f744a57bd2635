/*
 * Builds a set of configuration entries from a response map, stores them by entry id in a
 * SparseArray, and turns them back into JSON. fromMap parses a JSON payload from one map value
 * into entries, then marks entries as selected from a delimited id list held in another value; the
 * second step runs only if the first produced a set. Each ConfigEntry can also pass through a
 * Parcel, and its own toJson feeds the set's toJson. Lookup, access by position and removal all
 * use the shared entries array, whose positions follow ascending id order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.GtcLogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 触点配置集合
 */
public final class ConfigSet {
    // 触点数据集
    public SparseArray<ConfigEntry> entries = new SparseArray<>();
    // 应用id
    private String appId;

    /**
     * 从 res 中获取的 map 初始化
     *
     * @param res 响应字段
     * @return 触点集合信息，解析失败时为 null
     */
    public static ConfigSet fromMap(Map<String, String> res) {
        // Keys used more than once are decoded up front and reused inside the entry loop.
        String keyConfig2 = StringDecoder.decode("").intern();
        String keyConfig3 = StringDecoder.decode("").intern();
        String keyConfig4 = StringDecoder.decode("").intern();
        String ext = res.get(StringDecoder.decode("").intern());
        // A missing or empty payload yields null rather than an empty set, so callers must check
        // for null.
        if (TextUtils.isEmpty(ext)) {
            return null;
        }

        // 解析配置记录
        ConfigSet ret = null;
        // Any parse error aborts the whole set, including a missing required field in any single
        // entry, because getString and getInt throw JSONException; ret stays null and the error is
        // only logged.
        try {
            JSONObject jsonSet = new JSONObject(ext);
            ConfigSet set = new ConfigSet();
            // 设置应用id
            set.appId = jsonSet.getString(keyConfig4);
            // 设置配置项
            JSONArray jsonArray = jsonSet.getJSONArray(StringDecoder.decode("").intern());
            // An empty array still produces a non-null set with no entries.
            if (jsonArray != null && jsonArray.length() > 0) {

                JSONObject jsonEntry;
                ConfigEntry entry;
                for (int i = 0, len = jsonArray.length(); i < len; ++i) {

                    jsonEntry = jsonArray.getJSONObject(i);
                    entry = new ConfigEntry();

                    entry.id = jsonEntry.getInt(StringDecoder.decode("").intern());
                    entry.title = jsonEntry.getString(keyConfig4);
                    entry.content = jsonEntry.getString(StringDecoder.decode("").intern());
                    entry.url = jsonEntry.getString(StringDecoder.decode("").intern());
                    entry.tag = jsonEntry.getString(StringDecoder.decode("").intern());
                    entry.extra = jsonEntry.getString(StringDecoder.decode("").intern());
                    entry.signature = jsonEntry.getString(StringDecoder.decode("").intern());

                    // These fields are optional; when absent, enabled stays false and
                    // timeoutMillis stays 0 from the field defaults.
                    if (jsonEntry.has(keyConfig3)) {
                        entry.enabled = jsonEntry.getBoolean(keyConfig3);
                    }
                    if (jsonEntry.has(keyConfig2)) {
                        // 秒转换为毫秒
                        String timeout = jsonEntry.getString(keyConfig2);
                        // The value is in seconds, so "30" becomes 30000 ms; a non-numeric value
                        // is logged and stored as 0.
                        long timeoutInMillis = 0;
                        try {
                            timeoutInMillis = Long.parseLong(timeout) * 1000;
                        } catch (Exception e) {
                            GtcLogUtil.error(e);
                        }
                        entry.timeoutMillis = timeoutInMillis;
                    }

                    // Entries with a duplicate id overwrite earlier ones, so the last occurrence
                    // in the array wins.
                    set.entries.put(entry.id, entry);
                }
            }
            // Assigned only after the whole array has parsed, so a partly built set is never
            // returned.
            ret = set;
        } catch (Throwable e) {
            GtcLogUtil.error(e);
        }

        // 解析选项记录
        ext = res.get(StringDecoder.decode("").intern());
        // Selection is applied only to a set that parsed successfully; an empty selection value
        // leaves every selected flag false.
        if (ret != null && !TextUtils.isEmpty(ext)) {
            // 标记选中条目
            String[] split = ext.split(StringDecoder.decode("").intern());
            ConfigEntry entry;
            // Each token must parse as an int that matches an existing entry id; unparsable tokens
            // and unknown ids are skipped silently, so tokens "3", "x" and "9" with only id 3
            // present select entry 3 alone.
            for (String id : split) {
                try {
                    int idKey = Integer.parseInt(id);
                    entry = ret.getEntry(idKey);
                    if (entry != null) {
                        entry.selected = true;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return ret;
    }

    /**
     * index is a position in the SparseArray, not an id, and positions follow ascending key order;
     * with ids 7 and 3, index 0 returns entry 3.
     */
    public final ConfigEntry getEntryAt(int index) {
        int id = entries.keyAt(index);
        return entries.get(id);
    }

    /**
     * Emits the app id plus an array of entries in ascending id order.
     */
    public final String toJson() {
        JSONObject jsonSet = new JSONObject();

        try {
            jsonSet.put(StringDecoder.decode("").intern(), appId);

            JSONArray jsonArray = new JSONArray();
            jsonSet.put(StringDecoder.decode("").intern(), jsonArray);

            int len = entries.size();
            for (int i = 0; i < len; ++i) {
                int id = entries.keyAt(i);
                ConfigEntry entry = entries.get(id);
                // Each entry's JSON string is parsed again into a JSONObject so it nests as an
                // object rather than as a quoted string.
                jsonArray.put(i, new JSONObject(entry.toJson()));
            }
        } catch (Exception e) {
            // On a JSON error the object built so far is still returned after logging.
            GtcLogUtil.warn(e);
        }

        return jsonSet.toString();
    }

    /**
     * 通过 id 获取触点
     *
     * @param id 触点ID
     * @return 触点配置信息
     */
    public final ConfigEntry getEntry(int id) {
        // Returns null when no entry has this id.
        return entries.get(id);
    }

    /**
     * 按索引移除触点
     *
     * @param index 索引
     */
    public final void removeEntry(int index) {
        // Removes by position, not by id; the positions of later entries shift down by one after
        // each call.
        entries.removeAt(index);
    }

    /**
     * 触点配置项
     */
    public static final class ConfigEntry implements Parcelable {
        /**
         * 触点 id
         */
        public int id;

        /**
         * 触点标题
         */
        public String title;

        /**
         * 触点内容
         */
        public String content;

        /**
         * 点击链接
         */
        public String url;

        /**
         * 触点类型
         */
        public String tag;

        /**
         * 扩展字段
         */
        public String extra;

        /**
         * 配置项是否可用
         */
        public boolean enabled;

        /**
         * 配置项是否被选中
         */
        public boolean selected;

        /**
         * 超时时间（毫秒）
         */
        public long timeoutMillis;

        /**
         * 触点数据校验值
         */
        public String signature;

        /**
         * The Parcel creator rebuilds entries through the Parcel constructor.
         */
        public static final Parcelable.Creator<ConfigEntry> CREATOR =
            new Creator<ConfigEntry>() {
                @Override
                public ConfigEntry createFromParcel(Parcel in) {
                    return new ConfigEntry(in);
                }

                @Override
                public ConfigEntry[] newArray(int size) {
                    return new ConfigEntry[size];
                }
            };

        public ConfigEntry() {}

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one order without
         * the other corrupts every later field.
         */
        public ConfigEntry(Parcel in) {
            id = in.readInt();
            title = in.readString();
            content = in.readString();
            url = in.readString();
            extra = in.readString();
            signature = in.readString();
            timeoutMillis = in.readLong();
            tag = in.readString();
            // Booleans travel as single bytes, where any nonzero value means true.
            enabled = in.readByte() != 0;
            selected = in.readByte() != 0;
        }

        /**
         * Builds the per-entry object that ConfigSet.toJson nests; the timeout goes out as a
         * decimal string of milliseconds, and on error the object built so far is returned after
         * logging.
         */
        public final String toJson() {
            JSONObject entryJson = new JSONObject();
            try {
                entryJson.put(StringDecoder.decode("").intern(), id);
                entryJson.put(StringDecoder.decode("").intern(), title);
                entryJson.put(StringDecoder.decode("").intern(), content);
                entryJson.put(StringDecoder.decode("").intern(), url);
                entryJson.put(StringDecoder.decode("").intern(), tag);
                entryJson.put(StringDecoder.decode("").intern(), enabled);
                entryJson.put(StringDecoder.decode("").intern(),
                    String.valueOf(timeoutMillis));
                entryJson.put(StringDecoder.decode("").intern(), signature);
                entryJson.put(StringDecoder.decode("").intern(), extra);
            } catch (Exception e) {
                GtcLogUtil.warn(e);
            }
            return entryJson.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This field order is the wire format that ConfigEntry(Parcel) reads back.
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(url);
            dest.writeString(extra);
            dest.writeString(signature);
            dest.writeLong(timeoutMillis);
            dest.writeString(tag);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
