/*
 * Extends the app-facing notification message with the fields only the host's form carries: the
 * target, the icon and picture URLs, and whether big pictures may load on mobile data.
 * NotificationJsonUtil fills and writes every one of these fields.
 * NotificationJsonUtil.toUpsMessage leaves them behind when it builds the message handed to the
 * app.
 */
package com.vivo.push.model;

/** A notification as the push host sends it: the app's view of it plus its target and its pictures. */
public class InsideNotificationItem extends UPSNotificationMessage {
    private int targetType;
    private String tragetContent;
    private String iconUrl;
    private String purePicUrl;
    private String coverUrl;
    private boolean showBigPicOnMobileNet;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public void setTragetContent(String tragetContent) {
        this.tragetContent = tragetContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void setPurePicUrl(String purePicUrl) {
        this.purePicUrl = purePicUrl;
    }

    /**
     * Setting the field to null makes NotificationJsonUtil.toJson leave the key out, because
     * JSONObject.put with a null value removes the key. fromJson then reads the key back as null.
     */
    public void clearPurePicUrl() {
        this.purePicUrl = null;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void clearCoverUrl() {
        this.coverUrl = null;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public void setShowBigPicOnMobileNet(boolean showBigPicOnMobileNet) {
        this.showBigPicOnMobileNet = showBigPicOnMobileNet;
    }
}
