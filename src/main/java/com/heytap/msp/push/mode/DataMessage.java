/*
 * Carries the fields of one data message read from the push host's intent; the type is fixed at
 * 4103 so processors can tell it apart from other modes. Most fields have only a setter. Only the
 * message id, task id, notify id, event id, statistics extra and message command can be read back,
 * and StatisticUtils sends only the two ids. Each field stays null or 0 until its setter is
 * called, and no setter checks its value.
 */
package com.heytap.msp.push.mode;

/** A data message from the push host (type 4103), read from the host's intent. */
public class DataMessage extends BaseMode {
    /**
     * PushCallback stores this id for each delivered message, and StatisticUtils sends it as the
     * messageID extra; it stays null until it is set.
     */
    private String messageID;
    private String taskID;
    private String globalId;
    private String appPackage;
    private String title;
    private String content;
    private String description;
    /**
     * As an int, an unset notify id reads as 0, which cannot be told apart from an id that was
     * really 0; msgCommand and messageType behave the same way.
     */
    private int notifyID;
    private String miniProgramPkg;
    private int messageType;
    private String eventId;
    private String statisticsExtra;
    private String dataExtra;
    private int msgCommand;
    private String balanceTime;
    private String startDate;
    private String endDate;
    private String timeRanges;
    private String rule;
    private String forcedDelivery;
    private String distinctContent;
    private String appId;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public void setNotifyID(int notifyID) {
        this.notifyID = notifyID;
    }

    public void setMiniProgramPkg(String miniProgramPkg) {
        this.miniProgramPkg = miniProgramPkg;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public void setStatisticsExtra(String statisticsExtra) {
        this.statisticsExtra = statisticsExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public int getMsgCommand() {
        return msgCommand;
    }

    public void setMsgCommand(int msgCommand) {
        this.msgCommand = msgCommand;
    }

    public void setBalanceTime(String balanceTime) {
        this.balanceTime = balanceTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTimeRanges(String timeRanges) {
        this.timeRanges = timeRanges;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setForcedDelivery(String forcedDelivery) {
        this.forcedDelivery = forcedDelivery;
    }

    public void setDistinctContent(String distinctContent) {
        this.distinctContent = distinctContent;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public int getType() {
        // The type is fixed for every instance and depends on no field, so a processor that
        // matches on 4103 receives every DataMessage.
        return 4103;
    }
}
