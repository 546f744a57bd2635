/*
 * Routes push commands and connection events for the push core, and sends reports to the server.
 * The singleton maps command type codes to handler objects; dispatchMessage hands each received
 * Command to its handler, resets the clock manager and reschedules the heartbeat timer, while
 * onEvent reacts to outgoing commands and to StartTask and StopTask events. Static entry points
 * take Bundles and Intents from the app side, and dispatchCommand turns a command name into one of
 * eleven branches. Several methods build a JSON payload, some also store it in ItemDbStore as a
 * PushEvent, and all of them send it as a ContentPacket through CoreManager's connection manager.
 * resendPendingMessages later resends stored items, and state shared between calls lives in static
 * fields of PushConfig and SdkConfig.
 */
package com.igexin.push.core.command;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistManager;
import com.igexin.taskscheduler.EventBus;
import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.net.session.ConnectEvent;
import com.igexin.base.codec.Codec;
import com.igexin.push.check.CryptoHelper;
import com.igexin.push.check.DeviceInfo2;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.check.FileCache;
import com.igexin.push.check.PrefStore;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.config.SilentTimeManager;
import com.igexin.push.config.SilentTimeTask;
import com.igexin.push.config.SilentTimeUpdateTask;
import com.igexin.push.connect.CommandListener;
import com.igexin.push.connection.ConnectionManager;
import com.igexin.push.core.ClientNotifier;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.ContextProvider;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PermissionChecker;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushSession;
import com.igexin.push.core.TaskScheduler;
import com.igexin.push.core.action2.ClientInfo;
import com.igexin.push.core.action2.PushEvent;
import com.igexin.push.core.action.ActionHandlerD;
import com.igexin.push.core.action.HeartbeatAction;
import com.igexin.push.core.action.StatusAction;
import com.igexin.push.core.action.LoginReplyAction;
import com.igexin.push.core.action.SessionAction;
import com.igexin.push.core.action.StartupHandler;
import com.igexin.push.core.command.handler.DispatchAction;
import com.igexin.push.core.store.FileStore;
import com.igexin.push.core.storage.ItemDbStore;
import com.igexin.push.core.storage.StatsStore;
import com.igexin.push.core.storage.StoreTask;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.probe.HeartbeatManager;
import com.igexin.push.probe.XfrManager;
import com.igexin.push.core.task.StartTask;
import com.igexin.push.core.task.StopTask;
import com.igexin.push.packet.ActionMessage;
import com.igexin.push.packet.Command;
import com.igexin.push.packet.ContentPacket;
import com.igexin.push.packet.ReplyMessage;
import com.igexin.push.packet.ServerMessage;
import com.igexin.push.c.c.SessionPacket;
import com.igexin.push.packet.StatusMessage;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.connect.ClockManager;
import com.igexin.push.connect.codec.ConnectionState;
import com.igexin.taskscheduler.Task;
import com.igexin.push.timer.HeartbeatTimer;
import com.igexin.push.timer.NetworkCheckTimer;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built through getInstance; it is both the CommandListener that receives parsed
 * commands and the TaskBase that receives scheduler events.
 */
public class PushCommandDispatcher extends TaskBase implements CommandListener {
    private static final String EMPTY_STRING = "";
    /**
     * Volatile so the unsynchronised first check in getInstance sees a fully built object once
     * another thread has assigned it.
     */
    private static volatile PushCommandDispatcher instance = null;
    /**
     * Filled only by the private constructor, so it stays null until getInstance has run once;
     * dispatchMessage is an instance method and therefore always runs after that.
     */
    private static SparseArray<TaskBase> handlers = null;

    /**
     * Keys are Command.type values: 0, 5, 9, 20, 26, 37 and 97. A command of any other type gets
     * no handler, but dispatchMessage still does its clock and heartbeat bookkeeping for it.
     */
    private PushCommandDispatcher() {
        handlers = new SparseArray<>();

        handlers.put(0, new HeartbeatAction());
        handlers.put(5, new StartupHandler());
        handlers.put(37, new ActionHandlerD());
        handlers.put(9, new SessionAction());
        handlers.put(20, new StatusAction());
        handlers.put(26, new DispatchAction());
        handlers.put(97, new LoginReplyAction());
    }

    /**
     * Joins the two strings with a separator taken from StringDecoder, giving s, then the
     * separator, then e.
     */
    public static String concatWithSeparator(String s, String e) {
        return s + StringDecoder._se_v1("").intern() + e;
    }

    /**
     * Called with an Intent from the app side: clears the CoreManager flag, records the launch
     * extra, tells the client it is online when the connection is already running, then brings the
     * cached service class file into line with the service class in use.
     */
    public static void handleIntent(Intent intent) {
        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);

        // A null intent returns after the log line, leaving the flag, the launch extra and
        // sessionActive unchanged.
        if (null == intent) return;

        CoreManager.Holder.getInstance().setFlag(false);
        String extraKey = StringDecoder._se_v1("").intern();
        // A missing extra is stored as EMPTY_STRING rather than null.
        PushConfig.launchExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : EMPTY_STRING;
        // Reset before the running check so that sessionActive ends up true only when
        // PushConfig.running is set.
        PushConfig.sessionActive = false;

        if (PushConfig.running) {
            ClientNotifier.getInstance().notifyOnline();
            PushConfig.sessionActive = true;
        }

