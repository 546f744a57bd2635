/*
 * Checks that ModuleLoader reads registrar names from the meta-data on ServiceDiscovery's manifest
 * entry, orders them by priority, and collects the components each registrar gives.
 */
package com.huawei.agconnect.core.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServiceComponent;

@RunWith(RobolectricTestRunner.class)
public class ModuleLoaderTest {

    /** The registrars named in ServiceDiscovery's meta-data, by priority (default 1000), give their components. */
    @Test
    public void loadsRegistrarsByPriority() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        ServiceInfo info = pm.getServiceInfo(new ComponentName(context, ServiceDiscovery.class), PackageManager.GET_META_DATA);
        Bundle metaData = new Bundle();
        metaData.putString("P", "");     // default priority 1000
        metaData.putString("Q5", "");    // priority 5: first
        metaData.putString("Rx", "");    // bad priority: left out
        metaData.putString("S", "other"); // not a registrar entry
        // Replacing the whole Bundle and pushing it through the shadow package manager means the
        // loader sees exactly these four entries.
        info.metaData = metaData;
        shadowOf(pm).addOrUpdateService(info);

        ModuleLoader loader = new ModuleLoader(context);
        // Q's priority 5 sorts ahead of P's default 1000; Rx and S don't appear.
        assertEquals(List.of("Q", "P"), loader.readServiceNames());

        List<Class<?>> types = new ArrayList<>();
        for (ServiceComponent component : loader.getModules()) {
            types.add(component.getType());
        }
        assertEquals(List.of(Class.forName("Q"), Class.forName("P")), types);
        // Loading P's registrar stored the application context in P's static initialized field.
        assertSame(context, Class.forName("P").getField("initialized").get(null));
    }
}
