/*
 * Drives BetaReceiver through broadcasts under Robolectric, with FakeTask standing in for a
 * download whose status the test sets and whose download and stop calls it counts. setUp writes a
 * three-byte apk file and its MD5 in lowercase hex, and makes mobile the active network. It also
 * clears the static listener map, drops BetaNotifyManager's receiver and calls show, which posts
 * the notification that click reads. deliver sends a broadcast, runs the main looper, waits for
 * BetaExecutor to run a latch task, then runs the looper again. Static receiver state is shared
 * across tests: listeners are cleared in setUp, and the action is restored in tearDown.
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.bugly.beta.ui.BetaActivity;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.BetaExecutor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BetaReceiverTest {

    /** A download whose status the test sets; it counts the calls it gets. */
    static final class FakeTask extends DownloadTask {
        /**
         * The receiver picks its branch by this value; the tests use 0 to 3, and each test sets it
         * before delivering.
         */
        int status;
        File file;
        String md5;
        int downloads;
        int stops;

        @Override
        public String getDownloadUrl() {
            return "http://127.0.0.1/app.apk";
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public File getSaveFile() {
            return file;
        }

        @Override
        public String getMD5() {
            return md5;
        }

        @Override
        public void download() {
            downloads++;
        }

        @Override
        public void stop() {
            stops++;
        }
    }

    private Application app;
    private FakeTask task;
    /**
     * Read when JUnit creates the instance for each test, before any test can change the static
     * action, so tearDown can put back the value it had.
     */
    private final String savedAction = BetaReceiver.CONNECTIVITY_CHANGE;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        task = new FakeTask();
        task.file = new File(app.getFilesDir(), "app.apk");
        Files.write(task.file.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("apk".getBytes(StandardCharsets.UTF_8))) {
            // Masking gives each byte a value from 0 to 255, which prints as exactly two lowercase
            // hex digits; the 16 bytes make a 32-character string to match against getMD5.
            hex.append(String.format("%02x", b & 0xff));
        }
        task.md5 = hex.toString();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // The listener map is static, so entries left by an earlier test are removed first.
        BetaReceiver.netListeners.clear();
        // each test has an application of its own: register the receiver with it
        java.lang.reflect.Field receiver = BetaNotifyManager.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        // With the field null, show registers a fresh receiver with this test's application rather
        // than keeping one tied to an earlier one.
        receiver.set(BetaNotifyManager.instance, null);
        BetaNotifyManager.instance.show(app, task, new UpgradeDialog());
    }

    @After
    public void tearDown() {
        BetaReceiver.CONNECTIVITY_CHANGE = savedAction;
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Makes a connected network of the given type, with subtype 0, the active one, as the
        // receiver sees it on its next broadcast.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    // Delivers the broadcast and waits for the receiver's background work.
    private void deliver(Intent intent) throws Exception {
        app.sendBroadcast(intent);
        // Running the main looper lets onReceive run for the broadcast just sent.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        BetaExecutor.getInstance().execute(done::countDown);
        // The five-second bound makes a stuck executor fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The broadcast that the notification sends when clicked (1) or when its action is pressed (2).
    private Intent click(int what) {
        // Index 0 is the notification that setUp's show posted.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // getSavedIntent gives the Intent inside the PendingIntent, so deliver can send it as a
        // plain broadcast.
        return shadowOf(what == 1 ? notification.contentIntent : notification.actions[0].actionIntent).getSavedIntent();
    }

    @Test
    public void networkChangesTellTheDownloadListeners() throws Exception {
        task.status = 2;
        setNetwork(ConnectivityManager.TYPE_WIFI);
        deliver(new Intent(BetaReceiver.CONNECTIVITY_CHANGE));
        // With status 2 and Wi-Fi active, netStatus becomes 1 and the running download is left
        // alone.
        assertEquals(1, BetaReceiver.netStatus);
        assertEquals(0, task.stops);

        // back on a metered network, the running download stops and the dialog asks
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        deliver(new Intent(BetaReceiver.CONNECTIVITY_CHANGE));
        assertEquals(1, task.stops);
        // getNextStartedActivity takes the started Intent off the queue, so later checks see only
        // newer starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BetaActivity.class.getName(), started.getComponent().getClassName());

        // on Wi-Fi again, the stopped download goes on
        task.status = 3;
        setNetwork(ConnectivityManager.TYPE_WIFI);
        deliver(new Intent(BetaReceiver.CONNECTIVITY_CHANGE));
        // Status 3 with Wi-Fi active brings one call to download().
        assertEquals(1, task.downloads);
    }

    @Test
    public void withTheHiddenActionsANotificationClickCountsAsANetworkChange() throws Exception {
        task.status = 1;
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The click Intent, sent under the empty default action, is handled as a network change:
        // netStatus follows the Wi-Fi network, and no install starts even though status is 1.
        deliver(click(1));
        assertEquals(1, BetaReceiver.netStatus);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNotificationClickInstallsTheApkOrDownloadsAgainOrStops() throws Exception {
        // the platform's own connectivity action lets the click reach its branch
        BetaReceiver.CONNECTIVITY_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;

        task.status = 1;
        deliver(click(1));
        // With status 1 and a matching MD5, the click starts a package install whose content URI
        // has the saved file's absolute path as its path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(task.file.getAbsolutePath(), install.getData().getPath());

        // a wrong MD5 installs nothing
        task.md5 = "00";
        deliver(click(1));
        assertNull(shadowOf(app).getNextStartedActivity());

        // a saved file is checked by the hidden digest name (""), which fails: it is downloaded again
        task.status = 0;
        deliver(click(1));
        assertEquals(1, task.downloads);
        assertNull(shadowOf(app).getNextStartedActivity());

        task.status = 2;
        // With status 2, the click stops the download and removes the task's URL from the listener
        // map.
        deliver(click(1));
        assertEquals(1, task.stops);
        assertFalse(BetaReceiver.netListeners.containsKey(task.getDownloadUrl()));

        // the notification's action shows the upgrade screen
        deliver(click(2));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BetaActivity.class.getName(), started.getComponent().getClassName());
        // Opening BetaActivity with the started Intent shows the upgrade dialog; since status is
        // still 2, its button reads the downloading text.
        org.robolectric.Robolectric.buildActivity(BetaActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(com.pushsdk.R.string.beta_downloading),
                ((android.widget.Button) UpgradeDialog.instance.getView()).getText().toString());
    }
}
