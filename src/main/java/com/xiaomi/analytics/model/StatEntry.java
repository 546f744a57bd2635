/*
 * Adds an event count, a total duration and a start time to the base log JSON. The two time fields
 * start at -1, so an entry that was never given values writes -1 for them.
 */
package com.xiaomi.analytics.model;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatEntry extends LogEntry {
    public int eventCount;

    public long startTime = -1L;
    public long totalDuration = -1L;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            // A null object from the parent passes through unchanged as null.
            if (jsonObject == null)
                jsonObject = null;
            else {
                jsonObject.put(StringDecoder._se_v1("").intern(), this.eventCount);
                jsonObject.put(StringDecoder._se_v1("").intern(), this.totalDuration);
                jsonObject.put(StringDecoder._se_v1("").intern(), this.startTime);
            }
            return jsonObject;
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return null;
    }

    @Override
    public final String toJsonString()
    {
        return super.toJsonString();
    }
}
