/*
 * Drives the push connection's lifecycle through shared PushConfig fields and one instance flag,
 * connected. tryConnect and disconnect feed updateConnected, which flips the flag and either
 * starts a session or resets it. Both paths end in resetSession, which asks the session-layer
 * ConnectionManager to reconnect. onNetworkChanged compares the live network state with the stored
 * PushConfig.networkAvailable before overwriting it. send gates outgoing commands on login state
 * and the connected flag before handing them to TaskExecutor.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.taskscheduler.EventBus;
import com.igexin.taskscheduler.Task;
import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.net.session.ActionType;
import com.igexin.net.session.ConnectEvent;
import com.igexin.push.check.CryptoHelper;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.config.ConnectConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.StorageManager;
import com.igexin.push.core.TaskScheduler;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.connect.ClockManager;
import com.igexin.push.connect.ResponseHandler;
import com.igexin.push.packet.AuthPacket;
import com.igexin.push.packet.Command;
import com.igexin.push.packet.CredentialPacket;
import com.igexin.push.packet.ItemListPacket;
import com.igexin.push.connect.codec.ConnectionState;
import com.igexin.push.core.task.StartTask;
import com.igexin.push.core.task.StopTask;
import com.igexin.push.probe.HeartbeatManager;
import com.igexin.push.probe.XfrManager;
import com.igexin.push.timer.NetworkCheckTimer;

public class ConnectionManager {
    /**
     * Prepended to most log messages in this class.
     */
    public static String logPrefix = "";
    /**
     * Within this class only updateConnected writes it, and send refuses to transmit while it is
     * false.
     */
    public boolean connected;

    private int send(String str, Command command) {
        return send(str, command, false);
    }

    /**
     * START queues a StartTask and STOP a StopTask on the shared executor, followed by execute;
     * any other code is ignored.
     */
    public static void dispatchCommand(int action) {
        if (action == ActionType.START) {
            TaskExecutor.getInstance().addTask(new StartTask());
            TaskExecutor.getInstance().execute();
        } else if (action == ActionType.STOP) {
            TaskExecutor.getInstance().addTask(new StopTask());
            TaskExecutor.getInstance().execute();
        }
    }

    public static void submitCommand(Command command) {
        if (command != null) {
            PushCommandDispatcher.getInstance().dispatchMessage(command);
        }
    }

    /**
     * With true, the shared heartbeat interval is zeroed before the reconnect request;
     * onNetworkChanged and stopSession pass false to keep it.
     */
    public static void resetSession(boolean resetInterval) {
        Logger2.log(logPrefix + StringDecoder._se_v1("").intern() + resetInterval);
        if (resetInterval) {
            PushConfig.heartbeatInterval = 0;
        }
        com.igexin.net.session.ConnectionManager.getInstance().notifyReconnect();
    }

    /**
     * Only a real change of state starts or resets the session; a repeated false does nothing.
     */
    private void updateConnected(boolean active) {
        long lastInterval = PushConfig.heartbeatInterval;
        Logger2.log(logPrefix + StringDecoder._se_v1("").intern() + active + StringDecoder._se_v1("").intern() + this.connected + StringDecoder._se_v1("").intern() + PushConfig.heartbeatInterval);
        if (this.connected != active) {
            this.connected = active;
            if (active) {
                Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
                startSession();
            } else {
                Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
                resetSession(true);
            }
        } else if (this.connected) {
            // A repeated true while not logged in rereads the interval from the clock policy; for
            // example, loggedIn false with interval 3000 leads to refreshHeartbeat, while interval
            // 1500 does not.
            if (!PushConfig.loggedIn && PushConfig.heartbeatInterval > 1500) {
                Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
                PushConfig.heartbeatInterval = 0;
                refreshHeartbeat();
            }
        }
    }

    /**
     * The interval stored in PushConfig and the one given to the timer are the same value.
     */
    public static void refreshHeartbeat() {
        PushConfig.heartbeatInterval = ClockManager.Holder.getInstance().policy.getRetryInterval();
        NetworkCheckTimer.getInstance().schedule(PushConfig.heartbeatInterval);
    }

    public static boolean isPushDisabled() {
        return !PushConfig.pushEnabled || !PushConfig.serviceEnabled;
    }

    /**
     * Phase and clock are reset before branching. Losing the network resets the session but keeps
     * the interval. Regaining it after a stored false starts a session. The stored flag is written
     * last, so the comparisons above see the previous value.
     */
    public static void onNetworkChanged() {
        TaskScheduler.getInstance().setPhase(TaskScheduler.TaskPhase.NETWORK_CHANGE);
        boolean isNetworkConnected = EnvironmentChecker.isNetworkConnected();
        boolean wasNetworkAvailable = PushConfig.networkAvailable;
        Logger2.log(logPrefix + StringDecoder._se_v1("").intern() + isNetworkConnected + StringDecoder._se_v1("").intern() + PushConfig.networkAvailable);
        ClockManager.Holder.getInstance().reset();
        if (!isNetworkConnected) {
            Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
            resetSession(false);
        } else if (!PushConfig.networkAvailable) {
            Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
            startSession();
        }
        if (isNetworkConnected) {
            XfrManager.getInstance().reset();
        }
        PushConfig.networkAvailable = isNetworkConnected;
    }

    private boolean isConnected() {
        return this.connected;
    }

    /**
     * Starting a session is a logged resetSession(true), so the heartbeat interval is zeroed each
     * time.
     */
    private static void startSession() {
        Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
        resetSession(true);
    }

    /**
     * Cancels and clears the heartbeat cache and marks the DISCONNECT phase. Pending ConnectEvent
     * tasks are dropped from the event bus if it exists, and the session is reset with the
     * interval kept.
     */
    private static void stopSession() {
        XfrManager.getInstance().getCache().cancel();
        HeartbeatManager cache = XfrManager.getInstance().getCache();
        TaskScheduler.getInstance().setPhase(TaskScheduler.TaskPhase.DISCONNECT);
        cache.clear();
        if (isPushDisabled()) {
            Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
        } else {
            Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
        }
        EventBus<Task> eventBus = TaskExecutor.getInstance().eventBus;
        if (eventBus != null) {
            eventBus.remove(ConnectEvent.class);
        }
        resetSession(false);
    }

    /**
     * Heartbeat refresh happens only when connecting is not blocked, CryptoHelper reports loaded
     * and connecting is enabled; every other case only logs.
     */
    private static void prepareConnect() {
        ConnectionState.state = -1;
        if (PushConfig.connectBlocked) {
            Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
            Logger2.log(StringDecoder._se_v1("").intern());
        } else if (CryptoHelper.isLoaded()) {
            if (PushConfig.connectEnabled) {
                refreshHeartbeat();
            } else {
                Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
            }
        } else {
            Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
        }
    }

    // Returns 0 on success, -1 for missing arguments, -2 if sending failed,
    // -3 if the packet is not allowed before login.
    public final int send(String str, Command command, boolean withTimeout) {
        if (str == null || command == null) {
            return -1;
        }
        // Auth, item-list and credential packets may go out before login; any other command
        // without login gets -3, whatever the connection state.
        if (PushConfig.loggedIn || (command instanceof AuthPacket) || (command instanceof ItemListPacket) || (command instanceof CredentialPacket)) {
            if (this.connected) {
                if (withTimeout) {
                    // A non-positive configured timeout falls back to 10; for example, 0 gives 10
                    // and 25 stays 25.
                    int timeout = ConnectConfig.responseTimeout > 0 ? ConnectConfig.responseTimeout : 10;
                    // A null result from TaskExecutor.send counts as failure.
                    if (!(TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(), CoreManager.Holder.getInstance().handler, command, timeout, new ResponseHandler()) != null)) {
                        return -2;
                    }
                } else if (!(TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(), CoreManager.Holder.getInstance().handler, command) != null)) {
                    return -2;
                }
                return 0;
            }
            return -2;
        }
        Logger2.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(command.getClass().getName()).toString());
        return -3;
    }

    /**
     * Connects only when both switches are on, isInQuietHours is false for the current time and
     * hasPassedCutoffDate is true; otherwise nothing changes.
     */
    public final void tryConnect() {
        boolean pushOn = PushConfig.pushEnabled;
        boolean serviceOn = PushConfig.serviceEnabled;
        boolean isDisabled = EnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean isLegalTime = EnvironmentChecker.hasPassedCutoffDate();
        if (pushOn && serviceOn && !isDisabled && isLegalTime) {
            updateConnected(true);
        }
    }

    /**
     * Login flag and storage are reset only if the login flag was set; the heartbeat cache is
     * cleared either way.
     */
    public final void disconnect() {
        updateConnected(false);
        if (PushConfig.loggedIn) {
            PushConfig.loggedIn = false;
            StorageManager.reset();
        }
        Logger2.log(logPrefix + StringDecoder._se_v1("").intern());
        XfrManager.getInstance().getCache().clear();
    }
}