        // Runs only when the preference store is initialised and a cache path is configured;
        // otherwise the cache file is left as it is.
        if (PrefStore.isInitialized(PushConfig.appContext) && PushConfig.cacheFilePath != null) {
            String cacheFilePath = ContextProvider.Holder.getInstance().getServiceClass(PushConfig.appContext).getName();
            // A service class other than CoreConstants.serviceClassName has its name encoded and
            // written to the cache file; the default class removes that file instead.
            if (!CoreConstants.serviceClassName.equals(cacheFilePath)) {
                byte[] buf = Codec.encode(cacheFilePath.getBytes());
                // Codec.encode may return null, in which case nothing is written and the old file
                // content stays.
                if (buf != null) {
                    FileCache.writeFile(buf, PushConfig.cacheFilePath, false);
                }
            } else {
                if (new File(PushConfig.cacheFilePath).delete()) {
                    Logger2.log(StringDecoder._se_v1("").intern() + PushConfig.cacheFilePath + StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    /**
     * Entry point for commands sent from the app as a Bundle; params must not be null, since its
     * first read is a getString on it. PushSession.reset runs on every call, even when the command
     * name turns out to be empty or unknown.
     */
    public static void dispatchCommand(Bundle params) {
        PushSession.reset();

        String actionKey = StringDecoder._se_v1("").intern();
        String taskType = params.getString(actionKey);
        Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(taskType)));

        // An empty or missing command name ends the call after the reset and the log line.
        if (!TextUtils.isEmpty(taskType)) {
            // command names are decoded at runtime, so they are matched by hash code
            int command = -1;
            // The hash only narrows the name to one candidate; equals then confirms it, so a
            // different name that shares a hash leaves command at -1 and falls to the default
            // branch.
            switch (taskType.hashCode()) {
                case -957964269:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 0;
                    }
                    break;
                case -908867308:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 1;
                    }
                    break;
                case -905799720:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 2;
                    }
                    break;
                case -889524838:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 3;
                    }
                    break;
                case -850755092:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 4;
                    }
                    break;
                case -344351336:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 5;
                    }
                    break;
                case 495464132:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 6;
                    }
                    break;
                case 539767084:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 7;
                    }
                    break;
                case 691453791:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 8;
                    }
                    break;
                case 999002527:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 9;
                    }
                    break;
                case 1841202202:
                    if (taskType.equals(StringDecoder._se_v1("").intern())) {
                        command = 10;
                    }
                    break;
                default:
                    break;
            }

            // These keys and messages are fetched once per call, before the switch, because
            // several branches share them.
            String clientIdKey = StringDecoder._se_v1("").intern();
            String timestampKey = StringDecoder._se_v1("").intern();
            String limitErrorCode = StringDecoder._se_v1("").intern();
            String limitLogSuffix = StringDecoder._se_v1("").intern();
            String errorLogPrefix = StringDecoder._se_v1("").intern();
            String datePattern = StringDecoder._se_v1("").intern();
            String noClientIdErrorCode = StringDecoder._se_v1("").intern();
            String flagKey = StringDecoder._se_v1("").intern();
            String taskIdKey = StringDecoder._se_v1("").intern();
            String noClientIdLogSuffix = StringDecoder._se_v1("").intern();
            String contentKey = StringDecoder._se_v1("").intern();
            String messageIdKey = StringDecoder._se_v1("").intern();

            switch (command) {
                // Request branch: needs a client id, then passes a one-second throttle and a daily
                // quota, and only then submits the request.
                case 0:
                    String taskId = params.getString(taskIdKey);
                    String messageId = params.getString(messageIdKey);

                    Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    // TextUtils.isEmpty treats both null and an empty client id as missing; the
                    // caller gets a failure reply with noClientIdErrorCode.
                    boolean noClientId = TextUtils.isEmpty(PushConfig.clientId);
                    String logPrefix = StringDecoder._se_v1("").intern();
                    if (noClientId) {
                        Logger2.log(logPrefix + taskId + noClientIdLogSuffix);
                        ClientNotifier.getInstance().replyRequestFailed(messageId, noClientIdErrorCode);
                        break;
                    }

                    // throttle: one request per second, and a count that resets when the date changes
                    long now = System.currentTimeMillis();
                    // A call within 1000 ms of the last accepted request is dropped with only a
                    // log line and no failure reply. With lastRequestTime at 10,000 a call at
                    // 10,800 gives 800 and is dropped, while one at 11,001 gives 1,001 and
                    // continues.
                    if ((now - PushConfig.lastRequestTime) <= 1000) {
                        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                        break;
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
                    String date = dateFormat.format(new Date(now));
                    // The date string comes from datePattern; on the first call whose formatted
                    // date differs from PushConfig.lastDate, the new date and a zero count are
                    // saved before the quota check.
                    boolean dateChanged = !date.equals(PushConfig.lastDate);
                    if (dateChanged) {
                        StatsStore.getInstance().saveDate(date);
                        StatsStore.getInstance().saveRequestCount(0);
                    }

                    Logger2.log(StringDecoder._se_v1("").intern() + PushConfig.requestCount);
                    // The count starts at 0 and each accepted request saves count + 1, so accepted
                    // requests see counts 0 to 99; once the count is 100, every further request
                    // that day gets a failure reply with limitErrorCode.
                    if (PushConfig.requestCount >= 100) {
                        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                        Logger2.log(logPrefix + taskId + limitLogSuffix);
                        ClientNotifier.getInstance().replyRequestFailed(messageId, limitErrorCode);
                        break;
                    }

                    Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    // Only accepted requests move lastRequestTime, so refused or throttled calls
                    // do not push the one-second window forward.
                    PushConfig.lastRequestTime = now;
                    StatsStore.getInstance().saveRequestCount(PushConfig.requestCount + 1);
                    // The cancel branch (command 3) calls the same method with true as the third
                    // argument and its own flag as the fourth.
                    PushSession.submitRequest(taskId, messageId, false, true);
                    break;

                case 1:
                    // Bundle.getInt returns 0 when the key is absent, so a missing value is stored
                    // as 0.
                    PushDbStore.getInstance().setFlagValue(params.getInt(StringDecoder._se_v1("").intern()));
                    break;

                // Upload branch: does nothing unless SdkConfig.dataSyncEnabled is set, and needs a
                // client id like the request branch.
                case 2:
                    if (!SdkConfig.dataSyncEnabled) break;

                    String valueKey = StringDecoder._se_v1("").intern();
                    String value = params.getString(valueKey);
                    messageId = params.getString(messageIdKey);

                    if (TextUtils.isEmpty(PushConfig.clientId)) {
                        Logger2.log(StringDecoder._se_v1("").intern() + value + noClientIdLogSuffix);
                        ClientNotifier.getInstance().replyUploadFailed(messageId, StringDecoder._se_v1("").intern());
                        break;
                    }

                    try {
                        long tsVal = System.currentTimeMillis();
                        JSONObject json = new JSONObject();

                        // If any put or the URL encoding throws, the remaining fields are skipped
                        // and the partly filled object is still stored and sent; a null value
                        // makes URLEncoder.encode throw, leaving out the value and the message id.
                        try {
                            json.put(actionKey, StringDecoder._se_v1("").intern());
                            json.put(timestampKey, String.valueOf(tsVal));
                            json.put(clientIdKey, PushConfig.clientId);
                            json.put(StringDecoder._se_v1("").intern(), PushConfig.appId);

                            String encoded = URLEncoder.encode(value, StringDecoder._se_v1("").intern());
                            json.put(valueKey, encoded);

                            json.put(messageIdKey, messageId);
                        } catch (Exception e) {
                        }

                        String payload = json.toString();
                        // The fourth PushEvent field gets the send time only while the connection
                        // is running, otherwise 0; the command 8 branch always passes its time.
                        long flags = PushConfig.running ? tsVal : 0;

                        // Saved with type byte 2 before the send. resendPendingMessages walks
                        // ItemDbStore's items when it looks for something to resend.
                        ItemDbStore.getInstance().addItem(new PushEvent(tsVal, payload, (byte) 2, flags));

                        ContentPacket contentPkt = new ContentPacket();
                        // Every ContentPacket built in this class uses flags 128.
                        contentPkt.flags = 128;
                        contentPkt.topic = StringDecoder._se_v1("").intern();
                        contentPkt.payload = payload;
                        // The first argument is a prefix from StringDecoder followed by the client
                        // id; the last argument is false here and in every other send of this
                        // class except sendPing.
                        CoreManager.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, contentPkt, false);
                        Logger2.log(StringDecoder._se_v1("").intern());
                    } catch (Exception e) {
                    }
                    break;

                // Cancel branch: the same checks as the request branch, with failures sent through
                // replyCancelFailed. It shares lastRequestTime and requestCount with command 0, so
                // both kinds of call fall under one one-second window and one quota of 100 a day.
                case 3:
                    taskId = params.getString(taskIdKey);
                    messageId = params.getString(messageIdKey);
                    boolean verbose = params.getBoolean(StringDecoder._se_v1("").intern());

                    Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    noClientId = TextUtils.isEmpty(PushConfig.clientId);
                    logPrefix = StringDecoder._se_v1("").intern();
                    if (noClientId) {
                        Logger2.log(logPrefix + taskId + noClientIdLogSuffix);
                        ClientNotifier.getInstance().replyCancelFailed(messageId, noClientIdErrorCode);
                        break;
                    }

                    if (verbose && TextUtils.isEmpty(PushConfig.clientId)) {
                        break;
                    }

                    now = System.currentTimeMillis();
                    if ((now - PushConfig.lastRequestTime) <= 1000) {
                        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                        break;
                    }

                    dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
                    date = dateFormat.format(new Date(now));
                    dateChanged = !date.equals(PushConfig.lastDate);
                    if (dateChanged) {
                        StatsStore.getInstance().saveDate(date);
                        StatsStore.getInstance().saveRequestCount(0);
                    }

                    // Unlike command 0, this branch does not log the current count before checking
                    // the quota.
                    if (PushConfig.requestCount >= 100) {
                        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                        Logger2.log(logPrefix + taskId + limitLogSuffix);
                        ClientNotifier.getInstance().replyCancelFailed(messageId, limitErrorCode);
                        break;
                    }

                    Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                    PushConfig.lastRequestTime = now;
                    StatsStore.getInstance().saveRequestCount(PushConfig.requestCount + 1);
                    PushSession.submitRequest(taskId, messageId, true, verbose);
                    break;

                // Turns push off: saves false under flagKey, clears pushEnabled and sessionActive
                // and disconnects, but only when an app context exists; AssistManager.turnOffPush
                // is called either way.
                case 4:
                    CoreManager cm = CoreManager.Holder.getInstance();
                    if (PushConfig.appContext != null) {
                        FileStore.getInstance().put2(flagKey, Boolean.FALSE);
                        PushConfig.pushEnabled = false;
                        PushConfig.sessionActive = false;
                        cm.connectionManager.disconnect();
                    }

                    AssistManager.getInstance().turnOffPush(PushConfig.appContext);
                    break;

                // URI feedback branch: reads a URI from the bundle, takes its host and the query
                // parameter named by flagKey, and sends message feedback when the feature is on
                // and the host passes EnvironmentChecker.matchesContainsList.
                case 5:
                    String uriString = params.getString(StringDecoder._se_v1("").intern());

                    if (!TextUtils.isEmpty(uriString)) {
                        // Any exception from parsing or from the feedback call is caught and
                        // logged with errorLogPrefix, and the branch ends.
                        try {
                            Uri uri = Uri.parse(uriString);
                            String authority = uri.getHost();
                            String messageId2 = uri.getQueryParameter(flagKey);

                            // The URI shape is checked before the feature flag, so a malformed URI
                            // is logged even when uriFeedbackEnabled is off.
                            if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(messageId2)) {
                                Logger2.log(StringDecoder._se_v1("").intern() + uriString + StringDecoder._se_v1("").intern());
                                break;
                            }

                            if (!SdkConfig.uriFeedbackEnabled) {
                                Logger2.log(StringDecoder._se_v1("").intern());
                                break;
                            }

                            if (!EnvironmentChecker.matchesContainsList(authority)) {
                                Logger2.log(StringDecoder._se_v1("").intern());
                                break;
                            }

                            Logger2.log(StringDecoder._se_v1("").intern());
                            // The task id is a fixed string from StringDecoder; only the message
                            // id comes from the URI query.
                            PushTaskBean task = new PushTaskBean();
                            task.setTaskId(StringDecoder._se_v1("").intern());
                            task.setMessageId(messageId2);
                            task.setAppid(PushConfig.appId);

                            FeedbackImpl.getInstance().feedbackMessageAction(task, StringDecoder._se_v1("").intern());
                        } catch (Exception e) {
                            Logger2.log(errorLogPrefix + e.toString());
                        }
                    }
                    break;

                // Silent time branch, gated by SdkConfig.silentTimeEnabled; missing start or end
                // values read as 0, and the same pair is applied to both PushSession and
                // AssistManager.
                case 6:
                    if (!SdkConfig.silentTimeEnabled) {
                        break;
                    }

                    int silentStart = params.getInt(StringDecoder._se_v1("").intern(), 0);
                    int silentEnd = params.getInt(StringDecoder._se_v1("").intern(), 0);

                    PushConfig.appContext.getPackageName();
                    PushSession.setSilentTime(silentStart, silentEnd);
                    AssistManager.getInstance().setSilentTime(PushConfig.appContext, silentStart, silentEnd);
                    break;

                // Sets SdkConfig.reportInterval, read with a default of 0, and then runs a
                // SilentTimeUpdateTask on the executor, only when eventReportEnabled is set.
                case 7:
                    if (SdkConfig.eventReportEnabled) {
                        int interval = params.getInt(StringDecoder._se_v1("").intern(), 0);
                        PushConfig.appContext.getPackageName();
                        SdkConfig.reportInterval = interval;
                        SilentTimeManager stm = SilentTimeManager.getInstance();
                        TaskExecutor.getInstance().execute(new SilentTimeUpdateTask(stm), false, true);
                    }
                    break;

                // Gated by SdkConfig.silentEnabled: the notification id and byte data from the
                // bundle go into a JSON action, which is stored with type byte 6 and sent with the
                // raw bytes attached.
                case 8:
                    boolean bSilentEnabled = SdkConfig.silentEnabled;
                    Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);

                    if (SdkConfig.silentEnabled) {
                        String notificationId = params.getString(contentKey);
                        String dataKey = StringDecoder._se_v1("").intern();

                        byte[] attachmentData = params.getByteArray(dataKey);
                        Logger2.log(StringDecoder._se_v1("").intern() + notificationId + StringDecoder._se_v1("").intern());

                        // Only a null client id stops this branch; an empty one passes, unlike the
                        // TextUtils.isEmpty checks of commands 0, 2 and 3.
                        if (PushConfig.clientId != null) {
                            JSONObject json = new JSONObject();
                            long now2 = System.currentTimeMillis();

                            try {
                                json.put(actionKey, StringDecoder._se_v1("").intern());
                                json.put(timestampKey, String.valueOf(now2));
                                json.put(clientIdKey, PushConfig.clientId);
                                json.put(StringDecoder._se_v1("").intern(), PushConfig.appId);
                                json.put(contentKey, notificationId);
                                // Base64 flag 0 is the default encoding. A null byte array makes
                                // encodeToString throw, which the Throwable catch logs, so nothing
                                // is stored or sent.
                                json.put(dataKey, Base64.encodeToString(attachmentData, 0));

                                String payload = json.toString();
                                ItemDbStore.getInstance().addItem(new PushEvent(now2, payload, (byte) 6, now2));

                                ContentPacket contentPkt = new ContentPacket();
                                contentPkt.flags = 128;
                                // The cast keeps the low 32 bits of the millisecond time, so the
                                // id can be negative: 1,700,000,000,000 becomes -807,049,216.
                                contentPkt.messageId = (int) now2;
                                contentPkt.topic = PushConfig.clientId;
                                contentPkt.payload = payload;
                                // The bytes travel raw in extra as well as Base64 text inside the
                                // payload.
                                contentPkt.extra = attachmentData;
                                contentPkt.alias = contentPkt.topic;
                                CoreManager.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, contentPkt, false);

                                // The payload is logged only for notification ids that start with
                                // a prefix from StringDecoder.
                                if (notificationId != null && notificationId.startsWith(StringDecoder._se_v1("").intern())) {
                                    Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(payload)));
                                }
                            } catch (Throwable t) {
                                Logger2.log(errorLogPrefix + t.toString());
                            }
                        }
                    }
                    break;

                // Heartbeat branch, gated by heartbeatConfigEnabled: saves the interval, runs a
                // SilentTimeTask, and while running sends a ping at most once every 5000 ms.
                case 9:
                    if (SdkConfig.heartbeatConfigEnabled) {
                        int interval = params.getInt(StringDecoder._se_v1("").intern(), 0);
                        PushConfig.appContext.getPackageName();
                        SdkConfig.heartbeatInterval = interval;
                        SilentTimeManager stm = SilentTimeManager.getInstance();
                        TaskExecutor.getInstance().execute(new SilentTimeTask(stm), false, true);
                        if (PushConfig.running) {
                            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                            // With lastPingTime at 20,000 a call at 24,000 gives 4,000 and sends
                            // nothing; one at 25,001 gives 5,001, sends a ping and moves
                            // lastPingTime.
                            if (System.currentTimeMillis() - PushConfig.lastPingTime > 5000L) {
                                PushConfig.lastPingTime = System.currentTimeMillis();
                                // Builds the singleton if needed, and with it the handler table;
                                // the returned instance is not used because sendPing is static.
                                getInstance();
                                sendPing();
                            }
                        }
                    }
                    break;

                // Feedback branch with duplicate removal: nothing happens when filterEnabled is
                // off or taskCount is above 200. Because the test is strictly greater than, counts
                // 0 to 200 pass, so up to 201 reports go out.
                case 10:
                    boolean filterBlocked = SdkConfig.filterEnabled;
                    int eventCount = PushConfig.taskCount;
                    if (!SdkConfig.filterEnabled || PushConfig.taskCount > 200) {
                        break;
                    }

                    String mid = params.getString(contentKey);
                    String pkgName = params.getString(StringDecoder._se_v1("").intern());
                    String act = params.getString(StringDecoder._se_v1("").intern());

                    String separator = StringDecoder._se_v1("").intern();
                    // The key joins the three bundle strings with a separator; a combination
                    // already present in filterDistribution is not reported again.
                    String threshold = mid + separator + pkgName + separator + act;

                    if (PushConfig.filterDistribution.get(threshold) == null) {
                        long timestamp = System.currentTimeMillis();

                        PushTaskBean event = new PushTaskBean();
                        // The first bundle string becomes the task id and the second becomes the
                        // message id of the feedback bean.
                        event.setTaskId(mid);
                        event.setMessageId(pkgName);
                        event.setAppid(PushConfig.appId);

                        FeedbackImpl.getInstance().feedbackMessageAction(event, act);
                        // The counter and the seen-key map change only after a report has been
                        // handed to FeedbackImpl.
                        PushConfig.taskCount++;
                        PushConfig.filterDistribution.put(threshold, timestamp);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sends a two-field JSON report carrying the given status. It is not stored in ItemDbStore,
     * and a JSONException leaves the object incomplete but still sent.
     */
    public static void sendStatusReport(String status) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), status);
        } catch (JSONException e) {
        }

        String payload = json.toString();

        ContentPacket contentPkt = new ContentPacket();
        contentPkt.flags = 128;
        // Same int cast of the current time as in the command 8 branch, so the id may be negative.
        contentPkt.messageId = (int) System.currentTimeMillis();
        contentPkt.topic = StringDecoder._se_v1("").intern();
        contentPkt.payload = payload;
        contentPkt.alias = PushConfig.clientId;
        CoreManager.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, contentPkt, false);
    }

    @TargetApi(12)
    private static void forwardToNotifier(String first, String second, String third, String fourth) {
        ClientNotifier.getInstance().notifyMessage(first, second, third, fourth);
    }

    /**
     * Delegates the three strings to PermissionChecker and returns its answer unchanged.
     */
    public static boolean checkAction(String first, String second, String third) {
        return PermissionChecker.getInstance().check(first, second, third);
    }

    private static boolean checkTask(JSONObject json, PushTaskBean task) {
        return PermissionChecker.getInstance().checkTask(json, task);
    }

    /**
     * A null command returns false; every other command returns true, whether or not a handler is
     * registered for its type.
     */
    @Override
    public final boolean dispatchMessage(Command cmd) {
        if (cmd == null) {
            return false;
        }

        // Looked up before the type checks; an unregistered type yields null, and the handler call
        // below is then skipped.
        TaskBase handler = handlers.get(cmd.type);

        // Any of these six packet classes resets the clock manager before the handler runs.
        if (cmd instanceof ReplyMessage || cmd instanceof StatusPacket ||
                cmd instanceof ServerMessage || cmd instanceof SessionPacket ||
                cmd instanceof ActionMessage || cmd instanceof StatusMessage) {
            String type = cmd.getClass().getName();
            Logger2.log(StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern());
            ClockManager.Holder.getInstance().reset();
        }

        // These three classes also zero reconnectInterval and initialise the heartbeat cache. A
        // zero interval makes the skip test in scheduleRetry false, so the next scheduleRetry call
        // schedules a check.
        if (cmd instanceof StatusPacket || cmd instanceof ServerMessage || cmd instanceof SessionPacket) {
            PushConfig.reconnectInterval = 0L;
            HeartbeatManager cache = XfrManager.getInstance().getCache();
            cache.initialize();
        }

        if (handler != null) {
            handler.dispatchMessage(cmd);
        }

        // Runs after the handler for every non-null command, including types that have no handler.
        HeartbeatTimer.getInstance().scheduleNext();
        return true;
    }

    /**
     * Reacts to three kinds of event and always returns false.
     */
    @Override
    public final boolean onEvent(Object event) {
        ConnectionManager connectionManager = CoreManager.Holder.getInstance().connectionManager;

        // A Command is forwarded only while a connection manager exists; otherwise it matches
        // neither task branch and is ignored.
        if (event instanceof Command && connectionManager != null) {
            ConnectionManager.submitCommand((Command) event);
        } else if (event instanceof StartTask) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // The cache is reset, the scheduler moves to READY, and only then does the heartbeat
            // start.
            XfrManager.getInstance().getCache().reset();
            HeartbeatManager cache = XfrManager.getInstance().getCache();
            TaskScheduler.getInstance().schedule(TaskScheduler.TaskPhase.READY);
            cache.startHeartbeat();
            if (ConnectionManager.isPushDisabled()) {
                Logger2.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
            } else {
                Logger2.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
            }
            // Pending ConnectEvent entries are taken off the executor's event bus, when one
            // exists, before the session reset.
            EventBus<?> bus = TaskExecutor.getInstance().eventBus;
            if (bus != null) {
                bus.remove(ConnectEvent.class);
            }
            // Passes false here; restartPush passes true.
            ConnectionManager.resetSession(false);
        } else if (event instanceof StopTask) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            // The offline notice is sent only on a running-to-stopped change, so repeated StopTask
            // events notify once.
            if (PushConfig.running) {
                PushConfig.running = false;
                Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
                ClientNotifier.getInstance().notifyOffline();
            }

            ConnectionState.retryIndex = -1;
            // When a reconnect is pending only log lines follow; otherwise the heartbeat is
            // refreshed only when CryptoHelper is loaded and pingEnabled is set.
            if (PushConfig.needReconnect) {
                Logger2.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
                Logger2.log(StringDecoder._se_v1("").intern());
            } else if (CryptoHelper.isLoaded()) {
                if (PushConfig.pingEnabled) {
                    ConnectionManager.refreshHeartbeat();
                } else {
                    Logger2.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
                }
            } else {
                Logger2.log(ConnectionManager.logPrefix + StringDecoder._se_v1("").intern());
            }
        }

        return false;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check inside it stops two threads from both building one.
     */
    public static PushCommandDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushCommandDispatcher.class) {
                if (instance == null) {
                    instance = new PushCommandDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the session with true, then starts PermissionChecker when it reports ready; the first
     * getInstance result is not used because isReady is static.
     */
    public static void restartPush() {
        CoreManager.Holder.getInstance();
        ConnectionManager.resetSession(true);

        PermissionChecker.getInstance();
        if (PermissionChecker.isReady()) {
            Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
            PermissionChecker.getInstance().start();
        }
    }

    /**
     * Sends an empty ActionMessage and returns the send result; it is the only send in this class
     * whose last argument is true.
     */
    public static int sendPing() {
        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
        return CoreManager.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, new ActionMessage(), true);
    }

    /**
     * Schedules a network check unless reconnectInterval is between 1 and 10000 ms. With 5000
     * nothing is scheduled; with 0 or 15000 a check is scheduled. A negative interval also
     * satisfies the skip test.
     */
    public static void scheduleRetry(String action) {
        Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(action)));

        if (PushConfig.reconnectInterval <= 10000 && PushConfig.reconnectInterval != 0) {
            Logger2.log(StringDecoder._se_v1("").intern() + PushConfig.reconnectInterval);
            return;
        }

        // Math.random is in [0, 1), so the value before the cast is in [1000, 1100) and the cast
        // to int gives a delay of 1000 to 1099 ms.
        int backoffMs = (int) (1000 + Math.random() * 100);
        Logger2.log(StringDecoder._se_v1("").intern() + PushConfig.reconnectInterval + StringDecoder._se_v1("").intern() + backoffMs);
        NetworkCheckTimer.getInstance().schedule((long) backoffMs);
    }

    /**
     * Does nothing while Logger2.forceLogging is set; otherwise, once nextCheckTime is in the
     * past, saves the check flag as false.
     */
    public static void checkTimeout() {
        if (Logger2.forceLogging) {
            return;
        }

        if (PushConfig.nextCheckTime < System.currentTimeMillis()) {
            StatsStore.getInstance().saveCheckFlag(false);
        }
    }

    public static void flushPendingData() {
        Logger2.flush();
    }

    // Runs the actions of push messages that were waiting.
    public static void initWorkers() {
        // The same start step restartPush performs, without the session reset before it.
        if (PermissionChecker.isReady()) {
            PermissionChecker.getInstance().start();
        }
    }

    /**
     * Each timer is started at most once: the flags store the boolean result of execute, so a
     * start that returns false is tried again on the next call. serviceStarted is only read here.
     */
    public static void startTasks() {
        if (!PushConfig.heartbeatTaskStarted) {
            PushConfig.heartbeatTaskStarted = TaskExecutor.getInstance().execute(HeartbeatTimer.getInstance(), false, true);
        }
        if (!PushConfig.reconnectTaskStarted) {
            PushConfig.reconnectTaskStarted = TaskExecutor.getInstance().execute(NetworkCheckTimer.getInstance(), true, true);
        }
        if (!PushConfig.serviceStarted) {
            CoreManager.Holder.getInstance().startService();
        }
    }

    public static Class getServiceClass(Context context) {
        return ContextProvider.Holder.getInstance().getServiceClass(context);
    }

    /**
     * Compares the intent action against five strings from StringDecoder in turn; an unmatched or
     * null action does nothing, and any Throwable is caught and logged.
     */
    private static void handleAction(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        try {
            String action = intent.getAction();

            if (StringDecoder._se_v1("").intern().equals(action)) {
                restartPush();
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                PermissionChecker.getInstance().check(intent);
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                // The executor is run only when an alarm interval is configured; 0 skips it.
                if (SdkConfig.alarmInterval != 0) {
                    TaskExecutor.getInstance().execute();
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                // screenState becomes 1 in this branch and 0 in the last one; on API level 26 and
                // above this branch also asks for a retry check.
                PushConfig.screenState = 1;
                PermissionChecker.getInstance();
                if (PermissionChecker.isReady()) {
                    PermissionChecker.getInstance().start();
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    scheduleRetry(StringDecoder._se_v1("").intern());
                }
            } else if (StringDecoder._se_v1("").intern().equals(action)) {
                PushConfig.screenState = 0;
            }
        } catch (Throwable e) {
            Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    /**
     * Sends at most one stored item per call: the first one that is under the retry limit and at
     * least 20 seconds old, and then it returns.
     */
    public static void resendPendingMessages() {
        String contentKey = StringDecoder._se_v1("").intern();

        try {
            for (PushEvent item : ItemDbStore.getInstance().items) {
                // An item is skipped once its retryCount reaches maxRetryCount - 1; with a limit
                // of 3, items with 2 or more retries are passed over.
                if (item.retryCount >= SdkConfig.maxRetryCount - 1) {
                    Logger2.log(StringDecoder._se_v1("").intern() + item.retryCount + StringDecoder._se_v1("").intern() + item.id);
                    continue;
                }

                // An item saved at 100,000 becomes eligible when the clock reaches 120,000.
                if (item.time + 20000 <= System.currentTimeMillis()) {
                    long nowMs = System.currentTimeMillis();

                    JSONObject json = new JSONObject(item.content);
                    ContentPacket contentPkt = new ContentPacket();
                    contentPkt.flags = 128;
                    contentPkt.messageId = (int) nowMs;
                    contentPkt.topic = StringDecoder._se_v1("").intern();

                    // When the stored JSON holds this key, its Base64 text is decoded into the
                    // packet's extra bytes. The payload is then taken from item.content, the
                    // stored string, not from the edited json object.
                    if (json.has(contentKey)) {
                        contentPkt.extra = Base64.decode(json.optString(contentKey).getBytes(), 0);
                        json.remove(contentKey);
                    }

                    contentPkt.payload = item.content;
                    contentPkt.alias = PushConfig.clientId;
                    Logger2.log(StringDecoder._se_v1("").intern() + item.content);

                    ItemDbStore store = ItemDbStore.getInstance();
                    long itemId = item.id;
                    long lastUpdate = System.currentTimeMillis();

                    // The stored copy found by id gets the new time and one more retry, saved
                    // through a StoreTask. When no copy is found the packet is still sent but the
                    // counters stay the same.
                    PushEvent existingItem = store.findById(itemId);
                    if (existingItem != null) {
                        existingItem.time = lastUpdate;
                        existingItem.retryCount++;
                        TaskExecutor.getInstance().execute(new StoreTask(store, ItemDbStore.toContentValues(existingItem), itemId), true, true);
                    }

                    CoreManager.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, contentPkt, false);
                    return;
                }
            }
        } catch (Throwable e) {
            // A JSON parse failure or any other Throwable ends the scan for this call, after a log
            // line.
            Logger2.log(StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    /**
     * Sends a two-field JSON report holding the current time; like sendStatusReport it is not
     * stored for resending.
     */
    public static void sendTimeReport() {
        long nowMs = System.currentTimeMillis();

        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            json.put(StringDecoder._se_v1("").intern(), String.valueOf(nowMs));
        } catch (JSONException e) {
        }

        String payload = json.toString();
        ContentPacket contentPkt = new ContentPacket();
        contentPkt.flags = 128;
        contentPkt.messageId = (int) nowMs;
        contentPkt.topic = StringDecoder._se_v1("").intern();
        contentPkt.payload = payload;
        contentPkt.alias = PushConfig.clientId;

        CoreManager.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, contentPkt, false);
        Logger2.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    /**
     * Deletes log files in a fixed directory whose date part lies more than six days away from
     * today, in either direction.
     */
    public static void cleanOldLogs() {
        String path = StringDecoder._se_v1("").intern();
        File logDir = new File(path);
        if (!logDir.exists()) {
            return;
        }

        String[] files = logDir.list();
        if (files == null) {
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        String todayDate = dateFormat.format(new Date());

        String prefix = PushConfig.filePrefix;
        // A null PushConfig.filePrefix is replaced by a default prefix from StringDecoder.
        if (prefix == null) {
            prefix = StringDecoder._se_v1("").intern();
        }

        for (int i = 0, len = files.length; i < len; i++) {
            int l = files[i].length();

            // A match needs the prefix, the suffix from StringDecoder, and exactly 15 characters
            // after the prefix, because the first l - 15 characters must equal it.
            if (files[i].startsWith(prefix) && files[i].endsWith(StringDecoder._se_v1("").intern()) &&
                    l > prefix.length() + 14 && prefix.equals(files[i].substring(0, l - 15))) {
                // Skips one character after the prefix and the last four, leaving ten: for a
                // prefix of length 5 and a name of length 20 this is substring(6, 16).
                String dateStr = files[i].substring(prefix.length() + 1, l - 4);

                try {
                    Date fileDate = dateFormat.parse(dateStr);

                    Date today = dateFormat.parse(todayDate);
                    // Integer division by 86,400,000 ms counts whole days, and abs makes
                    // future-dated files count the same; a difference of 7 days deletes the file,
                    // 6 keeps it.
                    long daysDiff = Math.abs((today.getTime() - fileDate.getTime()) / 86400000);

                    if (daysDiff > 6) {
                        // The directory path and the file name are joined with no separator added
                        // between them.
                        String filePath = path + files[i];
                        File logFile = new File(filePath);
                        if (logFile.exists()) {
                            logFile.delete();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private static boolean isDisabled() {
        return false;
    }

    /**
     * Acts only when the switch extra is present and true: sets the CoreManager flag, records the
     * launch extra, and notifies online while running. Unlike handleIntent it leaves sessionActive
     * unchanged.
     */
    public static void handleSwitchIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String switchKey = StringDecoder._se_v1("").intern();
        if (intent.hasExtra(switchKey)) {
            boolean isPushControl = intent.getBooleanExtra(switchKey, false);
            Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(isPushControl)));
            if (isPushControl) {
                CoreManager.Holder.getInstance().setFlag(true);
                String extraKey = StringDecoder._se_v1("").intern();
                PushConfig.launchExtra = intent.hasExtra(extraKey) ? intent.getStringExtra(extraKey) : EMPTY_STRING;
                if (PushConfig.running) {
                    ClientNotifier.getInstance().notifyOnline();
                }
            }
        }
    }

    /**
     * Uploads client and device details on the executor, with a cap on uploads within each window
     * of just over a day; the persisted count and time come through StatsStore and are read back
     * from PushConfig.
     */
    public final void uploadDeviceInfo() {
        try {
            long now = System.currentTimeMillis();
            long msSinceUpload = now - PushConfig.lastUploadTime;
            // 24 * 3600 * 1000 is 86,400,000, which fits in an int; the window resets only when
            // strictly more than that has passed since lastUploadTime.
            boolean isNewDay = msSinceUpload - 24 * 3600 * 1000 > 0;

            if (isNewDay) {
                StatsStore.getInstance().saveUploadCount(0);
                StatsStore.getInstance().saveUploadTime(System.currentTimeMillis());
            }

            // Counts 0 to 5 pass, so up to six uploads start per window; the count is saved before
            // the task runs, so a task that later fails still uses up a slot.
            if (PushConfig.uploadRetryCount <= 5) {
                StatsStore.getInstance().saveUploadCount(PushConfig.uploadRetryCount + 1);
                TaskExecutor.getInstance().execute(new Task() {
                    private boolean retryable = true;

                    @Override
                    public final void run() {
                        // Refreshed before ClientInfo is built, and the DeviceInfo2 getters are
                        // read further down.
                        DeviceInfo2.refresh();

                        try {
                            ClientInfo info = new ClientInfo();
                            // The ClientInfo timestamp is the one value used for the stored item's
                            // time, its fourth field and the packet's message id.
                            long startTs = info.timestamp;

                            JSONObject data = new JSONObject();

                            // Null fields become EMPTY_STRING so that every key appears in the
                            // upload.
                            data.put(StringDecoder._se_v1("").intern(), info.pkgName == null ? EMPTY_STRING : info.pkgName);
                            data.put(StringDecoder._se_v1("").intern(), info.appId == null ? EMPTY_STRING : info.appId);
                            data.put(StringDecoder._se_v1("").intern(), info.appKey == null ? EMPTY_STRING : info.appKey);
                            data.put(StringDecoder._se_v1("").intern(), info.deviceId == null ? EMPTY_STRING : info.deviceId);
                            data.put(StringDecoder._se_v1("").intern(), info.status == null ? EMPTY_STRING : info.status);
                            data.put(StringDecoder._se_v1("").intern(), info.sdkInfo == null ? EMPTY_STRING : info.sdkInfo);
                            data.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            data.put(StringDecoder._se_v1("").intern(), info.brand == null ? EMPTY_STRING : info.brand);
                            data.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + (info.imsi == null ? EMPTY_STRING : info.imsi));
                            data.put(StringDecoder._se_v1("").intern(), info.token == null ? EMPTY_STRING : info.token);
                            data.put(StringDecoder._se_v1("").intern(), info.secret == null ? EMPTY_STRING : info.secret);
                            data.put(StringDecoder._se_v1("").intern(), info.osVersion == null ? EMPTY_STRING : info.osVersion);
                            data.put(StringDecoder._se_v1("").intern(), info.osType == null ? EMPTY_STRING : info.osType);
                            data.put(StringDecoder._se_v1("").intern(), DeviceInfo2.getDeviceId());
                            data.put(StringDecoder._se_v1("").intern(), DeviceInfo2.getOsType());
                            data.put(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(info.region) ? EMPTY_STRING : info.region);
                            data.put(StringDecoder._se_v1("").intern(), PushConfig.sdkVersion == null ? EMPTY_STRING : PushConfig.sdkVersion);

                            String partnerName = ContextProvider.Holder.getInstance().getServiceClass(PushConfig.appContext).getName();
                            // The service class name is added only when it differs from the
                            // default class.
                            if (!CoreConstants.serviceClassName.equals(partnerName)) {
                                data.put(StringDecoder._se_v1("").intern(), partnerName);
                            }

                            ContextProvider.Holder.getInstance();
                            String region2 = ContextProvider.getRegion(PushConfig.appContext);
                            data.put(StringDecoder._se_v1("").intern(), region2);

                            int notifEnabled = EnvironmentChecker.notificationsEnabled(PushConfig.appContext) ? 1 : 0;
                            data.put(StringDecoder._se_v1("").intern(), notifEnabled);

                            data.put(StringDecoder._se_v1("").intern(), Codec.encodeString(PushConfig.deviceSecret, "").replaceAll(StringDecoder._se_v1("").intern(), ""));

                            JSONObject action = new JSONObject();
                            action.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            action.put(StringDecoder._se_v1("").intern(), String.valueOf(info.timestamp));
                            action.put(StringDecoder._se_v1("").intern(), data);

                            String payload = action.toString();
                            Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(payload)));

                            ItemDbStore store = ItemDbStore.getInstance();
                            // The item is stored only when a store instance exists, but the packet
                            // is sent in either case.
                            if (store != null) {
                                store.addItem(new PushEvent(startTs, payload, (byte) 5, startTs));
                            }

                            ContentPacket contentPkt = new ContentPacket();
                            contentPkt.flags = 128;
                            contentPkt.messageId = (int) startTs;
                            contentPkt.topic = StringDecoder._se_v1("").intern();
                            contentPkt.payload = payload;
                            contentPkt.alias = PushConfig.clientId;
                            CoreManager.Holder.getInstance().connectionManager.send(StringDecoder._se_v1("").intern() + PushConfig.clientId, contentPkt, false);

                            // Device info is saved only when Codec reports that it differs from
                            // the copy already saved.
                            if (!Codec.isEqual(PushConfig.savedDeviceInfo, PushConfig.deviceInfo)) {
                                StatsStore.getInstance().saveDeviceInfo(PushConfig.deviceInfo);
                            }
                        } catch (Throwable e) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable e) {
        }
    }
}
