/*
 * Drives the host's commands through the app's manifest receiver and their handlers, and checks
 * the results. It covers shown notifications, reports sent back to the host, callbacks,
 * preferences, component states and stats. Every test starts with an enabled host package, push
 * initialised with a recording callback, verification off, Wi-Fi as the active network, and a
 * local HTTP server that returns a small PNG for any path. hostSends delivers a broadcast, then
 * flush waits for the command worker and idles the main looper. sentToHost turns the service
 * intents aimed at the host into "type:value" strings, so the assertions read as the exchange
 * between app and host.
 */
package com.vivo.push.command2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vivo.push.Command;
import com.vivo.push.PushCenter;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ComponentStateCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.CommandService;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.sdk.PushMessageReceiver;
import com.vivo.push.util.NotificationJsonUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.StatsRecorder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The push host's commands through the app's PushMessageReceiver (from the manifest) and their
 * handlers. Every field key and action is the hidden "": a host intent carries its type under
 * Command.EXTRA_COMMAND_TYPE and one field value under "". What the app sends to the host goes out
 * as service intents to the host package that serves the action "".
 */
@RunWith(RobolectricTestRunner.class)
public class HostCommandTest {
    /** Sorts after the app's package, which answers the host's action too. */
    private static final String HOST = "org.push.host";

    /** Records what reaches the app's callback. */
    static final class AppCallback implements PushMessageCallback {
        /**
         * The list is synchronized and the flags below are volatile, so that what a handler thread
         * records or reads matches what the test thread sets or checks.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        /**
         * Its value is returned from onNotificationMessageArrived; when true, the notification is
         * not shown and a 2120 report goes back to the host.
         */
        volatile boolean takesNotifications;
        /**
         * When false, the handlers skip downloading pictures but still show the notification.
         */
        volatile boolean allowNet = true;

        public boolean onNotificationMessageArrived(Context context, String json) {
            calls.add("arrived");
            return takesNotifications;
        }

        public boolean isAllowNet(Context context) {
            return allowNet;
        }

        public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
            calls.add("message:" + message.unpackToJson());
        }

