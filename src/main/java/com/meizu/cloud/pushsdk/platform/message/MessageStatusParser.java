/*
 * Thin factory over the status classes' JSON constructors. Those constructors log bad JSON instead
 * of throwing, so each method returns a status whose fields are left null or at their defaults
 * when the text is empty or malformed.
 */
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Reads the statuses that come back to the app as JSON text.
 */
public class MessageStatusParser {

    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        return new UnRegisterStatus(json);
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        return new SubTagsStatus(json);
    }
}
