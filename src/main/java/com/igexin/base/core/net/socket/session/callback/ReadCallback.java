package com.igexin.base.core.net.socket.session.callback;

// Told how the session's read loop ends.
public interface ReadCallback {

    void onReady();

    void onFinished();

    void onError(Exception e);
}
