/*
 * Runs platform helpers under Robolectric and checks their results against shadowed system state.
 * check turns DeviceStateChecker's callback API into one int, with -1 standing for the error
 * callback. Further tests cover WifiLockHelper with no wifi manager, ContextCompatHelper's
 * receiver flags, permissions, main executor and service starts, UriFileUtils' fallback to a copy,
 * and MetadataLoader's reflective module creation. One test lowers SDK_INT through reflection and
 * restores it in a finally, so tests run later see the real level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Device state, wifi lock, context compat, URI paths and manifest modules. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    final Application context = RuntimeEnvironment.getApplication();

    /**
     * Does nothing; the tests only need a receiver object to register.
     */
    static final class NoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    int check(int feature) {
        List<Integer> results = new ArrayList<>();
        // Only the first result is read, so the checker is expected to report through exactly one
        // of its two callbacks.
        new DeviceStateChecker().checkAvailability(feature, context, results::add, (code, text) -> results.add(-1));
        return results.get(0);
    }

    @Test
    public void deviceStateIsReportedForEachFeatureCode() {
        shadowOf(context.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // With location on, codes 3 and 5 report 1; with it off, code 4 reports 0.
        assertEquals(1, check(3));
        assertEquals(1, check(5));
        shadowOf(context.getSystemService(LocationManager.class)).setLocationEnabled(false);
        assertEquals(0, check(4));
        // the phone feature's name is hidden (""), which no device has
        assertEquals(2, check(8));
        assertEquals(1, check(16));
        // An unknown code such as 99 also reports 2.
        assertEquals(2, check(99));
        // getSystemService("") gives no bluetooth manager
        assertThrows(NullPointerException.class, () -> check(21));
        List<String> errors = new ArrayList<>();
        // A null context goes to the error callback exactly once.
        new DeviceStateChecker().checkAvailability(3, null, result -> { }, (code, text) -> errors.add(code));
        assertEquals(1, errors.size());
    }

    @Test
    public void wifiLockHelperFindsNoWifiManagerUnderTheHiddenServiceName() {
        WifiLockHelper helper = new WifiLockHelper(context);
        assertNull(helper.wifiManager);
        // With no manager, enabling and activating create no lock, and enabled stays false.
        helper.setEnabled(true);
        helper.setActive(true);
        assertNull(helper.wifiLock);
        assertFalse(helper.enabled);
    }

    @Test
    public void contextCompatRegistersReceiversChecksPermissionsAndStartsServices() {
        NoReceiver receiver = new NoReceiver();
        IntentFilter filter = new IntentFilter("test.ACTION");
        // Of the flag values tried, only 0x01 alone is accepted; 0, 0x01 | 0x04 and 0x02 | 0x04
        // throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> ContextCompatHelper.registerReceiver(context, receiver, filter, 0x01 | 0x04));
        assertThrows(IllegalArgumentException.class,
                () -> ContextCompatHelper.registerReceiver(context, receiver, filter, 0));
        assertThrows(IllegalArgumentException.class,
                () -> ContextCompatHelper.registerReceiver(context, receiver, filter, 0x02 | 0x04));
        ContextCompatHelper.registerReceiver(context, receiver, filter, 0x01);
        assertTrue(shadowOf(context).hasReceiverForIntent(new Intent("test.ACTION")));

        assertThrows(NullPointerException.class, () -> ContextCompatHelper.checkSelfPermission(context, null));
        // The results follow PackageManager's values: -1 for denied before the grant and 0 for
        // granted after it.
        assertEquals(-1, ContextCompatHelper.checkSelfPermission(context, "android.permission.CAMERA"));
        shadowOf(context).grantPermissions("android.permission.CAMERA");
        assertEquals(0, ContextCompatHelper.checkSelfPermission(context, "android.permission.CAMERA"));

        List<String> ran = new ArrayList<>();
        ContextCompatHelper.getMainExecutor(context).execute(() -> ran.add(Thread.currentThread().getName()));
        // The task is posted to the main looper and runs only when the looper is idled, so the
        // thread name it records is the main thread's.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread().getName(), ran.get(0));

        Intent service = new Intent().setComponent(new ComponentName(context, "test.Service"));
        ContextCompatHelper.startServiceCompat(context, service);
        // The shadow records the started intent, which must equal the one passed in.
        assertEquals(service, shadowOf(context).getNextStartedService());
    }

    @Test
    public void beforeApi33TheHiddenPermissionIsTheNotificationSwitchAndNotExportedUsesTheAppPermission() {
        int sdk = Build.VERSION.SDK_INT;
        // ReflectionHelpers rewrites the static final SDK_INT so the branch below API 33 runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            // Under API 32 the result follows the notification switch: 0 while notifications are
            // enabled, -1 once they are turned off.
            assertEquals(0, ContextCompatHelper.checkSelfPermission(context, ""));
            shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
            assertEquals(-1, ContextCompatHelper.checkSelfPermission(context, ""));
            // the app's own receiver permission (package name + hidden suffix) guards a not-exported
            // receiver: the manifest declares it, and a device grants it on install
            assertThrows(RuntimeException.class, () -> ContextCompatHelper.registerReceiver(
                    context, new NoReceiver(), new IntentFilter("test.ACTION"), 0x04));
            // Once granted, registration succeeds, and the receiver is recorded with the app's
            // permission as its broadcast permission.
            shadowOf(context).grantPermissions("com.pushsdk");
            NoReceiver receiver = new NoReceiver();
            ContextCompatHelper.registerReceiver(context, receiver, new IntentFilter("test.ACTION"), 0x04);
            assertTrue(shadowOf(context).getRegisteredReceivers().stream()
                    .anyMatch(w -> w.broadcastReceiver == receiver && "com.pushsdk".equals(w.broadcastPermission)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void uriPathFallsBackToACacheCopyWhoseHiddenPrefixIsRefused() throws Exception {
        UriFileUtils utils = new UriFileUtils();
        // the content, document and file schemes are hidden (""), so no URI gives its path directly
        assertNull(utils.getDocumentPath(context, Uri.parse("content://media/external/images/media/1")));
        File file = new File(context.getFilesDir(), "photo.jpg");
        // The file only needs some content so its URI can be read.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // a readable URI is copied to a temp file named by the hidden prefix "", which File refuses
        assertThrows(IllegalArgumentException.class, () -> utils.getPath(context, Uri.fromFile(file)));
    }

    @Test
    public void metadataLoaderCreatesTheModulesTheManifestNames() {
        List<ManifestModule> modules = new MetadataLoader(context).loadComponents();
        // loadComponents gives exactly one module here, of class ManifestModule itself.
        assertEquals(1, modules.size());
        assertEquals(ManifestModule.class, modules.get(0).getClass());
        // A class that is not a module gives a RuntimeException, an unknown name an
        // IllegalArgumentException, and the module class itself is created.
        assertThrows(RuntimeException.class, () -> MetadataLoader.newInstance("java.lang.Object"));
        assertThrows(IllegalArgumentException.class, () -> MetadataLoader.newInstance("no.such.Module"));
        assertNotNull(MetadataLoader.newInstance(ManifestModule.class.getName()));
    }
}
