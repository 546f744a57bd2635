/*
 * Exercises the SystemUtils helpers on the Robolectric application, which setUp registers with
 * GtcProvider. The tests cover system-service lookups, permission checks, converting objects to
 * bytes and back, writing and reading a file, and running a shell command. The byte round trips
 * depend on the first byte of the output: 0 for a Serializable map and 1 for a Parcelable Intent.
 * An unknown first byte is expected to throw.
 */
package com.getui.gtc.dim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
    }

    @Test
    public void serviceLookupsByTheHiddenNameFindNoService() {
        // getSystemService("") gives null: no network, no SIM facts
        assertFalse(SystemUtils.isNetworkActive(app));
        assertFalse(SystemUtils.isWifiNetwork(app));
        assertFalse(SystemUtils.isMobileNetwork(app));
        assertFalse(SystemUtils.isAppInForeground(app));
        assertNull(SystemUtils.getSimInfo(0, "getImei", app));
    }

    @Test
    public void permissionsAreCheckedAgainstThePackage() {
        // Grants and denies permissions on the shadow application, so hasPermission sees both
        // outcomes without any manifest change.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(SystemUtils.hasPermission(app, Manifest.permission.INTERNET));
        assertFalse(SystemUtils.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
        // A granted permission passes without throwing; the denied one, checked with the flag set
        // to true, must throw IllegalStateException.
        SystemUtils.requirePermission(app, Manifest.permission.INTERNET, false);
        assertThrows(IllegalStateException.class,
                () -> SystemUtils.requirePermission(app, Manifest.permission.READ_PHONE_STATE, true));
    }

    @Test
    public void objectsAndFilesRoundTripThroughBytes() throws Exception {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        byte[] serialized = SystemUtils.toBytes(map);
        // The leading byte tags the encoding: 0 for this Serializable HashMap.
        assertEquals(0, serialized[0]);
        assertEquals(map, SystemUtils.deserialize(serialized));

        Intent intent = new Intent("act").putExtra("k", "v");
        byte[] parcelled = SystemUtils.toBytes(intent);
        // Intent is Parcelable, so it is tagged 1 and must come back with its action and extra
        // intact.
        assertEquals(1, parcelled[0]);
        Intent back = (Intent) SystemUtils.deserialize(parcelled);
        assertEquals("act", back.getAction());
        assertEquals("v", back.getStringExtra("k"));

        // a list of parcelables finds its items' creator by a hidden field name (""): none come back
        assertNull(SystemUtils.deserialize(SystemUtils.toBytes(new ArrayList<>(Arrays.asList(new Bundle())))));
        // An empty list still round-trips to an empty list, unlike the one-Bundle list above,
        // which comes back null.
        assertEquals(new ArrayList<>(), SystemUtils.deserialize(SystemUtils.toBytes(new ArrayList<>())));
        // Tag 7 matches neither of the two encodings, so deserialize must throw.
        assertThrows(RuntimeException.class, () -> SystemUtils.deserialize(new byte[]{7, 0}));
        // A plain Object is neither Serializable nor Parcelable, so toBytes rejects it with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SystemUtils.toBytes(new Object()));

        File file = new File(app.getFilesDir(), "bytes.bin");
        // 1500 bytes, all set to 7, so the read-back checks both the full length and the content,
        // not just that a file exists.
        byte[] data = new byte[1500];
        Arrays.fill(data, (byte) 7);
        assertTrue(SystemUtils.writeBytes(data, file));
        assertArrayEquals(data, SystemUtils.readFileBytes(file));
        // A null array is refused with false rather than an exception.
        assertFalse(SystemUtils.writeBytes(null, file));
    }

    @Test
    public void commandsRunAndTheirOutputIsRead() {
        // Runs a real process on the host JVM; a command that cannot start must yield the fallback
        // string instead of throwing.
        assertEquals("hello", SystemUtils.execForOutput("echo hello", "fallback"));
        assertEquals("fallback", SystemUtils.execForOutput("/no/such/command", "fallback"));
    }
}
