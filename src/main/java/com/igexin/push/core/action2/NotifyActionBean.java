package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

// A notification-cancel action: the notification's key, or all of them.
public final class NotifyActionBean extends BaseActionBean {

    public String notifyKey;
    public boolean cancelAllNotifications;
}
