package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

// An intent-URI action and the action to take when the intent can't be started.
public final class IntentActionBean extends BaseActionBean {

    public String intentUri;
    public String fallbackAction;
}
