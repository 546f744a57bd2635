/*
 * Unregistration result, read from the "result" flag of the value object. There is no setter, so
 * only JSON fills it.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * Whether an unregistration went through.
 */
public class UnRegisterStatus extends BasicPushStatus {
    private boolean unRegisterSuccess;

    public UnRegisterStatus() {
    }

    public UnRegisterStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        // A missing "result" reads as false, so an unreported outcome counts as not unregistered.
        unRegisterSuccess = value.optBoolean("result");
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
