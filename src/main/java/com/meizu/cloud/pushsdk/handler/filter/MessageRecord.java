/*
 * Wraps a MessageV3 with a tag, a status code and a retry count, so the bundle can pass between
 * Android components as a Parcelable. Status and retry count are plain ints set by callers;
 * nothing here interprets them.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {
    private MessageV3 message;
    private String tag;
    private int status;
    private int retryCount;


    /**
     * Reads message, tag, status and retry count in the order writeToParcel writes them, so the
     * two must change together.
     */
    public MessageRecord( Parcel in) {
        message = in.readParcelable(MessageV3.class.getClassLoader());
        tag = in.readString();
        status = in.readInt();
        retryCount = in.readInt();
    }

    /**
     * Tag stays null, and status and retry count start at 0, until the setters are called.
     */
    public MessageRecord(MessageV3 message){
        this.message = message;
    }



    public MessageV3 getMessage() {
        return message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
        @Override
        public MessageRecord createFromParcel(Parcel in) {
            return new MessageRecord(in);
        }

        @Override
        public MessageRecord[] newArray(int size) {
            return new MessageRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Includes all four fields, with the message rendered through its own toString.
        return StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern() + tag + "" + StringDecoder._se_v1("").intern()
                + status + "" + StringDecoder._se_v1("").intern() + retryCount + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message,flags);
        dest.writeString(tag);
        dest.writeInt(status);
        dest.writeInt(retryCount);
    }
}
