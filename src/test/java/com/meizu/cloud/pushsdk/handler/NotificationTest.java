/*
 * Drives push intents through the receiver and the notification displayer under Robolectric,
 * against a local HTTP server. Before each test, setUp clears the static instance fields of
 * PushManager2 and HttpClientManager by reflection, so each test builds them anew for the current
 * application. It also starts a server that records every request path. Handler outcomes are read
 * back from the "push_callback" shared preferences, and shown notifications from the shadow
 * NotificationManager by their id.
 */
package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.meizu.cloud.pushsdk.PushCallback;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.intent.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent2.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.message.status.StringMessageHandler;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.tracking.HttpClientManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* Push intents' action and extras have hidden names (""): see PushReceiverTest. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * The application for the current test, set in setUp.
     */
    private Application app;
    private HttpServer server;
    private String base;
    /**
     * The server's handler thread adds paths while test code reads them, so the list is
     * synchronized.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without clearing these statics, instances built for an earlier test's application would
        // be reused.
        for (Class<?> type : new Class<?>[] {PushManager2.class, HttpClientManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // Paths ending in .zip get a one-entry zip archive; any other path, such as the
            // picture, gets three arbitrary bytes.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zip() : new byte[] {1, 2, 3};
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees the port before the next test starts its own server.
        server.stop(0);
    }

    /**
     * Builds an archive in memory with one entry, "video/clip.mp4", holding two bytes.
     */
    private static byte[] zip() throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("video/clip.mp4"));
        zip.write(new byte[] {9, 9});
        zip.close();
        return bytes.toByteArray();
    }

    private SharedPreferences callback() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("push_callback", 0);
    }

    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver before the caller asserts on its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The settings JSON carries notifyId, which becomes the notification id that shown() looks up;
     * null settings leave it to the parser's defaults.
     */
    private MessageV3 message(String settings) {
        MPushMessage push = new MPushMessage("task-1", "Title", "Content", 0, null, null, null, settings);
        return MessageV3.parse(app.getPackageName(), "device-1", "task-1", push);
    }

    private Notification shown(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification with that id was posted.
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void throughAndStringMessagesReachTheCallback() {
        // the pass-through handler finds the hidden action and hands the intent on as it is
        deliver(new Intent("").putExtra("", "{\"text\":\"hello\"}").setPackage(app.getPackageName()));
        // The pass-through handler records onIntentHandled but not onThroughMessage.
        assertTrue(callback().contains("onIntentHandled"));
        assertFalse(callback().contains("onThroughMessage"));

        // a string message ("" as its text) goes to the notification handler first, which finds no message
        assertThrows(ClassCastException.class, () -> deliver(new Intent("").putExtra("", "")));
        // the string handler itself passes its text ("") on
        new StringMessageHandler(app, new PushCallback()).handleIntent(new Intent("").putExtra("", ""));
        // The string handler stores exactly the text it was given under onStringMessage.
        assertEquals("", callback().getString("onStringMessage", null));
    }

    @Test
    public void aNotificationMessageIsShownInItsStyleAndReportedAsArrived() throws Exception {
        // through the receiver the message is never read: the notification handler takes only the extra ""
        deliver(new Intent("").putExtra("", new MPushMessage("t", "T", "C", 0, null, null, null, null)));
        assertTrue(callback().contains("onIntentHandled"));

        PushManager2 push = PushManager2.getInstance(app);
        // system look with the large icon (the app's)
        push.getNotificationDisplayer().show(message("{\"notifyId\":1}"));
        // notifyId 1 in the settings places this notification at id 1.
        assertEquals("Title", shown(1).extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown(1).getLargeIcon());

        // custom layouts: big text, big picture (loaded from the server)
        push.getNotificationDisplayer().show(message("{\"notifyId\":2,"
                + "\"notificationStyle\":{\"baseStyle\":1,\"innerStyle\":1,\"expandableText\":\"more\"}}"));
        // A custom layout shows up as an expanded content view.
        assertNotNull(shown(2).bigContentView);
        push.getNotificationDisplayer().show(message("{\"notifyId\":3,\"notificationStyle\":{\"baseStyle\":1,"
                + "\"innerStyle\":2,\"expandableImageUrl\":\"" + base + "/picture.png\"}}"));
        assertNotNull(shown(3).bigContentView);
        // The recorded path proves the picture was fetched from the local server and not from
        // anywhere else.
        assertTrue(requests.contains("/picture.png"));

        // big text with a video: its zip is downloaded, but no entry passes the hidden name check, so the zip
        // is not unpacked and the notification gets no video
        push.getNotificationDisplayer().show(message("{\"notifyId\":4,\"notificationStyle\":{\"innerStyle\":1,"
                + "\"expandableText\":\"more\"},\"actVideoSetting\":{\"actUrl\":\"" + base + "/video.zip\"}}"));
        // The big text comes from expandableText in the notification style.
        assertEquals("more", shown(4).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(requests.contains("/video.zip"));
        assertFalse(shown(4).extras.containsKey(""));
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + app.getPackageName());
        // assertEmpty accepts both a directory that is absent and one that is empty.
        assertEmpty(dir.list());

        // the arrival report goes to the tracking client, whose host is hidden (""): it cannot be sent
        LinkedBlockingQueue<Object> sent = new LinkedBlockingQueue<>();
        // The callback queue receives whatever the client hands back.
        HttpClientManager.getInstanceWithCallback(app, sent::add, null);
        new NotificationMessageHandler(app, new PushCallback()).onAfterHandle(message(null));
        // The report leaves on another path than this thread, so the test waits up to ten seconds.
        // Any value handed to the callback passes.
        assertNotNull(sent.poll(10, TimeUnit.SECONDS));
    }

    private static void assertEmpty(String[] names) {
        // File.list returns null for a missing directory, which counts here as zero names.
        assertEquals(0, names == null ? 0 : names.length);
    }

    @Test
    public void aClickComesBackToTheReceiverButOpensNothing() throws Exception {
        PushManager2.getInstance(app).getNotificationDisplayer().show(message("{\"notifyId\":5}"));
        // Sending the content PendingIntent simulates the user tapping notification 5.
        shown(5).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // the click's message is a parcel, so the click handler's test (its one extra is "") fails and the
        // pass-through handler takes it
        assertTrue(callback().contains("onIntentHandled"));
        assertFalse(callback().contains("onNotificationClicked"));
        // No activity was started by the click.
        assertNull(shadowOf(app).getNextStartedActivity());
        // getSavedIntent returns the intent wrapped by the PendingIntent, so the click handler's
        // test can be run on it directly.
        Intent click = shadowOf(shown(5).contentIntent).getSavedIntent();
        assertFalse(new ClickMessageHandler(app, new PushCallback()).isMatch(click));
    }
}
