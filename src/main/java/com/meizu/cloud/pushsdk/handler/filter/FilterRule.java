/*
 * Decides whether a push message passes a filter rule supplied as JSON, and extracts one string
 * value from a message's notification JSON. matches first turns the rule text into a FilterRule
 * through parseRule. Any field whose key is absent or unparsable keeps its default. matches then
 * checks expiry, title, content, task id and a type-specific extra in that order, and stops at the
 * first failure. Action is a separate holder that reads a label, text and link from its own JSON
 * string.
 */
package com.meizu.cloud.pushsdk.handler.filter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterRule {
    /**
     * Expiry as a count of seconds, compared against the current time divided by 1000; it stays 0
     * when the rule has no such key, so such a rule fails the expiry check.
     */
    private int expireTime;
    /**
     * The default "-1" acts as a wildcard in matches: any message task id is then accepted.
     */
    private String taskId = String.valueOf(-1);
    /**
     * Title, content and extra default to empty strings, and every Java string contains the empty
     * string, so an unset field matches any message.
     */
    private String title = "";
    private String content = "";
    /**
     * -1 means no type was given; matches rejects such a rule even when every earlier check
     * passes.
     */
    private int type = -1;
    private String extra = "";

    /**
     * Returns the string under valueKey, looked up first two levels down (the outer key, then
     * sectionKey) and otherwise at the top level of the notification JSON. Returns null when the
     * notification text is empty or neither lookup finds the key.
     */
    public static String extractNotificationField(MessageV3 message) {
        String sectionKey = StringDecoder._se_v1("").intern();
        String valueKey = StringDecoder._se_v1("").intern();
        String notificationMessage = message.getNotificationMessage();
        String tag = StringDecoder._se_v1("").intern();
        String value = null;
        if(!TextUtils.isEmpty(notificationMessage)) {
            try {
                // getJSONObject throws JSONException when the outer key is missing or not an
                // object, which lands in the catch below and leaves value null.
                JSONObject body = (new JSONObject(notificationMessage)).getJSONObject(StringDecoder._se_v1("").intern());
                if(!body.isNull(sectionKey)) {
                    JSONObject section = body.getJSONObject(sectionKey);
                    if(!section.isNull(valueKey)) {
                        value = section.getString(valueKey);
                    }
                }
            } catch (JSONException ex) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern() + ex.getMessage());
            } finally {
                // fall back to the top level of the notification message
                if(TextUtils.isEmpty(value)) {
                    // The finally block runs after success and after failure, so this top-level
                    // lookup also covers a nested path that parsed but held no value; its
                    // exceptions are dropped and value stays unchanged.
                    try {
                        JSONObject root = new JSONObject(notificationMessage);
                        value = root.getString(valueKey);
                    } catch (Exception ignored) {
                    }
                }

            }
        }

        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + value);
        return value;
    }

    /**
     * Parses rule_message and tests message against it; returns true only when the expiry, title,
     * content and task id checks pass and the type is not -1. For example, with type 2 and extra
     * "shop", a message whose web URL contains "shop" passes the final step.
     */
    public static boolean matches(String rule_message, MessageV3 message) {
        FilterRule rule = parseRule(rule_message);
        String ruleText = StringDecoder._se_v1("").intern() + rule;
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.e(tag, ruleText);
        String reason;
        // Milliseconds are divided by 1000 so the comparison is in seconds; a rule is still live
        // at exactly its expireTime and expired one second later.
        if(System.currentTimeMillis() / 1000L > rule.getExpireTime()) {
            reason = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, reason);
            return false;
        } else if(!message.getTitle().contains(rule.getTitle())) {
            reason = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, reason);
            return false;
        } else if(!message.getContent().contains(rule.getContent())) {
            reason = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, reason);
            return false;
        } else if(String.valueOf(-1).equals(rule.getTaskId()) || rule.getTaskId().equals(message.getTaskId())) {
            if(rule.getType() == -1) {
                reason = StringDecoder._se_v1("").intern();
                DebugLogger.e(tag, reason);
                return false;
            } else {
                // Types other than 1, 2 and 3 apply no extra check and fall through to return
                // true.
                switch(rule.getType()) {
                    case 1:
                        if(!message.getActivity().contains(rule.getExtra())) {
                            reason = StringDecoder._se_v1("").intern();
                            DebugLogger.e(tag, reason);
                            return false;
                        }
                        break;
                    case 2:
                        if(!message.getWebUrl().contains(rule.getExtra())) {
                            reason = StringDecoder._se_v1("").intern();
                            DebugLogger.e(tag, reason);
                            return false;
                        }
                        break;
                    case 3:
                        // Type 3 matches against the self-defined content string of the message
                        // after conversion to MzPushMessage; as the last case it needs no break.
                        if(!MzPushMessage.fromMessageV3(message).getSelfDefineContentString().contains(rule.getExtra())) {
                            reason = StringDecoder._se_v1("").intern();
                            DebugLogger.e(tag, reason);
                            return false;
                        }
                }

                return true;
            }
        } else {
            reason = StringDecoder._se_v1("").intern();
            DebugLogger.e(tag, reason);
            return false;
        }
    }

    /**
     * Builds a FilterRule from JSON text, setting only the fields whose keys are present and
     * non-null. If parsing throws partway, the error is logged and the rule comes back with the
     * fields read so far and defaults for the rest, so the result is never null.
     */
    private static FilterRule parseRule(String message) {
        String expireTimeKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String titleKey = StringDecoder._se_v1("").intern();
        String contentKey = StringDecoder._se_v1("").intern();
        String typeKey = StringDecoder._se_v1("").intern();
        String extraKey = StringDecoder._se_v1("").intern();
        FilterRule rule = new FilterRule();

        try {
            JSONObject jsonObject = new JSONObject(message);
            if(!jsonObject.isNull(expireTimeKey)) {
                rule.setExpireTime(jsonObject.getInt(expireTimeKey));
            }

            if(!jsonObject.isNull(taskIdKey)) {
                rule.setTaskId(jsonObject.getString(taskIdKey));
            }

            if(!jsonObject.isNull(titleKey)) {
                rule.setTitle(jsonObject.getString(titleKey));
            }

            if(!jsonObject.isNull(contentKey)) {
                rule.setContent(jsonObject.getString(contentKey));
            }

            if(!jsonObject.isNull(typeKey)) {
                rule.setType(jsonObject.getInt(typeKey));
            }

            if(!jsonObject.isNull(extraKey)) {
                rule.setExtra(jsonObject.getString(extraKey));
            }
        } catch (Exception ex) {
            String errorMessage = StringDecoder._se_v1("").intern() + ex.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
        }

        return rule;
    }

    public int getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(int message_expire_time) {
        this.expireTime = message_expire_time;
    }

    public void setTaskId(String message_id) {
        this.taskId = message_id;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setType(int intent) {
        this.type = intent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getType() {
        return this.type;
    }

    public String getExtra() {
        return this.extra;
    }

    /**
     * matches logs this text when it parses a rule.
     */
    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.expireTime +
                StringDecoder._se_v1("").intern() + this.taskId + "" +
                StringDecoder._se_v1("").intern() + this.title + "" +
                StringDecoder._se_v1("").intern() + this.content + "" +
                StringDecoder._se_v1("").intern() + this.type +
                StringDecoder._se_v1("").intern() + this.extra + "";
    }

    /**
     * Holds a label, text and link read from a JSON string. A field stays null when its key is
     * absent. All three stay null when the string is empty or malformed.
     */
    public static class Action {
        public String label;
        public String text;
        public String link;

        public Action(String action_str) {
            String linkKey = StringDecoder._se_v1("").intern();
            String textKey = StringDecoder._se_v1("").intern();
            String labelKey = StringDecoder._se_v1("").intern();
            if(!TextUtils.isEmpty(action_str)) {
                try {
                    JSONObject json = new JSONObject(action_str);
                    if(!json.isNull(labelKey)) {
                        this.setLabel(json.getString(labelKey));
                    }

                    if(!json.isNull(textKey)) {
                        this.setText(json.getString(textKey));
                    }

                    if(!json.isNull(linkKey)) {
                        this.setLink(json.getString(linkKey));
                    }
                } catch (JSONException ex) {
                    String errorMessage = StringDecoder._se_v1("").intern() + ex.getMessage();
                    DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
                }
            }

        }

        /**
         * Returns the text field; label has no getter and is reachable only through the public
         * field or toString.
         */
        public String getValue() {
            return this.text;
        }

        public String getLink() {
            return this.link;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @Override
        public String toString() {
            return StringDecoder._se_v1("").intern() + this.label + "" +
                    StringDecoder._se_v1("").intern() + this.text + "" +
                    StringDecoder._se_v1("").intern() + this.link + "";
        }
    }
}
