package com.meizu.cloud.pushsdk.handler;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newer settings of a message: its video (a zip to show in the notification).
 */
public class MessageV4 {
    private ActVideoSetting actVideoSetting;

    public static MessageV4 parse(MessageV3 message) {
        MessageV4 messageV4 = new MessageV4();
        if (!TextUtils.isEmpty(message.getNotificationMessage())) {
            try {
                JSONObject video = new JSONObject(message.getNotificationMessage()).optJSONObject("actVideoSetting");
                if (video != null) {
                    messageV4.actVideoSetting = new ActVideoSetting(video.optBoolean("wifiDisplay"),
                            video.optString("actUrl", null));
                }
            } catch (JSONException ignored) {
                // a message without settings has no video
            }
        }
        return messageV4;
    }

    public ActVideoSetting getActVideoSetting() {
        return actVideoSetting;
    }

    public static class ActVideoSetting implements Serializable {
        private final boolean wifiDisplay;
        private final String actUrl;

        ActVideoSetting(boolean wifiDisplay, String actUrl) {
            this.wifiDisplay = wifiDisplay;
            this.actUrl = actUrl;
        }

        /** Whether the video is shown only on Wi-Fi. */
        public boolean isWifiDisplay() {
            return wifiDisplay;
        }

        public String getActUrl() {
            return actUrl;
        }
    }
}
