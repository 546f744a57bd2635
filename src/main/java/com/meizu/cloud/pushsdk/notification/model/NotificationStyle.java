package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How a notification looks. Base style 0 is the system's look (inner style 0 standard with large icon, 1 big
 * text with video); 1 is the custom layouts (inner style 0 plain, 1 big text, 2 big picture).
 */
public class NotificationStyle implements Serializable {
    private int baseStyle;
    private int innerStyle;
    private String expandableText;
    private String expandableImageUrl;

    public static NotificationStyle parse(JSONObject json) {
        NotificationStyle style = new NotificationStyle();
        if (json != null) {
            style.baseStyle = json.optInt("baseStyle");
            style.innerStyle = json.optInt("innerStyle");
            style.expandableText = json.optString("expandableText", null);
            style.expandableImageUrl = json.optString("expandableImageUrl", null);
        }
        return style;
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }

    public String getExpandableText() {
        return expandableText;
    }

    public String getExpandableImageUrl() {
        return expandableImageUrl;
    }
}
