/*
 * Tests of EnvironmentChecker and FileCache, which read their inputs from static PushConfig fields
 * and from system services. The checks cover manifest validation errors, network and screen state
 * read through a service the test registers, quiet-hour windows that cross midnight, device-rule
 * and dependency-cycle parsing, and an id file written encrypted with one key and read back. setUp
 * points PushConfig at the Robolectric application before each test.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.GetuiPushException;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentAndFilesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
    }

    @Test
    public void manifestCheckRaisesItsExceptionForWhatIsMissing() {
        try {
            // A null context is reported as the SDK's checked exception rather than a
            // NullPointerException.
            EnvironmentChecker.verifyManifest(null);
            fail();
        } catch (GetuiPushException expected) {
        }
        // a debuggable app is checked: its native crypto library is missing
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            EnvironmentChecker.verifyManifest(app);
            fail();
        } catch (GetuiPushException expected) {
        }
    }

    @Test
    public void networkAndScreenStateComeFromTheServiceUnderItsHiddenName() {
        // Until a service is registered under the name the checker asks for, the network counts as
        // down.
        assertFalse(EnvironmentChecker.isNetworkConnected());
        shadowOf(app).setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        assertTrue(EnvironmentChecker.isNetworkConnected());

        shadowOf(app).setSystemService("", app.getSystemService(Context.POWER_SERVICE));
        // The power service is registered under the same name, and the screen is then reported as
        // not interactive.
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        EnvironmentChecker.updateScreenState();
        // A screen that is not interactive is stored as state 0.
        assertEquals(0, PushConfig.screenState);
    }

    @Test
    public void quietHoursWrapAroundMidnight() {
        // A window that starts at 22 and lasts 8 hours runs from 22:00 to 06:00, because 22 + 8 =
        // 30 wraps to 6.
        com.igexin.push.config.PushConfig.silentStartHour = 22;
        com.igexin.push.config.PushConfig.silentDuration = 8;
        assertTrue(EnvironmentChecker.isInQuietHours(at(23)));
        // 05:30 falls in the part of the window after midnight, and 06:30 falls just past its end.
        assertTrue(EnvironmentChecker.isInQuietHours(at(5)));
        assertFalse(EnvironmentChecker.isInQuietHours(at(6)));
        assertFalse(EnvironmentChecker.isInQuietHours(at(12)));
        com.igexin.push.config.PushConfig.silentDuration = 0;
        // A duration of 0 means no quiet hours at all, even inside the old window.
        assertFalse(EnvironmentChecker.isInQuietHours(at(23)));
    }

    /**
     * Gives today's date at hour:30. The half hour keeps each time away from the edges of the
     * window; seconds and milliseconds keep their current values.
     */
    private static long at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 30);
        return c.getTimeInMillis();
    }

    @Test
    public void deviceRulesAndTheDependencyCycleCheck() throws Exception {
        // with the separators hidden (""), a rule splits into single characters and never applies
        com.igexin.push.config.PushConfig.deviceRules = "brand,1,x,true";
        assertTrue(EnvironmentChecker.matchesDeviceRule("op"));
        com.igexin.push.config.PushConfig.brandSdkRanges = "brand:1-99";
        assertFalse(EnvironmentChecker.matchesDeviceSdkRange());

        // every key is hidden (""): an item's id is also what it depends on, a loop on itself
        JSONObject selfLoop = new JSONObject().put("", new JSONArray().put(new JSONObject().put("", "A")));
        // An item that names itself as its dependency counts as a cycle.
        assertTrue(EnvironmentChecker.hasDependencyCycle(selfLoop));
        JSONObject none = new JSONObject().put("", new JSONArray().put(new JSONObject().put("x", 1)));
        // An item with no dependency, and an object with no items, both give no cycle.
        assertFalse(EnvironmentChecker.hasDependencyCycle(none));
        assertFalse(EnvironmentChecker.hasDependencyCycle(new JSONObject()));
    }

    @Test
    public void idFileIsWrittenEncryptedAndReadBack() throws Exception {
        File data = new File(app.getFilesDir(), "ids.dat");
        PushConfig.dataFilePath = data.getPath();
        PushConfig.fileKey = "file-key";
        PushConfig.recordTag = "";
        PushConfig.recordNumber = 7;
        PushConfig.primaryId = "P";
        PushConfig.secondaryId = "S";
        // saveDataFile writes the record fields and ids from PushConfig to dataFilePath, encrypted
        // with fileKey.
        FileCache.saveDataFile();

        byte[] stored = Files.readAllBytes(data.toPath());
        // The ids written side by side do not show up in the raw bytes, so the file is not stored
        // as plain text.
        assertFalse(new String(stored).contains("PS"));
        // the separators are hidden (""): fields are read as single characters, so one-character
        // ids come back
        assertEquals("P", FileCache.readClientId());
        assertEquals("S", FileCache.readSecondaryId());

        PushConfig.fileKey = "other-key";
        // The same file read under another key yields no id rather than garbage.
        assertNull(FileCache.readSecondaryId());
        PushConfig.dataFilePath = new File(app.getFilesDir(), "none.dat").getPath();
        // A path with no file yields null too.
        assertNull(FileCache.readClientId());
    }
}
