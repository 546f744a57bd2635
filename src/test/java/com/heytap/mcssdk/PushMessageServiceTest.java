/*
 * Drives the push SDK's message handling under Robolectric in two ways: it starts
 * PushMessageService with host intents, and it feeds modes straight to each ModeProcessor that
 * PushService holds. Before each test, one AppCallbacks object is installed as all four
 * PushService callbacks, and it is removed afterwards, so a test reads only the calls it caused
 * from that object's lists. Processors hand some work to ThreadHelper's worker thread, so every
 * helper then waits on a latch task queued behind that work before the test asserts. The tests
 * cover command result codes, data messages and their statistic broadcasts, cancel commands,
 * default notification channel creation, and intents that no parser takes.
 */
package com.heytap.mcssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.heytap.mcssdk.dispatch.ModeProcessor;
import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.notification.NotificationChannelHelper;
import com.heytap.mcssdk.utils.PushSettings;
import com.heytap.mcssdk.utils.ThreadHelper;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push host's intents through the app's PushMessageService. Every extra key is the hidden ""
 * here, so an intent carries one value: its type, and every field parsed from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {

    /** Records each callback the app gets, as "name:args". */
    static final class AppCallbacks implements ICallBackResultService, IDataMessageCallBackService,
            ISetAppNotificationCallBackService, IGetAppNotificationCallBackService {
        /**
         * Kept in arrival order, and tests compare the whole list, so both order and repeats
         * matter.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Data messages are kept as objects rather than strings so their parsed fields can be
         * checked.
         */
        final List<DataMessage> messages = new ArrayList<>();

        /**
         * Each callback appends one string with the status first, so onRegister(0, "reg-1")
         * records "register:0,reg-1".
         */
        public void onRegister(int status, String registerId) { calls.add("register:" + status + "," + registerId); }
        public void onUnRegister(int status) { calls.add("unregister:" + status); }
        public void onSetPushTime(int status, String pushTime) { calls.add("pushTime:" + status + "," + pushTime); }
        public void onGetPushStatus(int status, int pushStatus) { calls.add("pushStatus:" + status + "," + pushStatus); }
        public void onGetNotificationStatus(int status, int value) { calls.add("notificationStatus:" + status + "," + value); }
        public void onError(int status, String message) { calls.add("error:" + status + "," + message); }
        public void onSetAppNotificationSwitch(int status) { calls.add("setSwitch:" + status); }
        public void onGetAppNotificationSwitch(int status, int appSwitch) { calls.add("getSwitch:" + status + "," + appSwitch); }
        /**
         * Adds nothing to calls, so a data message never shows up in the calls list.
         */
        public void processMessage(Context context, DataMessage message) { messages.add(message); }
    }

    /**
     * Also the source of the broadcasts that tests read back through shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppCallbacks callbacks = new AppCallbacks();

    /**
     * PushService is a singleton shared by every test, so the stored register id is reset here;
     * otherwise a "reg-1" left by an earlier test would break the assertNull in
     * commandWithoutAppCallbackReachesNobody.
     */
    @Before
    public void setAppCallbacks() {
        PushService service = PushService.getInstance();
        service.setRegisterID(null);
        service.setPushCallback(callbacks);
        service.setDataMessageCallBack(callbacks);
        service.setPushSetAppNotificationCallBack(callbacks);
        service.setPushGetAppNotificationCallBack(callbacks);
    }

    /**
     * Also called directly by a test that needs the service to run with no callbacks at all.
     */
    @After
    public void clearAppCallbacks() {
        PushService service = PushService.getInstance();
        service.setPushCallback(null);
        service.setDataMessageCallBack(null);
        service.setPushSetAppNotificationCallBack(null);
        service.setPushGetAppNotificationCallBack(null);
    }

    /** Waits until the channel's worker has run everything handed to it so far. */
    private static void flushWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadHelper.execute(done::countDown);
        // The five-second bound turns a stuck worker into a failed assertion instead of a hung
        // test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void startService(Intent intent) throws InterruptedException {
        // create() and startCommand(0, 1) run onCreate and onStartCommand on the test thread;
        // flushWorker then waits for anything they queued.
        Robolectric.buildService(PushMessageService.class, intent).create().startCommand(0, 1);
        flushWorker();
    }

    private static Intent hostIntent(String value) {
        return new Intent().putExtra("", value);
    }

    /**
     * Skips the service and its intent parsing: every processor sees the mode together with the
     * current data-message callback.
     */
    private static void process(Context context, BaseMode mode) throws InterruptedException {
        PushService service = PushService.getInstance();
        for (ModeProcessor processor : service.getProcessors()) {
            processor.process(context, mode, service.getDataMessageCallBack());
        }
        flushWorker();
    }

    /**
     * The result code picks which app callback fires, the status becomes its first argument, and
     * the content is its payload.
     */
    private static CommandMode command(int code, int status, String content) {
        CommandMode mode = new CommandMode();
        mode.setResultCode(code);
        mode.setStatus(status);
        mode.setContent(content);
        return mode;
    }

    @Test
    public void commandResultsReachTheAppCallbackByCode() throws InterruptedException {
        // Through the manifest's service: the type 4105 is also read as the result code, which no case takes.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, PushMessageService.class), 0));
        // Type 4105 passes through the service, but the calls list stays empty.
        startService(hostIntent("4105"));
        assertEquals(new ArrayList<String>(), callbacks.calls);

        // A status of 0 stores the content as the register id; the status-3 register below reaches
        // the app but leaves "reg-1" stored.
        process(app, command(12289, 0, "reg-1"));
        assertEquals("reg-1", PushService.getInstance().getRegisterID());
        process(app, command(12289, 3, "reg-2"));
        assertEquals("a failed register keeps the stored id", "reg-1", PushService.getInstance().getRegisterID());
        process(app, command(12290, 0, null));
        // 12298 passes "8-22" through as the push time, and 12306 parses "1" into the push status
        // 1.
        process(app, command(12298, 0, "8-22"));
        process(app, command(12306, 0, "1"));
        // Content that isn't a number gives the notification status value 0.
        process(app, command(12309, 0, "not a number"));
        process(app, command(12287, -1, "failed"));
        // 12316 and 12317 both reach onSetAppNotificationSwitch, carrying only their status, 0 and
        // 1.
        process(app, command(12316, 0, null));
        process(app, command(12317, 1, null));
        process(app, command(12318, 0, "2"));
        // For 12318, "2" gives the switch value 2, while "off" gives 0.
        process(app, command(12318, 0, "off"));
        process(app, command(12000, 0, "unknown code"));
        // Twelve commands give eleven entries, because code 12000 reaches no callback.
        assertEquals(java.util.Arrays.asList("register:0,reg-1", "register:3,reg-2", "unregister:0", "pushTime:0,8-22",
                "pushStatus:0,1", "notificationStatus:0,0", "error:-1,failed", "setSwitch:0", "setSwitch:1",
                "getSwitch:0,2", "getSwitch:0,0"), callbacks.calls);
    }

    @Test
    public void withoutCallbacksSetTheServiceHandsOnToTheAppsPushCallback() throws InterruptedException {
        // With no data callback set, the 4103 value is written instead to the "push_callback"
        // preferences under the key "processMessage".
        clearAppCallbacks();
        startService(hostIntent("4103"));
        assertEquals("4103", app.getSharedPreferences("push_callback", Context.MODE_PRIVATE).getString("processMessage", null));
    }

    @Test
    public void commandWithoutAppCallbackReachesNobody() throws InterruptedException {
        // Only the push callback is removed, and the data callback stays set. Without the push
        // callback, a successful register stores no id and the switch result reaches nobody.
        PushService.getInstance().setPushCallback(null);
        process(app, command(12289, 0, "reg-1"));
        process(app, command(12316, 0, null));
        assertNull(PushService.getInstance().getRegisterID());
        assertTrue(callbacks.calls.isEmpty());
    }

    @Test
    public void dataMessageIntentReachesProcessMessageAndIsReported() throws InterruptedException {
        startService(hostIntent("4103"));

        assertEquals(1, callbacks.messages.size());
        DataMessage message = callbacks.messages.get(0);
        // The one value serves as the message id and, read as an int, as the notify id 4103.
        assertEquals("4103", message.getMessageID());
        assertEquals(4103, message.getNotifyID());
        assertEquals("a data extra that is no JSON holds no command", 0, message.getMsgCommand());
        // The service sends a statistics broadcast for the message, and it is the first broadcast
        // recorded.
        Intent report = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("4103", report.getStringExtra(StatisticUtils.EXTRA_MESSAGE_ID));
        assertEquals("", report.getStringExtra(StatisticUtils.EXTRA_EVENT_ID));
    }

    /** A context where the hidden service name "" finds the NotificationManager, as it would with the names decoded. */
    static final class NamedServiceContext extends ContextWrapper {
        /**
         * Counts every lookup so the channel test can show that a second createDefaultChannel
         * makes none.
         */
        int lookups;

        NamedServiceContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            lookups++;
            // Only the empty name is redirected; any other name is passed through unchanged.
            return super.getSystemService(name.isEmpty() ? Context.NOTIFICATION_SERVICE : name);
        }
    }

    private static DataMessage cancelCommand() {
        DataMessage cancel = new DataMessage();
        // A command of 1 selects cancelling; notify id 7 matches the notification posted in the
        // test, and "m-7" and "cancel" are read back from the report.
        cancel.setMsgCommand(1);
        cancel.setNotifyID(7);
        cancel.setMessageID("m-7");
        cancel.setEventId("cancel");
        return cancel;
    }

    @Test
    public void cancelCommandCancelsTheNotificationAndReportsIt() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting id 7 first lets a real cancel show as the manager's count dropping from 1 to 0.
        manager.notify(7, new Notification());
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch failed = new CountDownLatch(1);
        // The worker's exception only reaches the default handler, so the handler is swapped here
        // and restored in finally to keep later tests unaffected.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            failure.set(e);
            failed.countDown();
        });
        try {
            process(app, cancelCommand());
            // the worker hands on its failure after the task has ended
            failed.await(5, TimeUnit.SECONDS);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // getSystemService("") gives no NotificationManager: the cancel throws before it cancels or reports.
        assertTrue(failure.get() instanceof NullPointerException);
        // The notification is still posted and nothing was broadcast, so the failure came before
        // both steps.
        assertEquals(1, shadowOf(manager).size());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // The same command, run through the context that resolves the empty name, cancels
        // notification 7 and sends the report.
        process(new NamedServiceContext(app), cancelCommand());
        assertEquals(0, shadowOf(manager).size());
        Intent report = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("cancel", report.getStringExtra(StatisticUtils.EXTRA_EVENT_ID));
        assertEquals("m-7", report.getStringExtra(StatisticUtils.EXTRA_MESSAGE_ID));
        assertTrue("a cancel command is not handed to the app", callbacks.messages.isEmpty());
    }

    @Test
    public void defaultChannelIsMadeOnceNamedFromTheResource() throws InterruptedException {
        // PushSettings is shared across tests, so the flag is cleared to force a fresh attempt.
        PushSettings.getInstance().setDefaultChannelCreated(false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        startService(hostIntent("4096"));
        // The hidden service name gives no NotificationManager: no channel, and the flag stays unset to try again.
        assertTrue(manager.getNotificationChannels().isEmpty());
        assertFalse(PushSettings.getInstance().hasDefaultChannelCreated());

        NamedServiceContext context = new NamedServiceContext(app);
        new NotificationChannelHelper().createDefaultChannel(context);
        // The second call finds the flag set and returns before any service lookup, which is why
        // lookups stays at 1.
        new NotificationChannelHelper().createDefaultChannel(context);
        flushWorker();
        assertEquals(1, context.lookups);
        assertEquals(1, manager.getNotificationChannels().size());
        NotificationChannel channel = manager.getNotificationChannels().get(0);
        // The name and the default importance come from the one channel created by the first call.
        assertEquals("System Default Channel", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertTrue(PushSettings.getInstance().hasDefaultChannelCreated());
    }

    @Test
    public void unknownTypeIsParsedByNoParserAndReachesNobody() throws InterruptedException {
        // An unknown number, text that isn't a number, and a null intent each leave the callbacks,
        // messages and broadcasts empty.
        startService(hostIntent("5000"));
        startService(hostIntent("not a type"));
        startService(null);
        assertTrue(callbacks.calls.isEmpty());
        assertTrue(callbacks.messages.isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
