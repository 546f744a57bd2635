/*
 * Carries a push id's two switch states. It is filled either from a status JSON through
 * parseValue, or through the setters, as PlatformMessageSender does when it reports a switch
 * change.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * The notification-message and pass-through switches of a push id.
 */
public class PushSwitchStatus extends BasicPushStatus {
    private String pushId;
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
    }

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        // Missing keys read as false, so a value object without them reports both switches off.
        switchNotificationMessage = value.optBoolean("notificationMessage");
        switchThroughMessage = value.optBoolean("throughMessage");
        // pushId stays null when "pushId" is absent.
        pushId = value.optString("pushId", null);
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public void setSwitchNotificationMessage(boolean switchNotificationMessage) {
        this.switchNotificationMessage = switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    public void setSwitchThroughMessage(boolean switchThroughMessage) {
        this.switchThroughMessage = switchThroughMessage;
    }

    @Override
    public String toString() {
        // pushId is left out of the text; the base part supplies the class name, code and message.
        return super.toString() + "{notificationMessage=" + switchNotificationMessage
                + ", throughMessage=" + switchThroughMessage + "}";
    }
}
