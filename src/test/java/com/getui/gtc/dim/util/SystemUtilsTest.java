package com.getui.gtc.dim.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Parcelable;

import com.getui.gtc.base.GtcProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GtcProvider.class, "com.pushsdk.gtc.provider");
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void deviceFacts() {
        // the service names are hidden (""): no connectivity or telephony manager, so no network and no SIM facts
        assertFalse(SystemUtils.isNetworkActive(app));
        assertFalse(SystemUtils.isWifiNetwork(app));
        assertNull(SystemUtils.getSimInfo(0, "getSubscriberId", app));

        assertTrue(SystemUtils.hasPermission(app, Manifest.permission.INTERNET));
        assertFalse(SystemUtils.hasPermission(app, Manifest.permission.CAMERA));
        SystemUtils.requirePermission(app, Manifest.permission.INTERNET, false);
        assertThrows(IllegalStateException.class,
                () -> SystemUtils.requirePermission(app, Manifest.permission.CAMERA, true));
    }

    @Test
    public void objectsAndFilesToBytesAndBack() throws Exception {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        assertEquals(list, SystemUtils.deserialize(SystemUtils.toBytes(list)));

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        assertEquals("v", ((Bundle) SystemUtils.deserialize(SystemUtils.toBytes(bundle))).getString("k"));
        // a list of Parcelables travels as ParcelableList, whose CREATOR field name is hidden (""): no items
        List<Parcelable> bundles = new ArrayList<>(Arrays.asList(bundle));
        assertNull(SystemUtils.deserialize(SystemUtils.toBytes(bundles)));
        assertThrows(RuntimeException.class, () -> SystemUtils.deserialize(new byte[]{7, 1}));
        assertThrows(IllegalArgumentException.class, () -> SystemUtils.toBytes(new Object()));

        File file = new File(app.getFilesDir(), "bytes");
        byte[] data = new byte[1500];
        Arrays.fill(data, (byte) 9);
        assertTrue(SystemUtils.writeBytes(data, file));
        assertArrayEquals(data, SystemUtils.readFileBytes(file));
        assertFalse(SystemUtils.writeBytes(null, file));
    }
}
