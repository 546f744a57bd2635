/*
 * Holds four ints (start hour, end hour, interval and type) that fromJson reads from a JSON object
 * and that travel between processes as a Parcelable. Values absent from the JSON stay 0. fromJson
 * does not throw on bad input: it logs and returns whatever it has filled so far.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeWindow implements Parcelable {
    public TimeWindow(){

    }
    /**
     * Reads the ints in the order writeToParcel writes them, so the two must stay in step.
     */
    public TimeWindow( Parcel in) {
        startHour  = in.readInt();
        endHour  = in.readInt();
        interval  = in.readInt();
        type  = in.readInt();
    }


    private int startHour;
    private int endHour;
    private int interval;
    private int type;

    public static TimeWindow fromJson(JSONObject jsonObject){
        final String INTERVAL = StringDecoder._se_v1("").intern();
        final String END_HOUR = StringDecoder._se_v1("").intern();
        final String START_HOUR = StringDecoder._se_v1("").intern();
        final String TYPE = StringDecoder._se_v1("").intern();
        TimeWindow timeWindow = new TimeWindow();
        final String TAG = StringDecoder._se_v1("").intern();
        try{
            if(jsonObject != null){
                // isNull is true for a missing key as well as for JSON null, so either case keeps
                // the field at 0.
                if(!jsonObject.isNull(START_HOUR))
                    timeWindow.setStartHour(jsonObject.getInt(START_HOUR));
                if(!jsonObject.isNull(END_HOUR))
                    timeWindow.setEndHour(jsonObject.getInt(END_HOUR));
                if(!jsonObject.isNull(INTERVAL))
                    timeWindow.setInterval(jsonObject.getInt(INTERVAL));
                if(!jsonObject.isNull(TYPE))
                    timeWindow.type = jsonObject.getInt(TYPE);
            }else{
                // A null object is logged and yields a window that is all zeros.
                DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
            }
        }catch (JSONException e){
            // getInt throws on a value it cannot convert to an int, and this catch ends all later
            // reads. Keys are read as start, end, interval, then type. So a START_HOUR of 8 with
            // an END_HOUR of "x" keeps start at 8 and leaves end, interval and type at 0.
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return timeWindow;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getType() {
        return type;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // type is left out of this string, though writeToParcel still writes it.
        return StringDecoder._se_v1("").intern() + startHour + StringDecoder._se_v1("").intern() + endHour +
                StringDecoder._se_v1("").intern() + interval + "";
    }

    public static final Creator<TimeWindow> CREATOR = new Creator<TimeWindow>() {
        @Override
        public TimeWindow createFromParcel(Parcel in) {
            return new TimeWindow(in);
        }

        @Override
        public TimeWindow[] newArray(int size) {
            return new TimeWindow[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startHour);
        dest.writeInt(endHour);
        dest.writeInt(interval);
        dest.writeInt(type);
    }
}
