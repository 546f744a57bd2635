/*
 * Pins what DeviceInfoProvider and a few static helpers report on a Robolectric device once
 * ApplicationWrapper holds the application context. The provider gives type 2, an empty key name,
 * a single empty entry and an empty signature, and its product model is Build.PRODUCT.
 */
package com.huawei.updatesdk.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.security.check.EnvironmentCheck;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    /** What the device reports, read under the hidden property names (""). */
    @Test
    public void deviceFacts() {
        // The wrapper must be initialised first, since the provider and helpers read the context
        // through it.
        ApplicationWrapper.getInstance().init(RuntimeEnvironment.getApplication());
        DeviceInfoProvider info = new DeviceInfoProvider();
        assertEquals(2, info.getType());
        assertEquals("", info.getKeyName());
        assertEquals(List.of(""), info.getEntries());
        assertEquals("", info.getSignature());
        // the verified value is the hidden name (""), which it starts with: the product is reported
        assertEquals(Build.PRODUCT, info.getProductModel());

        assertEquals(0, EnvironmentCheck.detectMode());
        assertEquals(0, com.huawei.updatesdk.b.h.a.d().a());
        // The result is a fixed prefix followed directly by Build.BRAND, with no separator.
        assertEquals("com.pushsdk1.0" + Build.BRAND, com.huawei.updatesdk.b.g.a.a());
        assertEquals("x", com.huawei.updatesdk.a.a.d.c.a("x"));
        assertEquals("", com.huawei.updatesdk.a.a.d.c.a(""));
    }
}
