/*
 * Picks the UDP or the TCP transfer session depending on whether the device is on Wi-Fi, and
 * drives them. initialize starts the heartbeat only when several transfer addresses are
 * configured; each heartbeat then calls reset, which schedules a retry on the current session.
 * updateConnection either tears everything down for a single-address setup or starts both sessions
 * and syncs the current one. getCurrentSession remembers the last channel in a static field and
 * resets the other session's entries when the channel changes.
 */
package com.igexin.push.probe;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.config.SDKUrlConfig;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class XfrManager {

    private static final String tag;

    private static XfrManager instance;
    /**
     * Channel type seen on the previous getCurrentSession call, seeded in the constructor from the
     * Wi-Fi state.
     */
    private static int lastState;

    private XfrManager() {

        int state = XfrConfig.Channel.TCP;
        if (EnvironmentChecker.isWifi()) {
            state = XfrConfig.Channel.UDP;
        }
        lastState = state;
    }

    public static synchronized XfrManager getInstance() {

        if (instance == null) {
            instance = new XfrManager();
        }
        return instance;
    }

    public static void initialize() {

        if (!SDKUrlConfig.hasMultipleXfr()) {
            Logger2.log(tag + StringDecoder.decode("").intern());
            return;
        }

        TaskExecutor.getInstance().execute(HeartbeatTask.getInstance(), false, true);
    }

    /**
     * Does nothing without multiple addresses; errors from the session are logged, not thrown, so
     * the heartbeat run completes.
     */
    public final void reset() {

        if (!SDKUrlConfig.hasMultipleXfr()) return;

        try {
            TransferManager session = getCurrentSession();
            session.scheduleRetry();
        } catch (Throwable e) {
            Logger2.log(tag + StringDecoder.decode("").intern() + e.toString());
        }
    }

    /**
     * Returns the cache of whichever session matches the current network, which may also reset the
     * other session's entries through getCurrentSession.
     */
    public final HeartbeatManager getCache() {

        TransferManager session = getCurrentSession();
        return session.cache;
    }

    /**
     * Without multiple addresses, it stops the heartbeat, clears both session caches and stops
     * both sessions, also shutting the probe pool when exactly one address exists. With multiple
     * addresses, it clears cache tags, starts UDP then TCP, and sends a sync on the current
     * session.
     */
    public final void updateConnection() {

        boolean hasMultipleXfr = SDKUrlConfig.hasMultipleXfr();
        String s = StringDecoder.decode("").intern();

        if (!hasMultipleXfr) {
            if (SDKUrlConfig.getXfrAddress().length == 1) {
                ThreadPoolExecutor threadPool = ConnectProbe.executor;
                if (threadPool != null) {
                    try {
                        threadPool.shutdownNow();
                        ConnectProbe.executor = null;
                    } catch (Throwable ignored) {
                    }
                }
            }
            HeartbeatTask.getInstance().stop();
            try {
                TcpSession tcpSession = TcpSession.getInstance();
                tcpSession.cache.applyAddresses(null);

                UdpSession udpSession = UdpSession.getInstance();
                udpSession.cache.applyAddresses(null);
                udpSession.stop();

                tcpSession = TcpSession.getInstance();
                tcpSession.stop();

                UdpSession.getInstance();
                TransferManager.clearCacheTags();
            } catch (Throwable e) {
                Logger2.log(tag + s + e.toString());
            }
            return;
        }

        try {
            UdpSession.getInstance();
            TransferManager.clearCacheTags();

            UdpSession udpSession = UdpSession.getInstance();
            udpSession.start();

            TcpSession tcpSession = TcpSession.getInstance();
            tcpSession.start();

            TransferManager session = getCurrentSession();
            if (session != null) {
                session.sendSync();
            }
        } catch (Throwable e) {
            Logger2.log(tag + s + e.toString());
        }
    }

    /**
     * Synchronized so that comparing and storing lastState happen as one step. Example: if UDP was
     * last seen and the TCP session now reports TCP, the UDP session's entries are reset.
     */
    public final synchronized TransferManager getCurrentSession() {

        TransferManager session;

        if (EnvironmentChecker.isWifi()) {
            session = UdpSession.getInstance();
        } else {
            session = TcpSession.getInstance();
        }

        int state = session.getChannelType();
        if (state != lastState) {
            // the channel changed, so the other session's entries are reset
            TransferManager other;
            if (state == XfrConfig.Channel.UDP) {
                other = TcpSession.getInstance();
                other.resetEntries();
            } else if (state == XfrConfig.Channel.TCP) {
                other = UdpSession.getInstance();
                other.resetEntries();
            }
        }

        // Stored on every call, changed or not, so a reset happens only on the first call after a
        // switch.
        lastState = state;
        return session;
    }

    static {
        tag = StringDecoder.decode("").intern() + XfrManager.class.getName();
    }
}
