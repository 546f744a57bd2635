/*
 * Extends the base log record with an error's content, code, time and message, adding them to the
 * JSON object the parent builds. toJsonString turns the result into text through the parent, which
 * calls this override.
 */
package com.xiaomi.analytics.model;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorEntry extends LogEntry {
    public String content;
    public int errorCode;
    public String message;
    public long timestamp;

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            // If the parent returns no object, no fields are added and null is returned.
            if (jsonObject == null)
            {
                jsonObject = null;
                return jsonObject;
            }
            jsonObject.put(StringDecoder._se_v1("").intern(), this.content);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.errorCode);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.timestamp);
            String str = StringDecoder._se_v1("").intern();
            // A null message is written as an empty string, so the key is still present.
            jsonObject.put(str, this.message == null ? "" : this.message);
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
