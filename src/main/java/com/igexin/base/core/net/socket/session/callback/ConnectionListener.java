package com.igexin.base.core.net.socket.session.callback;

import java.net.Socket;

// Told how a connect attempt goes.
public interface ConnectionListener {

    void onConnecting();

    void onConnected(Socket socket);

    // ended without a socket (cancelled)
    void onFinished();

    void onError(Exception e);
}
