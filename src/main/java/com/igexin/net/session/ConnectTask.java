package com.igexin.net.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.ByteUtils;
import com.igexin.base.core.io.net.session.listener.ConnectionListener;
import com.igexin.base.core.log.Logger;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.probe.XfrManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ConnectTask extends BaseConnection {
    private static final String EMPTY = "".intern();
    private static final int CONNECT_TIMEOUT = 10000;
    public static final int TYPE = -2037;
    private Socket socket;
    private ConnectionListener listener;

    public ConnectTask(ConnectionListener connectionListener) {
        super(ConnectTask.TYPE, null);
        listener = connectionListener;
    }

    @Override
    public final void finish() {
        super.finish();
        Logger.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);

        // Report the outcome of the connect attempt once, then drop the listener
        if (listener != null) {
            if (connState == State.CANCELLED) {
                listener.onCancelled();
            } else if (connState == State.FAILED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onFailed(new Exception(errorMessage));
                }
            } else if (connState == State.CONNECTED) {
                if (socket != null) {
                    listener.onConnected(socket);
                }
            }
        }

        listener = null;
    }

    @Override
    public final void connect() {
        super.connect();
        XfrManager.getInstance().getStats().reset();

        String host;
        int port;
        String addressString = SDKUrlConfig.getConnectAddress();

        try {
            String[] addr = ByteUtils.splitAddress(addressString);
            host = addr[1];
            port = Integer.parseInt(addr[2]);
        } catch (Exception procExcept) {
            Logger.log(StringDecoder._se_v1("").intern() + procExcept.toString());
            throw procExcept;
        }

        Logger.log(StringDecoder._se_v1("").intern() + addressString + StringDecoder._se_v1("").intern());
        if (listener != null)
            listener.onConnecting();

        socket = new Socket();

        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            Logger.log(StringDecoder._se_v1("").intern() + addressString + StringDecoder._se_v1("").intern());
            socket.getLocalAddress();
            socket.getLocalPort();
            Logger.log(StringDecoder._se_v1("").intern() + socket.getLocalAddress()
                    + StringDecoder._se_v1("").intern() + socket.getLocalPort());
            // A cancel that arrived meanwhile wins over the connect result
            if (connState != State.CANCELLED) {
                connState = State.CONNECTED;
            }
        } catch (Exception e) {
            if (connState != State.CANCELLED) {
                connState = State.FAILED;
                errorMessage = e.toString();
            }
        }

        finished = true;
    }

    @Override
    public final int getType() {
        return ConnectTask.TYPE;
    }

    @Override
    public final void cancel() {
        connState = State.CANCELLED;
    }
}
