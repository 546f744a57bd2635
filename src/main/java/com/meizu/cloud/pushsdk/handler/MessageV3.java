/*
 * Holds one push message as package-private plain fields, which MessageParser fills directly, plus
 * five settings objects decoded from notificationMessage. Two static factories build a message
 * from a push service message or from a status record's fields, and both end with the settings
 * decoded. As a Parcelable it crosses component boundaries, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. The settings objects go through Java
 * serialization, while MessageParser carries the plain fields as JSON text.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.AppIconSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message as the handlers see it: its ids, texts, click target and the notification settings it carries.
 * Parsed from the push service's message by {@link MessageParser}.
 */
public class MessageV3 implements Parcelable {
    /**
     * Package-private so MessageParser, in the same package, can set fields without setters.
     */
    String taskId;
    String seqId;
    String deviceId;
    String title;
    String content;
    String packageName;
    String uploadDataPackageName;
    String pushTimestamp;
    int clickType;
    String activity;
    String webUrl;
    String uriPackageName;
    String throughMessage;
    String notificationMessage;
    /**
     * Starts empty; the factories and the Parcel constructor add to it in place.
     */
    Map<String, String> paramsMap = new HashMap<String, String>();
    long delayedReportMillis;
    /**
     * The five settings objects are decoded from notificationMessage by
     * MessageParser.readSettings.
     */
    AdvanceSetting advanceSetting;
    AdvanceSettingEx advanceSettingEx;
    AppIconSetting appIconSetting;
    NotificationStyle notificationStyle;
    AdvertisementOption advertisementOption;

    /**
     * Leaves every string and settings object null and the two numbers 0.
     */
    public MessageV3() {
    }

    /** A notification message from the push service, for the app's package. */
    public static MessageV3 parse(String uploadDataPackageName, String deviceId, String taskId, MPushMessage message) {
        MessageV3 messageV3 = new MessageV3();
        // Both package fields take the one package argument.
        messageV3.packageName = uploadDataPackageName;
        messageV3.uploadDataPackageName = uploadDataPackageName;
        messageV3.deviceId = deviceId;
        messageV3.taskId = taskId;
        messageV3.title = message.getTitle();
        messageV3.content = message.getContent();
        messageV3.clickType = message.getClickType();
        messageV3.activity = message.getActivity();
        messageV3.webUrl = message.getWebUrl();
        // putAll copies the entries; a null map from getParams would throw NullPointerException.
        messageV3.paramsMap.putAll(message.getParams());
        messageV3.notificationMessage = message.getNotificationMessage();
        // Receive time in whole seconds, e.g. 12345678 ms gives 12345.
        messageV3.pushTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Needed here because this factory does not go through MessageParser.parse, which decodes
        // the settings itself.
        MessageParser.readSettings(messageV3);
        return messageV3;
    }

    /** A message that a status record names; the self-defined content is JSON of its parameters. */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String content, String title,
            String deviceId, String taskId, String selfDefineContentString, boolean notified, long delayedReportMillis) {
        // The self-defined content is wrapped as the params value, so {"k":"v"} yields paramsMap k
        // to v. A value that is not an object leaves paramsMap empty, and text that is not JSON
        // gives an empty message. notificationMessage is absent from the wrapper, so the settings
        // are decoded from an empty object.
        MessageV3 messageV3 = MessageParser.parse("{\"params\":" + selfDefineContentString + "}");
        // The arguments overwrite the parsed fields; seqId, pushTimestamp, clickType and the other
        // fields not set here keep their defaults.
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = uploadDataPackageName;
        messageV3.content = content;
        messageV3.title = title;
        messageV3.deviceId = deviceId;
        messageV3.taskId = taskId;
        messageV3.delayedReportMillis = delayedReportMillis;
        return messageV3;
    }

    /**
     * Reads in the exact order writeToParcel writes; a field added to one must go at the same
     * position in the other.
     */
    protected MessageV3(Parcel in) {
        taskId = in.readString();
        seqId = in.readString();
        deviceId = in.readString();
        title = in.readString();
        content = in.readString();
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        pushTimestamp = in.readString();
        clickType = in.readInt();
        activity = in.readString();
        webUrl = in.readString();
        uriPackageName = in.readString();
        throughMessage = in.readString();
        notificationMessage = in.readString();
        // Fills the existing map in place, using String's class loader for the values.
        in.readMap(paramsMap, String.class.getClassLoader());
        delayedReportMillis = in.readLong();
        // Each cast expects the type written at the same position; a null written by
        // writeSerializable reads back as null.
        advanceSetting = (AdvanceSetting) in.readSerializable();
        advanceSettingEx = (AdvanceSettingEx) in.readSerializable();
        appIconSetting = (AppIconSetting) in.readSerializable();
        notificationStyle = (NotificationStyle) in.readSerializable();
        advertisementOption = (AdvertisementOption) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(deviceId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(pushTimestamp);
        dest.writeInt(clickType);
        dest.writeString(activity);
        dest.writeString(webUrl);
        dest.writeString(uriPackageName);
        dest.writeString(throughMessage);
        dest.writeString(notificationMessage);
        // Pairs with readMap in the Parcel constructor, so the map keeps its entries after
        // unparceling.
        dest.writeMap(paramsMap);
        dest.writeLong(delayedReportMillis);
        dest.writeSerializable(advanceSetting);
        dest.writeSerializable(advanceSettingEx);
        dest.writeSerializable(appIconSetting);
        dest.writeSerializable(notificationStyle);
        dest.writeSerializable(advertisementOption);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild messages from a Parcel.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    /**
     * Returns the message's own map, so changes made by the caller alter this message.
     */
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    public AppIconSetting getAppIconSetting() {
        return appIconSetting;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    @Override
    public String toString() {
        // Only five fields are printed, so logs show ids and texts but not params or settings.
        return "MessageV3{taskId=" + taskId + ", title=" + title + ", content=" + content
                + ", package=" + uploadDataPackageName + ", clickType=" + clickType + "}";
    }
}
