/*
 * Holds the push client's runtime state as static fields that the rest of the client reads and
 * writes directly, with no locking of its own. Login, session and status handlers set the
 * connection flags, StatsStore mirrors its counters and times into the database, and
 * PermissionChecker keeps parsed tasks in pushTaskMap. The class cannot be instantiated, so there
 * is only one copy of this state per process.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// The push client's runtime state.
public final class PushConfig {

    public static Context appContext;
    /**
     * Defaults to "1.0.0" until something assigns it.
     */
    public static String sdkVersion = "1.0.0";

    // the debug log window
    public static boolean DEBUG_ENABLED;
    public static long DEBUG_UNTIL;

    // keys
    public static String aesKey;
    public static String fileKey;
    public static String altKeySeed;
    public static String wrapKey;
    public static byte[] symmetricKey;
    public static byte[] xorMask;

    // the id files
    public static String dataFilePath;
    public static String secondaryFilePath;
    public static String recordTag;
    public static long recordNumber;
    public static String primaryId;
    public static String secondaryId;
    public static String secondaryData;
    public static long lastRecordTime;

    /**
     * Atomic, so a compareAndSet can decide a single winner among threads, which a plain boolean
     * cannot.
     */
    public static final AtomicBoolean executorReady = new AtomicBoolean(false);

    // identity and keys of the app and client
    public static String appId;
    public static String appKey;
    public static String appKeyA;
    public static String appKeyB;
    public static String appSecret;
    public static String secret;
    public static String secretKey;
    public static String channelId;
    public static String channelInfo;
    public static String clientId;
    public static String pendingClientId;
    public static String token;
    public static String tokenCopy;
    public static String storedId;
    /**
     * setClientId keeps token in step with clientId. Assigning clientId directly leaves token as
     * it was.
     */
    public static String uniqueId;
    public static String deviceId;
    public static String deviceKey;
    public static String deviceSecret;
    public static String deviceInfo;
    public static String savedDeviceInfo;
    public static String imsi;
    public static String pkgName;
    public static String prefix;
    public static String processId;
    public static String region;
    public static String location;
    public static String rawConfig;
    public static String sessionId;
    public static String launchExtra;
    public static String defaultPackage;
    public static String fallbackPackage;
    public static String expectedIdentifier;
    public static String replacementIdentifier;
    public static String cacheFilePath;
    public static String imageCachePath;
    public static String filePrefix;
    public static String lastDate;
    public static String stringA;
    public static String stringB;
    public static String stringC;
    public static String stringD;
    public static String stringE;
    public static String stringF;

    // switches and state
    public static volatile boolean sdkInitialized;
    public static volatile boolean serviceStarted;
    /**
     * These switches start true, while every other flag here starts false.
     */
    public static volatile boolean pushEnabled = true;
    public static volatile boolean serviceEnabled = true;
    public static volatile boolean enabled = true;
    public static volatile boolean connectEnabled = true;
    public static volatile boolean connectBlocked;
    public static volatile boolean networkAvailable;
    public static volatile boolean networkConnected;
    public static volatile boolean loggedIn;
    /**
     * Set true by PushSession.onLoggedIn and by StatusAction when the server reports status 1.
     */
    public static volatile boolean online;
    public static volatile boolean running;
    /**
     * Cleared by PushSession.reset and left false until the app's next intent.
     */
    public static volatile boolean sessionActive;
    public static volatile boolean needReconnect;
    public static volatile boolean pingEnabled = true;
    public static volatile boolean heartbeatTaskStarted;
    public static volatile boolean reconnectTaskStarted;
    public static volatile int screenState;
    public static volatile int wifiState;
    public static volatile String mode;
    public static volatile boolean enabledFlag;
    public static volatile int flagValue;
    /**
     * StatsStore.saveRequestCount sets requestCount below and also saves it under
     * "stats_requests".
     */
    public static volatile int retryCount;
    public static volatile int failureCount;
    public static volatile int requestCount;
    public static volatile int uploadRetryCount;
    public static volatile int taskCount;
    public static volatile int fastRunCount;

    // times and intervals (ms)
    public static volatile long heartbeatInterval;
    public static volatile long reconnectDelay;
    public static volatile long reconnectInterval;
    public static volatile long pushDelay;
    public static volatile long lastHeartbeatTime;
    public static volatile long lastPingTime;
    public static volatile long lastRequestTime;
    public static volatile long lastUploadTime;
    public static volatile long lastIdcUpdate;
    /**
     * Either now plus 86,400,000 ms (one day) or 0, as set by StatsStore.saveCheckFlag.
     */
    public static volatile long nextCheckTime;
    public static volatile long configFailureTime;
    public static volatile long lastTimeA;
    public static volatile long lastTimeB;
    public static volatile long lastTimeC;
    public static volatile long lastTimeD;
    public static volatile long lastTimeE;
    public static volatile long lastTimeF;
    public static volatile long lastTimeG;

    // the server session: its number, host and extra, and when it was last set
    public static volatile String primaryChannel;
    public static volatile String secondaryChannel;
    /**
     * Only the low 24 bits go into the item list. For example, 0x1000005 becomes session id 5.
     */
    public static volatile long sessionSeq;
    public static volatile String sessionHost;
    /**
     * SessionAction fills this only while it is empty, so a later extra from the server does not
     * replace it.
     */
    public static volatile String sessionExtra;
    public static volatile boolean sessionValid;
    /**
     * SessionAction resets this to 0 on every session packet.
     */
    public static volatile long lastSessionTime;
    /**
     * SessionAction resets this to 0 when the server's sequence number differs from sessionSeq.
     */
    public static volatile long sessionRetryTime;

    // notifications shown, by key, and the tasks behind them
    public static final Map<String, Integer> notifyIdMap = new ConcurrentHashMap<>();
    /**
     * Keyed by PushCommandDispatcher.concatWithSeparator(taskId, messageId).
     * PermissionChecker.checkTask adds a task only when at least one of its actions was read.
     */
    public static final Map<String, PushTaskBean> pushTaskMap = new ConcurrentHashMap<>();
    public static final Map<String, Long> filterDistribution = new ConcurrentHashMap<>();

    // The client id and the token made from it.
    public static void setClientId(String cid) {
        clientId = cid;
        // A null id gives a null token. Otherwise the token is Codec.digest of the id, and
        // PushSession.login sends both.
        token = cid == null ? null : com.igexin.base.codec.Codec.digest(cid);
    }

    private PushConfig() {
    }
}
