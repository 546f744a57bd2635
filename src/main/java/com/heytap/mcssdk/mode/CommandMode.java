/*
 * Holds the fields of a command-type push result as a plain data object. CommandParser fills it
 * from an Intent's decoded extras, and toString renders the message id, global id, result code,
 * content, extra and status for debug logging. The static joinList helper concatenates list
 * elements, putting the same separator after each one.
 */
package com.heytap.mcssdk.mode;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

public class CommandMode extends BaseMode {
    private static final String EMPTY = "";

    private String packageName;

    /**
     * 下发任务ID
     **/
    private String taskId;

    /**
     * 消息序列号ID
     **/
    private String messageId;

    /**
     * 全局序列号ID
     **/
    private String globalId;

    /**
     * 返回码
     **/
    private int resultCode;

    private String content;

    private String extra;

    /**
     * Stays at -2 until setStatus is called, while resultCode starts at the int default of 0.
     */
    private int status = -2;

    public String getPackageName() {
        return packageName;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * @return String 全局序列号ID
     */
    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int getType() {
        // This type code, 4105, is the one CommandParser accepts, so it marks command results
        // among BaseMode subclasses.
        return 4105;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Each element is appended through StringBuilder.append(Object), so a null element becomes
     * "null". Every element, including the last, is followed by the separator. An empty list
     * appends nothing, and a null list throws NullPointerException from the loop.
     */
    public static <T> String joinList(List<T> list) {
        StringBuilder builder = new StringBuilder();
        for (T object : list) {
            builder.append(object);
            builder.append(StringDecoder.decode("").intern());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // The labelled dump lists the fields in a fixed order. packageName and taskId are not part
        // of it.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoder.decode("").intern());
        stringBuilder.append(messageId).append("");
        stringBuilder.append(StringDecoder.decode("").intern());
        stringBuilder.append(globalId).append("");
        stringBuilder.append(StringDecoder.decode("").intern());
        stringBuilder.append(resultCode).append("");
        stringBuilder.append(StringDecoder.decode("").intern());
        stringBuilder.append(content).append("");
        stringBuilder.append(StringDecoder.decode("").intern());
        stringBuilder.append(extra).append("");
        stringBuilder.append(StringDecoder.decode("").intern());
        stringBuilder.append(status).append("");
        return stringBuilder.toString();
    }
}
