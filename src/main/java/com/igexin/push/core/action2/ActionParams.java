/*
 * Mutable bean holding notification display and delivery settings for one action. The constructor
 * fills in defaults. Fields are public, and all accessors except the action id pair and
 * setImportance are private, so other code works on the fields directly. setImportance is the only
 * path that validates its input.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionParams extends BaseActionBean {

    public  String title;

    public String actionId;

    public String nextActionId;

    public int badgeCount;

    public boolean soundEnabled;

    public int duration;

    public int sortOrder;

    public int showType;

    public int notifyId;

    public int importance;

    public String extra;

    public int retryCount;

    public String channelId;

    public String channelName;

    public String payload;


    public boolean lightEnabled;

    public String content;

    public boolean vibrateEnabled;

    public String soundUri;

    public String url;

    public String imageUrl;

    public String extraInfo;

    public String taskGroup;

    public int delayTime;

    public boolean autoCancel;

    public boolean ongoing;

    public boolean silent;

    public boolean sent;


    /**
     * Defaults: sound, vibrate, light, autoCancel and ongoing are true. Importance is 3 and
     * showType is 1. The numeric fields below start at 0. title, content, extra and notifyId are
     * never set here, so they stay null or 0, and sent stays false.
     */
    public ActionParams() {
        this.soundEnabled = true;
        this.vibrateEnabled = true;
        this.lightEnabled = true;
        // channelId, channelName, soundUri, url, imageUrl, extraInfo and taskGroup start null,
        // while payload starts "". Readers must null-check the former.
        this.channelId = null;
        this.channelName = null;
        this.badgeCount = 0;
        this.actionId = StringDecoder.decode("").intern();
        // nextActionId starts out as the same string as actionId; setting either one afterwards
        // does not change the other.
        this.nextActionId = this.actionId;
        this.importance = 3;
        this.retryCount = 0;
        this.payload = "";
        this.showType = 1;
        this.soundUri = null;
        this.silent = false;
        this.url = null;
        this.imageUrl = null;
        this.duration = 0;
        this.extraInfo = null;
        this.taskGroup = null;
        this.autoCancel = true;
        this.ongoing = true;
        this.sortOrder = 0;
        this.delayTime = 0;

    }

    private void setShowType(int showType) {
        this.showType = showType;
    }

    private int getShowType() {
        return this.showType;
    }

    /**
     * Public, unlike the other setters, so outside code can replace the action id without going
     * through the field.
     */
    public void setActionId(String str) {
        this.actionId = str;
    }

    public String getActionId() {
        return this.actionId;
    }

    private void setLightEnabled(boolean z) {
        this.lightEnabled = z;
    }

    private boolean isLightEnabled() {
        return this.lightEnabled;
    }

    private void setBadgeCount(int i) {
        this.badgeCount = i;
    }

    private int getBadgeCount() {
        return this.badgeCount;
    }

    private void setSoundEnabled(boolean z) {
        this.soundEnabled = z;
    }

    private boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    private void setNextActionId(String str) {
        this.nextActionId = str;
    }

    private String getNextActionId() {
        return this.nextActionId;
    }

    private void setTitle(String str) {
        this.title = str;
    }

    private String getTitle() {
        return this.title;
    }

    private void setNotifyId(int i) {
        this.notifyId = i;
    }

    private int getNotifyId() {
        return this.notifyId;
    }

    private void setContent(String str) {
        this.content = str;
    }

    private String getContent() {
        return this.content;
    }

    private void setVibrateEnabled(boolean z) {
        this.vibrateEnabled = z;
    }

    private boolean isVibrateEnabled() {
        return this.vibrateEnabled;
    }

    private void setExtra(String str) {
        this.extra = str;
    }

    private String getExtra() {
        return this.extra;
    }

    private void setRetryCount(int i){
        this.retryCount = i;
    }

    private int getRetryCount(){
        return this.retryCount;
    }

    private void setPayload(String str){
        this.payload = str;
    }

    private String getPayload(){
        return this.payload;
    }

    private void setSoundUri(String str){
        this.soundUri = str;
    }

    private String getSoundUri(){
        return this.soundUri;
    }

    private void setSilent(boolean z){
        this.silent = z;
    }

    private boolean isSilent(){
        return this.silent;
    }

    private void setUrl(String str){
        this.url = str;
    }

    private String getUrl(){
        return this.url;
    }

    private void setImageUrl(String str){
        this.imageUrl = str;
    }

    private String getImageUrl(){
        return this.imageUrl;
    }

    private void setDuration(int i){
        this.duration = i;
    }

    private int getDuration(){
        return this.duration;
    }

    private void setExtraInfo(String str){
        this.extraInfo = str;
    }

    private String getExtraInfo(){
        return this.extraInfo;
    }

    private void setTaskGroup(String str){
        this.taskGroup = str;
    }

    private String getTaskGroup(){
        return this.taskGroup;
    }

    private void setAutoCancel(boolean z){
        this.autoCancel = z;
    }

    private boolean isAutoCancel(){
        return this.autoCancel;
    }

    private void setOngoing(boolean z){
        this.ongoing = z;
    }

    private boolean isOngoing(){
        return this.ongoing;
    }

    private void setSortOrder(int i){
        this.sortOrder = i;
    }

    private int getSortOrder(){
        return this.sortOrder;
    }

    private void setDelayTime(int i){
        this.delayTime = i;
    }

    private int getDelayTime(){
        return this.delayTime;
    }

    private boolean isSent(){
        return this.sent;
    }

    /**
     * sent only moves from false to true; no method here resets it.
     */
    private void markSent(){
        this.sent = true;
    }

    // Values outside 0..4 fall back to the default importance
    public final void setImportance(int i){
        // Example: setImportance(5) and setImportance(-1) both store 3, setImportance(0) stores 0
        // and setImportance(4) stores 4. Writing the public field directly bypasses this check.
        if(i>4||i<0) {
            this.importance = 3;
        }else{
            this.importance = i;
        }
    }

    private int getImportance(){
        return this.importance;
    }

    private void setChannelId(String str){
        this.channelId = str;
    }

    private String getChannelId(){
        return this.channelId;
    }

    private void setChannelName(String str){
        this.channelName = str;
    }

    private String getChannelName(){
         return this.channelName;
    }
}
