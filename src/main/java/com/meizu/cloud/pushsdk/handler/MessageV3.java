package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message as the handlers see it: its ids, texts, click target and the notification settings it carries.
 * Parsed from the push service's message by {@link MessageParser}.
 */
public class MessageV3 implements Parcelable {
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
    Map<String, String> paramsMap = new HashMap<String, String>();
    long delayedReportMillis;

    public MessageV3() {
    }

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
        in.readMap(paramsMap, String.class.getClassLoader());
        delayedReportMillis = in.readLong();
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
        dest.writeMap(paramsMap);
        dest.writeLong(delayedReportMillis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    @Override
    public String toString() {
        return "MessageV3{taskId=" + taskId + ", title=" + title + ", content=" + content
                + ", package=" + uploadDataPackageName + ", clickType=" + clickType + "}";
    }
}
