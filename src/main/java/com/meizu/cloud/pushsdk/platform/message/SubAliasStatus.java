/*
 * Alias subscription result. pushId can be set and appears in toString but has no getter, while
 * alias can be read and written.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * The alias a push id is subscribed under.
 */
public class SubAliasStatus extends BasicPushStatus {
    private String pushId;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        // Both fields stay null when their key is absent from the value object.
        alias = value.optString("alias", null);
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", alias=" + alias + "}";
    }
}
