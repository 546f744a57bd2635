/*
 * Registration result. parseValue takes pushId and expireTime from the "value" object, and the
 * setters allow one to be built without JSON.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * The push id a registration gives and the seconds it stays valid.
 */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        // optInt gives 0 when "expireTime" is missing or not numeric, so 0 means no validity
        // period was reported.
        expireTime = value.optInt("expireTime");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", expireTime=" + expireTime + "}";
    }
}
