/*
 * Carries a push strategy: a priority, an enabled flag and tags read from one JSON string, plus a
 * MessageConfig built from three other JSON strings. Instances come either from that JSON or from
 * a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two must change together.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushStrategy implements Parcelable {
    public static final Creator<PushStrategy> CREATOR = new Creator<PushStrategy>() {
        @Override
        public PushStrategy createFromParcel(Parcel in) {
            return new PushStrategy(in);
        }

        @Override
        public PushStrategy[] newArray(int size) {
            return new PushStrategy[size];
        }

    };
    private int priority;
    private boolean enabled;
    private List<String> tags;
    private MessageConfig payload;
    /**
     * The raw source JSON, kept unchanged and written to the parcel as the last field.
     */
    private String message;

    /**
     * Read order must mirror writeToParcel: int, byte, string list, parcelable, string; any
     * mismatch would shift every later field.
     */
    public PushStrategy(Parcel in) {
        this.priority = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false.
        this.enabled = in.readByte() != 0;
        this.tags = in.createStringArrayList();
        this.payload = (MessageConfig) in.readParcelable(MessageConfig.class.getClassLoader());
        this.message = in.readString();
    }

    /**
     * Only source_json_string is parsed here; the other three strings go unchanged to
     * MessageConfig. A parse error is logged, and priority, enabled and tags then keep 0, false
     * and null unless already read. payload is still built afterwards.
     */
    public PushStrategy(String source_json_string, String switch_json_string, String time_json_string, String filter_json_string) {
        String tagsKey = StringDecoder._se_v1("").intern();
        String enabledKey = StringDecoder._se_v1("").intern();
        String priorityKey = StringDecoder._se_v1("").intern();
        this.message = source_json_string;

        try {
            JSONObject pair = new JSONObject(source_json_string);
            if(!pair.isNull(priorityKey)) {
                this.priority = pair.getInt(priorityKey);
            }

            if(!pair.isNull(enabledKey)) {
                this.enabled = pair.getBoolean(enabledKey);
            }

            if(!pair.isNull(tagsKey)) {
                JSONArray tag_array = pair.getJSONArray(tagsKey);
                // The list is created only when the key is present, so getTags can return null.
                this.tags = new ArrayList<>();

                for(int i = 0; i < tag_array.length(); ++i) {
                    this.tags.add(tag_array.getString(i));
                }
            }
        } catch (JSONException ex) {
            String errorMessage = StringDecoder._se_v1("").intern() + ex.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
        }

        this.payload = new MessageConfig(switch_json_string, time_json_string, filter_json_string);
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public MessageConfig getPayload() {
        return this.payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.priority +
                StringDecoder._se_v1("").intern() + this.enabled +
                StringDecoder._se_v1("").intern() + this.tags +
                StringDecoder._se_v1("").intern() + this.payload +
                StringDecoder._se_v1("").intern() + this.message + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.priority);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeStringList(this.tags);
        dest.writeParcelable(this.payload, flags);
        dest.writeString(this.message);
    }
}
