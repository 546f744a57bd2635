package com.igexin.push.core.action2;

import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;

// A browser action: the URL (content), the browser package (extra) and whether the client id goes
// into the URL as a query parameter.
public final class ActionPayload extends BaseActionBean {

    public String content;
    public String extra;
    public boolean appendDevice;
    public boolean appendSeparator;

    public String buildContent() {
        if (!appendDevice || content == null) {
            return content;
        }
        String separator = appendSeparator ? (content.contains("?") ? "&" : "?") : "";
        return content + separator + "cid=" + PushConfig.clientId;
    }
}
