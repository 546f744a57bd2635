/*
 * Holds a push message's display settings: the raw JSON text, plus a TimeWindow and a SwitchInfo
 * parsed from two nested objects in that JSON. It is built from JSON by the three-argument
 * constructor or by parse, or restored from a Parcel. getStatistics re-reads the stored JSON on
 * each call. Every JSON failure path shown falls back to default-constructed TimeWindow and
 * SwitchInfo rather than leaving them null.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageConfig implements Parcelable{

    public MessageConfig(){
    }

    /**
     * Reads json, then the time window, then the switch info, which is the order writeToParcel
     * writes them. Changing either side alone corrupts the restored object.
     */
    public MessageConfig(Parcel in){
        json = in.readString();
        timeWindow = in.readParcelable(TimeWindow.class.getClassLoader());
        notifyConfig = in.readParcelable(SwitchInfo.class.getClassLoader());
    }

    public MessageConfig(String json, String title, String content){
        this.json = json;
        // Null or empty JSON skips parsing, so both sub-objects are still set to defaults.
        if(TextUtils.isEmpty(json)){
            this.timeWindow = new TimeWindow();
            this.notifyConfig = new SwitchInfo();
        }else{
            try {
                JSONObject jsonObject = new JSONObject(json);
                this.timeWindow = TimeWindow.fromJson(jsonObject.getJSONObject(StringDecoder._se_v1("").intern()));
                this.notifyConfig = SwitchInfo.fromJson(jsonObject.getJSONObject(StringDecoder._se_v1("").intern()));
                // Title and content are applied only when both nested objects parse; the default
                // SwitchInfo in either fallback branch gets neither.
                notifyConfig.setTitle(title);
                notifyConfig.setContent(content);
            } catch (JSONException e) {
                // getJSONObject throws when either nested object is missing. A time window that
                // was already parsed is replaced here, so both fields fall back to defaults
                // together.
                this.timeWindow = new TimeWindow();
                this.notifyConfig = new SwitchInfo();
                String message = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            }
        }
    }

    private String json;
    private TimeWindow timeWindow;
    private SwitchInfo notifyConfig;

    /**
     * Unlike the three-argument constructor, this leaves json null and sets no title or content.
     * It catches any Exception, so malformed or null input still returns a config with default
     * sub-objects instead of throwing.
     */
    public static MessageConfig parse(String json){
        MessageConfig messageConfig = new MessageConfig();
        try {
            JSONObject jsonObject = new JSONObject(json);
            messageConfig.setTimeWindow(TimeWindow.fromJson(jsonObject.getJSONObject(StringDecoder._se_v1("").intern())));
            messageConfig.setNotifyConfig(SwitchInfo.fromJson(jsonObject.getJSONObject(StringDecoder._se_v1("").intern())));
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            messageConfig.setNotifyConfig(new SwitchInfo());
            messageConfig.setTimeWindow(new TimeWindow());
        }
        return messageConfig;
    }

    public TimeWindow getTimeWindow() {
        return timeWindow;
    }

    public void setTimeWindow(TimeWindow timeWindow) {
        this.timeWindow = timeWindow;
    }



    public void setNotifyConfig(SwitchInfo notifyConfig) {
        this.notifyConfig = notifyConfig;
    }

    /** The message ids for the statistics, read from the config's JSON. */
    public MessageV3 getStatistics() {
        return MessageParser.parse(json);
    }

    public SwitchInfo getNotifyConfig() {
        return notifyConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + json + "" + StringDecoder._se_v1("").intern() + timeWindow + StringDecoder._se_v1("").intern() + notifyConfig + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order.
        dest.writeString(json);
        dest.writeParcelable(timeWindow,flags);
        dest.writeParcelable(notifyConfig,flags);
    }

    public static final Creator<MessageConfig> CREATOR = new Creator<MessageConfig>() {
        @Override
        public MessageConfig createFromParcel(Parcel in) {
            return new MessageConfig(in);
        }

        @Override
        public MessageConfig[] newArray(int size) {
            return new MessageConfig[size];
        }
    };
}
