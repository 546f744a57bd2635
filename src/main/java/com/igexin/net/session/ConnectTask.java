/*
 * Opens a TCP socket to the configured connect address and reports the outcome to a
 * ConnectionListener. execute resets the probe cache, parses host and port from the address, calls
 * onConnecting, then connects with a timeout. It records CONNECTED or FAILED in the inherited
 * state, unless cancel has already set CANCELLED, and then marks the task finished. onFinish maps
 * that state to one listener callback and clears the listener.
 */
package com.igexin.net.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.base.core.net.socket.session.callback.ConnectionListener;
import com.igexin.log.Logger2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.probe.XfrManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ConnectTask extends BaseConnection {
    private static final String EMPTY = "".intern();
    /**
     * Milliseconds passed to Socket.connect, so an unreachable host fails after ten seconds.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    public static final int TYPE = -2037;
    private Socket socket;
    private ConnectionListener listener;

    public ConnectTask(ConnectionListener connectionListener) {
        super(ConnectTask.TYPE, null);
        listener = connectionListener;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);

        // Report the outcome of the connect attempt once, then drop the listener
        if (listener != null) {
            if (state == State.CANCELLED) {
                listener.onFinished();
            } else if (state == State.FAILED) {
                // A failure with an empty message produces no callback at all.
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else if (state == State.CONNECTED) {
                if (socket != null) {
                    listener.onConnected(socket);
                }
            }
        }

        // Cleared so any later onFinish call reaches no listener and the outcome is reported only
        // once.
        listener = null;
    }

    @Override
    public final void execute() {
        super.execute();
        XfrManager.getInstance().getCache().reset();

        String host;
        int port;
        String addressString = SDKUrlConfig.getConnectAddress();

        try {
            // Index 1 of the split must be the host and index 2 the port. A short array or a
            // non-numeric port throws here, and the exception is logged and rethrown. In that case
            // no socket is created, the state is untouched and finished stays unset.
            String[] addr = ByteUtils.split(addressString);
            host = addr[1];
            port = Integer.parseInt(addr[2]);
        } catch (Exception procExcept) {
            Logger2.log(StringDecoder._se_v1("").intern() + procExcept.toString());
            throw procExcept;
        }

        Logger2.log(StringDecoder._se_v1("").intern() + addressString + StringDecoder._se_v1("").intern());
        if (listener != null)
            listener.onConnecting();

        socket = new Socket();

        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            Logger2.log(StringDecoder._se_v1("").intern() + addressString + StringDecoder._se_v1("").intern());
            socket.getLocalAddress();
            socket.getLocalPort();
            Logger2.log(StringDecoder._se_v1("").intern() + socket.getLocalAddress()
                    + StringDecoder._se_v1("").intern() + socket.getLocalPort());
            // A cancel that arrived meanwhile wins over the connect result
            if (state != State.CANCELLED) {
                state = State.CONNECTED;
            }
        } catch (Exception e) {
            // A connect exception after cancel leaves CANCELLED in place, so the listener gets
            // onFinished rather than onError.
            if (state != State.CANCELLED) {
                state = State.FAILED;
                errorMessage = e.toString();
            }
        }

        // Reached on both the connected and the failed path, but not when address parsing threw.
        finished = true;
    }

    @Override
    public final int getType() {
        return ConnectTask.TYPE;
    }

    @Override
    public final void cancel() {
        // Only the state changes: the socket is not closed, so a connect already in progress runs
        // until it succeeds or times out.
        state = State.CANCELLED;
    }
}
