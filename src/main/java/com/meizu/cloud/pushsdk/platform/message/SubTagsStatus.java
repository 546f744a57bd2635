package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * The tags a push id is subscribed to, as the server lists them.
 */
public class SubTagsStatus extends BasicPushStatus {
    private String tags;

    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        tags = value.optString("tags", null);
    }

    @Override
    public String toString() {
        return super.toString() + "{tags=" + tags + "}";
    }
}
