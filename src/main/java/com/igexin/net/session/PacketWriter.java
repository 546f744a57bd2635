/*
 * Runs the outgoing side of a session as a loop that takes ConnectEvent objects from
 * ConnectionManager's shared pendingQueue, encodes each payload with the MessageEncoder and writes
 * it to the OutputChannel stream. The loop waits on the manager's notEmpty condition under its
 * lock, so producers must signal that condition after queuing. stop marks the writer stopped and
 * signals the condition to wake it. onFinish then reports success or the recorded error to the
 * WriteCallback.
 */
package com.igexin.net.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.net.MessageEncoder;
import com.igexin.base.core.net.socket.session.callback.WriteCallback;

public final class PacketWriter extends BaseConnection {
    public static final int TYPE_WRITER = -2036;
    private static final String EMPTY_STRING = "";
    public OutputChannel output;
    public MessageEncoder encoder;
    public WriteCallback callback;

    public PacketWriter(OutputChannel outputChannel, MessageEncoder encoder) {
        super(TYPE_WRITER, encoder);
        this.encoder = encoder;
        this.output = outputChannel;
    }

    private void setCallback(WriteCallback writeCallback) {
        callback = writeCallback;
    }

    @Override
    public final int getType() {
        return TYPE_WRITER;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        Logger2.log(StringDecoder._se_v1("").intern());
        if (this.callback != null) {
            // A failure with an empty errorMessage reports nothing; a STOPPED writer goes to
            // onFinished, since only FAILED goes to onError.
            if (state == State.FAILED) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onError(new Exception(errorMessage));
                }
            } else {
                callback.onFinished();
            }
        }
        // Cleared so a repeated onFinish does not notify again.
        callback = null;
    }

    @Override
    public final void execute() {
        super.execute();
        Thread currentThread = Thread.currentThread();
        String prefix;
        Logger2.log(new StringBuilder(prefix = StringDecoder._se_v1("").intern()).append(currentThread)
                .append(StringDecoder._se_v1("").intern()).toString());
        ConnectionManager instance = ConnectionManager.getInstance();
        while (running && !currentThread.isInterrupted() && !finished) {
            try {
                instance.lock.lock();
                // Wait until an event is queued or the writer is stopped
                if (instance.pendingQueue.isEmpty() && running) {
                    instance.notEmpty.await();
                }
                ConnectEvent connectEvent = (ConnectEvent) instance.pendingQueue.poll();
                // running is read again because stop can clear it while await was blocked.
                if (connectEvent != null && running && this.output != null && running) {
                    state = State.WRITING;
                    if (this.callback != null && running) {
                        this.callback.onTaskSent(connectEvent);
                    }
                    Object payload = connectEvent.payload;
                    if (payload != null) {
                        OutputChannel outputChannel = this.output;
                        // encode gets a null first argument and its result is cast to byte[]; an
                        // exception here or in write ends the loop through the catch below.
                        byte[] bytes = (byte[]) this.encoder.encode(null, payload);
                        outputChannel.stream.write(bytes, 0, bytes.length);
                        // Flushing after each event sends every packet at once instead of waiting
                        // for the buffer to fill.
                        outputChannel.stream.flush();
                    }
                    if (connectEvent.payload != null) {
                        Logger2.log(new StringBuilder(prefix).append(connectEvent.payload.getClass().getName())
                                .append(StringDecoder._se_v1("").intern()).toString());
                    }
                }
            } catch (Throwable th) {
                // Any error ends the loop; if stop already set STOPPED, that state is kept so the
                // shutdown is not reported as a failure.
                running = false;
                if (state != State.STOPPED) {
                    state = State.FAILED;
                    errorMessage = th.toString();
                }
            } finally {
                try {
                    // Wrapped because unlock throws IllegalMonitorStateException when this thread
                    // does not hold the lock.
                    instance.lock.unlock();
                } catch (Exception e) {
                }
            }
        }
        // Tells stop that no writer is waiting any more, so it skips signalling.
        finished = true;
        Logger2.log(StringDecoder._se_v1("").intern());
    }

    @Override
    public final void stop() {
        running = false;
        // Set before signalling, so the woken loop sees running false and its catch keeps STOPPED.
        state = State.STOPPED;
        ConnectionManager instance = ConnectionManager.getInstance();
        try {
            // Wake the write loop so it can see that it was stopped
            if (!finished) {
                // signalAll requires holding the lock; it releases the writer from await.
                instance.lock.lock();
                instance.notEmpty.signalAll();
            }
        } catch (Exception e) {
            return;
        } finally {
            try {
                // When finished was already true the lock was never taken, so unlock throws and
                // the catch absorbs it.
                instance.lock.unlock();
            } catch (Exception e) {
            }
        }
    }
}
