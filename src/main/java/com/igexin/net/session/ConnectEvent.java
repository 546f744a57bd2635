package com.igexin.net.session;

import com.igexin.base.common.net.Codec;
import com.igexin.base.framework.net.TaskWrapper;

// A command queued for the session's writer, with the codec of its address.
public final class ConnectEvent extends TaskWrapper {

    public final Codec codec;

    public ConnectEvent(String url, Codec codec) {
        super(url);
        this.codec = codec;
    }
}
