/*
 * Holds a pass-through message parsed from the host's JSON and can write it back as JSON. It uses
 * the same keys and params parsing as NotificationJsonUtil. The PushCallback calls unpackToJson to
 * turn the message into text it can keep.
 */
package com.vivo.push.model;

import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotificationJsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message for the app: its message id, target, text and params, carried as JSON. */
public class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;
    private Map<String, String> params = new HashMap<>();

    /**
     * Malformed text is logged and leaves the defaults: targetType 0, text fields null and params
     * empty. msgId is never read from the JSON; it must be set with setMsgId.
     */
    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            targetType = object.optInt(NotificationJsonUtil.KEY_TARGET_TYPE);
            tragetContent = object.optString(NotificationJsonUtil.KEY_TARGET_CONTENT, null);
            message = object.optString(NotificationJsonUtil.KEY_CONTENT, null);
            // A missing or non-object params value comes back as null from optJSONObject, and
            // paramsFromJson turns that into an empty map.
            params = NotificationJsonUtil.paramsFromJson(object.optJSONObject(NotificationJsonUtil.KEY_PARAMS));
        } catch (JSONException e) {
            LogUtil.error("UnvarnishedMessage", json, e);
        }
    }

    public String unpackToJson() {
        try {
            JSONObject object = new JSONObject();
            object.put(NotificationJsonUtil.KEY_TARGET_TYPE, targetType);
            object.put(NotificationJsonUtil.KEY_TARGET_CONTENT, tragetContent);
            object.put(NotificationJsonUtil.KEY_CONTENT, message);
            // msgId is not written, so a round trip through this method and the constructor comes
            // back with msgId 0. Null text fields drop out of the output, because put with a null
            // value removes the key.
            object.put(NotificationJsonUtil.KEY_PARAMS, new JSONObject(params));
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }
}
