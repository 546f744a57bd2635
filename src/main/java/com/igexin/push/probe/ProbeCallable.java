/*
 * Runs one TCP connection probe for the CachedAddress of its ConnectProbe. It connects to the host
 * part of the entry with a 2500 ms timeout, records the resolved address, latency and time with
 * update, and reports SUCCESS to the listener. Any exception invalidates the entry and reports
 * FAILURE instead. Reports are made under the ProbeListener class monitor and only while a
 * listener is attached, and the socket is closed in every case.
 */
package com.igexin.push.probe;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.util.ByteUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class ProbeCallable implements Callable<CachedAddress> {

    private final ConnectProbe owner;

    public ProbeCallable(ConnectProbe owner) {
        this.owner = owner;
    }

    @Override
    public final CachedAddress call() {

        Thread.currentThread().hashCode();
        ConnectProbe.executor.getActiveCount();
        // An interrupted thread skips the probe and returns the entry unchanged.
        if (!Thread.currentThread().isInterrupted()) {
            Socket socket = null;
            try {
                if (Thread.currentThread().isInterrupted()) {
                    Thread.currentThread().getName();
                    return null;
                }
                // waits for a listener change in progress to finish
                synchronized (ProbeListener.class) {
                }
                long connectStart = System.currentTimeMillis();
                // Element 1 of the split host string is the connect target, so a host that splits
                // into fewer than two parts throws and takes the failure path.
                String[] arrayDecode = ByteUtils.split(owner.address.getHostName());
                socket = new Socket();
                socket.connect(new InetSocketAddress(arrayDecode[1], owner.address.port), 2500);
                long connectEnd = System.currentTimeMillis();
                // 更新为此次连接的数据
                owner.address.update(StringDecoder.decode("").intern() + socket.getInetAddress().getHostAddress() + StringDecoder.decode("").intern() + owner.address.port, connectEnd - connectStart, connectEnd);
                owner.describe();
                Logger2.log(StringDecoder.decode("").intern() + owner.describe() + StringDecoder.decode("").intern() + owner.address.getLatency());
                synchronized (ProbeListener.class) {
                    // Success is not reported once the thread is interrupted, as cancelProbe does;
                    // the failure path checks only for a listener.
                    if (owner.listener != null && !Thread.currentThread().isInterrupted()) {
                        // 成功链接后，更新本次探测状态为成功
                        owner.listener.onResult(XfrConfig.Result.SUCCESS, owner.address);
                    }
                }
            } catch (Exception e) {
                owner.describe();
                Logger2.log(StringDecoder.decode("").intern() + owner.describe() + StringDecoder.decode("").intern() + e.toString());
                synchronized (ProbeListener.class) {
                    if (owner.listener != null) {
                        owner.address.invalidate();
                        owner.listener.onResult(XfrConfig.Result.FAILURE, owner.address);
                    }
                }
            } finally {
                if (socket != null && !socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
                Thread.currentThread().hashCode();
                ConnectProbe.executor.getActiveCount();
            }
        }
        // The entry is returned after a failure too, so whoever reads the future sees the
        // invalidated state.
        return owner.address;
    }

}
