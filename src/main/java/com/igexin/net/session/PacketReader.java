/*
 * Runs on a TaskExecutor thread, reading packets from its InputChannel through the Dispatcher and
 * queuing each packet on TaskExecutor. When it finishes, it reports through ReadCallback: onError
 * carries errorMessage in the ERROR state, and onFinished is used otherwise. stop only clears
 * running and sets STOPPED, so the loop ends after the current read returns, and a failure after
 * stop is not reported as an error.
 */
package com.igexin.net.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.net.Dispatcher;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.core.net.socket.session.callback.ReadCallback;
import com.igexin.base.framework.taskscheduler.model.Packet;

public final class PacketReader extends BaseConnection {
    private static final String EMPTY_STRING = "";
    private byte[] buffer;
    public ReadCallback callback;
    public Dispatcher dispatcher;

    public InputChannel input;
    /**
     * This value is passed to the BaseConnection constructor and returned by getType.
     */
    public static final int TYPE_HEARTBEAT = -2035;

    public PacketReader(InputChannel input, Dispatcher dispatcher) {
        super(-2035, dispatcher);
        this.dispatcher = dispatcher;
        this.input = input;
    }

    private void setCallback(ReadCallback readCallback) {
        callback = readCallback;
    }

    /**
     * In the ERROR state with an empty message, neither callback fires. The callback is cleared
     * afterwards, so it fires at most once.
     */
    @Override
    public final void onFinish() {
        super.onFinish();
        Object[] objArr = new Object[0];
        Logger2.log(
                StringDecoder._se_v1(EMPTY_STRING).intern(),
                objArr
        );
        if (callback != null) {
            if (state == BaseConnection.State.ERROR) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onError(new Exception(errorMessage));
                }
            } else {
                callback.onFinished();
            }
        }
        if (buffer != null) {
            buffer = null;
        }
        callback = null;
    }

    @Override
    public final int getType() {
        return TYPE_HEARTBEAT;
    }

    @Override
    public final void stop() {
        // The input is not closed here, so a blocked read keeps waiting until it returns or
        // throws.
        running = false;
        state = BaseConnection.State.STOPPED;
    }

    // Reads packets until stopped, interrupted or failed; the first failure ends the loop.
    @Override
    public final void execute() {
        super.execute();
        Thread currentThread = Thread.currentThread();
        java.lang.StringBuilder sb = new StringBuilder(StringDecoder._se_v1(EMPTY_STRING).intern());
        Logger2.log(sb.append(currentThread).append(StringDecoder._se_v1(EMPTY_STRING).intern())
                .toString());
        while (true) {
            if (!running || currentThread.isInterrupted() || finished) {
                break;
            }
            try {
                // A null packet is only logged, and the state is still set to NORMAL.
                Packet packet = dispatcher.readPacket(null, input);
                if (packet != null) {
                    TaskExecutor.getInstance().addTask(packet);
                    TaskExecutor.getInstance().execute();
                } else {
                    Logger2.log(StringDecoder._se_v1(EMPTY_STRING).intern());
                }
                state = BaseConnection.State.NORMAL;
            } catch (Throwable e) {
                // Catching Throwable ends the loop on any failure. If stop has already set
                // STOPPED, no error is recorded and onFinish reports onFinished.
                running = false;
                if (state != BaseConnection.State.STOPPED) {
                    state = BaseConnection.State.ERROR;
                    // Stores the fixed text that ConnectionManager's onError compares against to
                    // route the error to ClockManager.
                    if (e.getMessage() != null && e.getMessage().equals(StringDecoder._se_v1(EMPTY_STRING).intern())) {
                        errorMessage = StringDecoder._se_v1(EMPTY_STRING).intern();
                    } else {
                        errorMessage = e.toString();
                    }
                }
            }
        }
        // ConnectionManager.isIdle reads this flag to decide when it can drop the reader.
        finished = true;
        Object[] objArr = new Object[0];
        Logger2.log(
                StringDecoder._se_v1(EMPTY_STRING).intern(),
                objArr
        );
    }
}