        public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
            calls.add("clicked:" + message.getTitle());
        }

        public void onTagsResult(Context context, int code, List<String> tags, List<String> failed, String requestId) {
            calls.add("tags:" + code + tags + failed);
        }

        public void onAliasResult(Context context, int code, List<String> alias, List<String> failed, String requestId) {
            calls.add("alias:" + code + alias + failed);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AppCallback callback = new AppCallback();
    private HttpServer server;
    /**
     * Request paths are kept in arrival order, so tests can check both which pictures were fetched
     * and in what order.
     */
    private final List<String> fetched = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // The host must be installed before init, because sends look up the host package and its
        // service.
        installHost(true);
        PushCenter.getInstance().init(app, callback);
        // Verification is off by default here, so unsigned host commands are handled rather than
        // answered with a 1021 report.
        PushCenter.getInstance().setVerifyEnabled(false);
        PushCenter.getInstance().onDebugEnabled();
        // With Wi-Fi active, both the icon and the big picture are downloaded.
        useNetwork(ConnectivityManager.TYPE_WIFI);

        // The same 4x4 PNG is returned for every path, so any image URL works for the tests.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port; url() reads it back from the server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path is recorded before the response is sent, so a request shows in fetched even
            // if decoding the picture fails later.
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, so the next test can create its own.
        server.stop(0);
    }

    /**
     * Installing again under the same package name replaces the package info, which is how a test
     * disables the host. The service is only added if it is not there already, so it stays
     * registered.
     */
    private void installHost(boolean enabled) {
        PackageInfo host = new PackageInfo();
        host.packageName = HOST;
        host.setLongVersionCode(1400);
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = HOST;
        host.applicationInfo.enabled = enabled;
        packages.installPackage(host);
        ComponentName service = new ComponentName(HOST, HOST + ".PushService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(""));
    }

    private void useNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This network becomes the active one, and the picture rules read its type to tell Wi-Fi
        // from mobile data.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Sends the host's intent to the manifest's receiver, as the host does. */
    private void hostSends(int type, Bundle field) {
        // The intent targets the receiver class explicitly, so delivery does not depend on the
        // hidden action.
        Intent intent = new Intent().setComponent(new ComponentName(app, PushMessageReceiver.class));
        intent.putExtra(Command.EXTRA_COMMAND_TYPE, type);
        // putExtras merges in the single field value that the test built.
        intent.putExtras(field);
        app.sendBroadcast(intent);
        // Idling delivers the broadcast to the receiver; flush then lets the handlers it queued
        // run to the end.
        shadowOf(Looper.getMainLooper()).idle();
        flush();
    }

    private static Bundle field(String value) {
        Bundle field = new Bundle();
        field.putString("", value);
        return field;
    }

    /** Waits for the channel's worker (twice: a handler queues its callback behind itself), then runs what it posted to the main thread. */
    private static void flush() {
        // Each round queues a countdown behind the tasks already queued and waits up to five
        // seconds for it; a timeout fails the test.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.execute(done::countDown);
            try {
                assertTrue(done.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Idling afterwards runs whatever the worker posted to the main thread, such as showing a
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with a 10 ms sleep and a flush each time, so picture downloads and
     * posted work can finish; the final assertion fails if the condition never becomes true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            flush();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The commands sent to the host, as "type:value under the hidden key". */
    private List<String> sentToHost() {
        List<String> sent = new ArrayList<>();
        // The started-service list is copied before iterating, so it is read as a fixed snapshot.
        for (Intent intent : new ArrayList<>(shadowOf(app).getAllStartedServices())) {
            // Only intents aimed at the host package that carry a command type count, which leaves
            // out the channel's bind intents.
            if (HOST.equals(intent.getPackage()) && intent.hasExtra(Command.EXTRA_COMMAND_TYPE)) {
                // For example, a report of type 2012 whose field holds 6 becomes "2012:6".
                sent.add(intent.getIntExtra(Command.EXTRA_COMMAND_TYPE, 0) + ":" + intent.getExtras().get(""));
            }
        }
        return sent;
    }

    /**
     * A null icon or picture leaves its key out, so no download is attempted for it.
     */
    private String notificationJson(String title, String icon, String picture) throws Exception {
        JSONObject item = new JSONObject().put("title", title).put("content", "text");
        if (icon != null) {
            item.put("iconUrl", url(icon));
        }
        if (picture != null) {
            item.put("purePicUrl", url(picture));
        }
        return item.toString();
    }

    @Test
    public void notificationIsShownWithItsPicturesAndReported() throws Exception {
        // Type 4 is a notification; both picture URLs point to the local server.
        hostSends(4, field(notificationJson("hello", "/icon.png", "/picture.png")));
        // the id is the command's timestamp, which the hidden keys leave at -1
        await(() -> shadowOf(notifications).getNotification(NotifyAdapterUtil.TAG, -1) != null);
        Notification shown = shadowOf(notifications).getNotification(NotifyAdapterUtil.TAG, -1);
        assertEquals("hello", shadowOf(shown).getContentTitle());
        assertNotNull(shadowOf(shown).getBigPicture());
        assertNotNull(shown.getLargeIcon());
        // The icon is fetched before the big picture.
        assertEquals(Arrays.asList("/icon.png", "/picture.png"), fetched);
        assertEquals(Arrays.asList("arrived"), callback.calls);
        assertEquals("the token ack, then the shown report (host version 1400)", Arrays.asList(2013 + ":-1", 2012 + ":6"), sentToHost());
    }

    @Test
    public void picturesStayOffMobileDataAndOffTheNetworkWhenTheAppSaysSo() throws Exception {
        // On mobile data the icon is still downloaded, but the big picture is left out unless the
        // notification allows it.
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        hostSends(4, field(notificationJson("mobile", "/icon.png", "/picture.png")));
        await(() -> shadowOf(notifications).size() == 1);
        assertEquals(Arrays.asList("/icon.png"), fetched);
        assertNull(shadowOf(shadowOf(notifications).getNotification(NotifyAdapterUtil.TAG, -1)).getBigPicture());

        // showBigPicOnMobileNet lets the big picture be fetched on mobile data; there is no icon,
        // so the second fetch is /big.png.
        JSONObject onMobile = new JSONObject(notificationJson("mobile ok", null, "/big.png")).put("showBigPicOnMobileNet", true);
        hostSends(4, field(onMobile.toString()));
        await(() -> fetched.size() == 2);
        assertEquals("/big.png", fetched.get(1));

        // With allowNet false, the notification is shown without any download, so fetched stays at
        // two.
        callback.allowNet = false;
        // Clearing the shown notifications makes the size check below wait for the new one.
        notifications.cancelAll();
        hostSends(4, field(notificationJson("offline", "/icon.png", null)));
        await(() -> shadowOf(notifications).size() == 1);
        assertEquals(2, fetched.size());
    }

    @Test
    public void notificationEndsInItsOwnReportWhenItIsNotShown() throws Exception {
        callback.takesNotifications = true;
        hostSends(4, field(notificationJson("taken", null, null)));
        assertEquals("the app took it", Arrays.asList(2013 + ":-1", 2012 + ":2120"), sentToHost());

        callback.takesNotifications = false;
        PushCenter.getInstance().setVerifyEnabled(true);
        hostSends(4, field(notificationJson("unsigned", null, null)));
        // Entries 2 and 3 come from this send, the token ack and then this report, so index 3 is
        // the report.
        assertEquals("no app key: the signature check fails", 2012 + ":1021", sentToHost().get(3));

        app.getSharedPreferences(ClientConfigManagerImpl.PREFERENCES, 0).edit()
                .putBoolean(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false).commit();
        hostSends(4, field(notificationJson("disabled", null, null)));
        // Each send adds an ack and a report, so index 5 is the third report.
        assertEquals("push is off", 2012 + ":1020", sentToHost().get(5));
        assertEquals(0, shadowOf(notifications).size());

        // notifications switched off are not seen: the check asks getSystemService("") and gets nothing
        app.getSharedPreferences(ClientConfigManagerImpl.PREFERENCES, 0).edit().clear().commit();
        PushCenter.getInstance().setVerifyEnabled(false);
        shadowOf(notifications).setNotificationsEnabled(false);
        hostSends(4, field(notificationJson("shown anyway", null, null)));
        await(() -> shadowOf(notifications).size() == 1);
    }

    @Test
    public void passThroughMessageReachesTheAppCallback() {
        // Type 3 is a pass-through message; its JSON is passed to onTransmissionMessage.
        hostSends(3, field("{\"content\":\"hi\"}"));
        assertEquals(1, callback.calls.size());
        assertTrue(callback.calls.get(0), callback.calls.get(0).startsWith("message:") && callback.calls.get(0).contains("\"hi\""));
        // A pass-through message sends only the token ack, with no report after it.
        assertEquals(Arrays.asList(2013 + ":-1"), sentToHost());
    }

    @Test
    public void withoutACallbackSetTheReceiverHandsOnToTheAppsPushCallback() {
        // Replacing the callback with null makes the receiver fall back to the app's own push
        // callback.
        PushCenter.getInstance().init(app, null);
        hostSends(3, field("{\"content\":\"hi\"}"));
        // The app's callback writes the message JSON into the push_callback preferences under the
        // name of its method.
        assertTrue(app.getSharedPreferences("push_callback", Context.MODE_PRIVATE).getString("onTransmissionMessage", "").contains("\"hi\""));
    }

    /**
     * Skips the receiver: builds the skip handler directly, gives it the context and callback,
     * runs it on the test thread, and then flushes the work it queued.
     */
    private void click(int skipType, String skipContent) {
        InsideNotificationItem item = new InsideNotificationItem();
        item.setTitle("clicked");
        item.setSkipType(skipType);
        item.setSkipContent(skipContent);
        // The item's params end up as extras on the opened activity, as the "from" check below
        // shows.
        item.getParams().put("from", "push");
        CommandHandler handler = new NotificationSkipHandler(new NotificationCommand(app.getPackageName(), 7L, item));
        handler.context = app;
        handler.setPushCallback(callback);
        handler.run();
        flush();
    }

    @Test
    public void notificationClickOpensTheAppAUriOrAnIntentUriBySkipType() throws Exception {
        // through the receiver the click's content is read from the hidden key: it is not the app's package, so nothing happens
        hostSends(5, field(app.getPackageName()));
        assertTrue(callback.calls.isEmpty());
        assertTrue(sentToHost().isEmpty());

        // A notification with id 7 is posted first, so that cancelling it on click can be
        // observed.
        NotifyAdapterUtil.pushNotification(app, new InsideNotificationItem(), 7L, null, null);
        click(1, null);
        assertEquals("clicks cancel the push notifications", 0, shadowOf(notifications).size());
        // the running-task lookup asks getSystemService("") and fails, so the launcher activity starts
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent launched = shadowOf(app).getNextStartedActivity();
        // Skip type 1 opens the app's launcher activity, and the item's params come along as
        // extras.
        assertEquals("com.pushsdk.MainActivity", launched.getComponent().getClassName());
        assertEquals("push", launched.getStringExtra("from"));
        assertEquals(Arrays.asList("clicked:clicked"), callback.calls);
        // The click is reported with 1030.
        assertEquals(Arrays.asList(2012 + ":1030"), sentToHost());

        // Skip type 2 opens the content as a data URI.
        click(2, "https://example.org/page");
        assertEquals("https://example.org/page", shadowOf(app).getNextStartedActivity().getDataString());
        // Skip type 3 starts no activity.
        click(3, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Skip type 4 parses an intent URI and opens it only if it points into this app; the
        // opened intent has no selector.
        click(4, new Intent().setClassName(app, "com.pushsdk.MainActivity").toUri(Intent.URI_INTENT_SCHEME));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pushsdk.MainActivity", opened.getComponent().getClassName());
        assertNull(opened.getSelector());
        click(4, new Intent().setClassName("com.other", "com.other.Main").toUri(Intent.URI_INTENT_SCHEME));
        ComponentName hidden = new ComponentName(app, "com.pushsdk.Hidden");
        // The activity belongs to this app but is not exported, so the intent URI that points to
        // it is refused.
        packages.addActivityIfNotPresent(hidden).exported = false;
        click(4, new Intent().setComponent(hidden).toUri(Intent.URI_INTENT_SCHEME));
        assertNull("another app's or a non-exported activity is refused", shadowOf(app).getNextStartedActivity());
        // Six clicks were made and four reached the callback, because the two refused intent URIs
        // are neither opened nor reported.
        assertEquals("a refused intent URI is not reported", 4, callback.calls.size());
    }

    @Test
    public void revokeCancelsTheShownNotificationById() {
        // The notification is posted with id 42, and type 20 carries the id to revoke as a long
        // under the hidden key.
        NotifyAdapterUtil.pushNotification(app, new InsideNotificationItem(), 42L, null, null);
        Bundle id = new Bundle();
        id.putLong("", 41L);
        // No shown notification has id 41, so nothing is cancelled and no report is sent.
        hostSends(20, id);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue("nothing to revoke, nothing reported", sentToHost().isEmpty());

        id.putLong("", 42L);
        hostSends(20, id);
        assertEquals(0, shadowOf(notifications).size());
        // A revoke that cancels a notification is reported with 1031.
        assertEquals(Arrays.asList(2012 + ":1031"), sentToHost());

        // With verification on, an unsigned revoke is refused: the notification stays and 1021 is
        // reported.
        PushCenter.getInstance().setVerifyEnabled(true);
        NotifyAdapterUtil.pushNotification(app, new InsideNotificationItem(), 42L, null, null);
        hostSends(20, id);
        assertEquals("unsigned: kept, and reported", 1, shadowOf(notifications).size());
        assertEquals(2012 + ":1021", sentToHost().get(1));
    }

    @Test
    public void tagResultsAreStoredAndReportedToTheApp() {
        Bundle items = new Bundle();
        // The tag result carries its items as one string list under the hidden key.
        items.putStringArrayList("", new ArrayList<>(Arrays.asList("sports", "news")));
        hostSends(CommandHandlers.TYPE_TAG_RESULT, items);
        // both prefixes are the hidden "": every item is taken as the alias, and the lists read as the same one
        assertEquals("sports", PushCenter.getInstance().getAlias());
        assertTrue(PushCenter.getInstance().getTags().isEmpty());
        // The request id read from the stream is null, so the result code 0 is stored under null.
        assertEquals(Integer.valueOf(0), PushCenter.getInstance().getResult(null));
        assertEquals(Arrays.asList("alias:0[sports, news][sports, news]"), callback.calls);
    }

    @Test
    public void componentToggleSetsTheAppsPushServiceAndReceiver() {
        ComponentName service = new ComponentName(app, CommandService.class);
        ComponentName receiver = new ComponentName(app, PushMessageReceiver.class);
        // A receiver class with the same simple name in another package is declared too; it must
        // stay untouched.
        ComponentName meizuReceiver = new ComponentName(app, com.meizu.cloud.pushsdk.PushMessageReceiver.class);
        PackageManager pm = app.getPackageManager();

        Bundle states = new Bundle();
        // Service state 2 disables the service and receiver state 1 enables the receiver; state 0
        // later puts the service back to its default.
        states.putInt(ComponentStateCommand.KEY_SERVICE_STATE, 2);
        states.putInt(ComponentStateCommand.KEY_RECEIVER_STATE, 1);
        hostSends(CommandHandlers.TYPE_COMPONENT_STATE, states);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(service));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));

        // The heartbeat binds the host's channel, so disabling the receiver afterwards has a
        // connection to release.
        PushCenter.getInstance().sendCommand(new com.vivo.push.command.HeartbeatCommand());
        assertTrue("sending binds the host's channel", shadowOf(app).getBoundServiceConnections().size() > 0);
        states.putInt(ComponentStateCommand.KEY_SERVICE_STATE, 0);
        states.putInt(ComponentStateCommand.KEY_RECEIVER_STATE, 2);
        hostSends(CommandHandlers.TYPE_COMPONENT_STATE, states);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(service));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        assertEquals("disabling the receiver releases the channel", 1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals("the manifest's own receiver is found, not meizu's", PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(meizuReceiver));
    }

    @Test
    public void localCommandsPassTheGateOrBecomeAHeartbeatAndDebugCommandsSetDebug() {
        ArrayList<String> tags = new ArrayList<>(Arrays.asList("a"));
        // The StringListCommand request goes to the host as type 2002, with its list as the field
        // value.
        com.vivo.push.command.StringListCommand request = new com.vivo.push.command.StringListCommand(true, HOST, tags);
        request.setSessionId("s1");
        PushCenter.getInstance().sendCommand(request);
        assertEquals(Arrays.asList(2002 + ":[a]"), sentToHost());

        // A nonzero result code stops the send; the code is stored under the session id and
        // nothing more goes to the host.
        request.setResultCode(30001);
        PushCenter.getInstance().sendCommand(request);
        assertEquals(Integer.valueOf(30001), PushCenter.getInstance().getResult("s1"));
        assertEquals(1, sentToHost().size());

        // With the host package disabled, the request ends with 1004, and a 2001 command with no
        // field value goes to the host.
        installHost(false);
        request.setResultCode(0);
        PushCenter.getInstance().sendCommand(request);
        assertEquals("push package disabled", Integer.valueOf(1004), PushCenter.getInstance().getResult("s1"));
        assertEquals(2001 + ":null", sentToHost().get(1));

        com.vivo.push.command.IntCommand debug = new com.vivo.push.command.IntCommand();
        Bundle level = new Bundle();
        level.putInt("", 1);
        // The debug level, 1, is read from a stream, the same way the host would deliver it.
        debug.readFromStream(new com.vivo.push.PacketStream(level));
        PushCenter.getInstance().sendCommand(debug);
        assertTrue(com.vivo.push.util.LogUtil.isDebug());
        PushCenter.getInstance().storeItem("alias");
        // Sending a 2009 command then takes debug mode from the kept level and clears the stored
        // alias.
        PushCenter.getInstance().sendCommand(new com.vivo.push.command.BaseCommand2(2009));
        assertNull("debug mode from the kept level clears the kept state", PushCenter.getInstance().getAlias());
        assertFalse("the push package is disabled, so the settings go too", ClientConfigManagerImpl.getInstance(app).isDebug());
        // Debug mode is static, so it is reset here to keep it from carrying into later tests.
        com.vivo.push.util.LogUtil.setDebug(false);
    }

    @Test
    public void withoutAHostPushIsNotActiveAndRequestsEndIn1005() {
        // With the host's service removed, push is not active and a request ends with 1005.
        packages.removeService(new ComponentName(HOST, HOST + ".PushService"));
        assertFalse(PushCenter.getInstance().isPushActive());
        com.vivo.push.command.StringListCommand request = new com.vivo.push.command.StringListCommand(true, HOST, new ArrayList<>());
        request.setSessionId("s2");
        PushCenter.getInstance().sendCommand(request);
        assertEquals(Integer.valueOf(1005), PushCenter.getInstance().getResult("s2"));
    }

    @Test
    public void statsAndPackageReportCommandsRecordTheirValues() {
        Bundle value = new Bundle();
        value.putInt("", 5);
        // Type 2016 records the number under the hidden name, here 5.
        hostSends(2016, value);
        assertEquals("both numbers are recorded under the hidden name", Integer.valueOf(5), StatsRecorder.getInstance().get(""));
        // The package report command counts the app's own package once.
        hostSends(CommandHandlers.TYPE_REPORT_PACKAGE, new Bundle());
        assertEquals(Integer.valueOf(1), StatsRecorder.getInstance().get(app.getPackageName()));
    }
}
