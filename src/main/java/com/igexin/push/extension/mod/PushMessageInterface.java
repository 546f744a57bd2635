package com.igexin.push.extension.mod;

import org.json.JSONObject;

// A kind of push message action: read from the message's JSON, checked, then carried out.
public interface PushMessageInterface {

    enum ActionPrepareState {
        success, stop, wait
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);

    boolean executeAction(PushTaskBean task, BaseActionBean action);
}
