/*
 * Base for request statuses. The JSON constructor reads code and message, then hands the "value"
 * object to the subclass's parseValue. Empty text yields a status with code and message null, and
 * malformed JSON is logged instead of thrown.
 */
package com.meizu.cloud.pushsdk.platform.message;

import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a platform request: a code, a message and, under "value", what the request returns.
 */
public abstract class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code", null);
            message = object.optString("message", null);
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                // parseValue runs inside this constructor, before the subclass's field
                // initializers. Any subclass field it sets must have no initializer, or the parsed
                // value would be overwritten.
                parseValue(value);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws in this block, so on bad JSON code and
            // message stay null and parseValue is never called.
            DebugLogger.e("BasicPushStatus", "not a status: " + json);
        }
    }

    /** Reads the request's own result. */
    public abstract void parseValue(JSONObject value);

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
