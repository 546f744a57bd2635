/*
 * Holds a push message's configuration, its data string and an integer status, and carries them
 * between Android components as a Parcelable. The JSON constructor pulls only the status out of
 * the given JSON text. It stores the data string as passed and wraps the three meta strings in a
 * MessageConfig. The other constructor rebuilds the same three fields from a parcel for CREATOR.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable
{
    private MessageConfig meta;

    private String data;

    private int status;

    /**
     * Reads in the order writeToParcel writes (meta, then data, then status). Changing the order
     * on either side shifts every later read onto the wrong field.
     */
    public PushPayload(Parcel parcel)
    {
        this.meta = ((MessageConfig)parcel.readParcelable(MessageConfig.class.getClassLoader()));
        this.data = parcel.readString();
        this.status = parcel.readInt();
    }

    public PushPayload(String json, String data, String metaFirst, String metaSecond, String metaThird)
    {
        String statusKey = StringDecoder._se_v1("").intern();
        this.data = data;
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // Status stays 0 when the key is absent or JSON null. Malformed JSON is logged and
            // also leaves status at 0. Construction still goes on past the catch, so meta is
            // always built.
            if (!jsonObject.isNull(statusKey))
                this.status = jsonObject.getInt(statusKey);
        }
        catch (JSONException e)
        {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
        }
        this.meta = new MessageConfig(metaFirst, metaSecond, metaThird);
    }

    public MessageConfig getMeta()
    {
        return this.meta;
    }

    public int getStatus()
    {
        return this.status;
    }

    public String getData()
    {
        return this.data;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return StringDecoder._se_v1("").intern() + this.meta
                + StringDecoder._se_v1("").intern() + this.data + ""
                + StringDecoder._se_v1("").intern() + this.status
                + "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeParcelable(this.meta, flags);
        parcel.writeString(this.data);
        parcel.writeInt(this.status);
    }

    /**
     * Lets the platform rebuild instances from a parcel through the parcel constructor, so it
     * depends on that constructor's read order.
     */
    public static final Parcelable.Creator<PushPayload> CREATOR = new Parcelable.Creator<PushPayload>()
    {
        @Override
        public PushPayload createFromParcel(Parcel parcel)
        {
            PushPayload payload = new PushPayload(parcel);
            return payload;
        }

        @Override
        public PushPayload[] newArray(int size)
        {
            return new PushPayload[size];
        }
    };
}
