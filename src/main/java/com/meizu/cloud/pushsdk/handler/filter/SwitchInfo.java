/*
 * Holds a time window with start and end kept as strings, an enabled flag, and a title and
 * content. It can be read from JSON or carried through a Parcel. fromJson fills only start, end
 * and enabled; title and content come from their setters or from a parcel. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchInfo implements Parcelable {
    public static final Creator<SwitchInfo> CREATOR = new Creator<SwitchInfo>() {
        @Override
        public SwitchInfo createFromParcel(Parcel in) {
            return new SwitchInfo(in);
        }

        @Override
        public SwitchInfo[] newArray(int size) {
            return new SwitchInfo[size];
        }

    };
    private String startTime;
    private String endTime;
    private String title;
    /**
     * Defaults to false, so a SwitchInfo built from null or from JSON without the enabled key is
     * disabled.
     */
    private boolean enabled = false;
    private String content;

    public SwitchInfo() {
    }

    /**
     * Order: start, end, enabled byte, title, content, matching writeToParcel field for field.
     */
    public SwitchInfo(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.enabled = in.readByte() != 0;
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Never returns null: on null input or a JSON error it logs and returns the instance, which
     * may already hold the fields read before the error.
     */
    public static SwitchInfo fromJson(JSONObject jsonObject) {
        String enabledKey = StringDecoder._se_v1("").intern();
        String endTimeKey = StringDecoder._se_v1("").intern();
        String startTimeKey = StringDecoder._se_v1("").intern();
        SwitchInfo msgConfig = new SwitchInfo();
        String tag = StringDecoder._se_v1("").intern();
        String message;

        if(jsonObject != null) {
            try {
                if(!jsonObject.isNull(startTimeKey)) {
                    msgConfig.setStartTime(jsonObject.getString(startTimeKey));
                }

                if(!jsonObject.isNull(endTimeKey)) {
                    msgConfig.setEndTime(jsonObject.getString(endTimeKey));
                }

                if(!jsonObject.isNull(enabledKey)) {
                    // The flag is inverted from the stored number: 0 gives enabled true, and any
                    // other value, such as 1, gives false.
                    msgConfig.setEnabled(jsonObject.getInt(enabledKey) == 0);
                }
                // Success returns here, so the logging below runs only on the null and error
                // paths.
                return msgConfig;
            } catch (JSONException ex) {
                message = StringDecoder._se_v1("").intern() + ex.getMessage();
            }
        } else {
            message = StringDecoder._se_v1("").intern();
        }

        DebugLogger.e(tag, message);
        return msgConfig;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.startTime + "" +
                StringDecoder._se_v1("").intern() + this.endTime + "" +
                StringDecoder._se_v1("").intern() + this.enabled +
                StringDecoder._se_v1("").intern() + this.title + "" +
                StringDecoder._se_v1("").intern() + this.content + "";
    }

    /**
     * Enabled is written as a single byte, 1 or 0, and the Parcel constructor turns any nonzero
     * byte back into true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.content);
    }
}
