package com.meizu.cloud.pushsdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.meizu.cloud.pushsdk.logging.DeviceIdUtils;

import org.robolectric.RuntimeEnvironment;

/** The device around the platform requests in the tests: its push service, its id, what reached the app. */
final class PushServiceDevice {
    /** Sorts after the app's package, which answers the push service's action too. */
    static final String SERVICE_PACKAGE = "org.example.pushservice";

    private PushServiceDevice() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a push service answering the (hidden, "") action of the platform requests. */
    static void installPushService() {
        ComponentName service = new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".PushService");
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app().getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));
    }

    /** A new app per test: the platform client made for an earlier one is dropped. */
    static void newApp() throws Exception {
        Field field = com.meizu.cloud.pushsdk.platform.api.PlatformClient.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Stands in for the id a device gives; here the id's sources are hidden. */
    static void setDeviceId(String id) throws Exception {
        Field field = DeviceIdUtils.class.getDeclaredField("cachedDeviceId");
        field.setAccessible(true);
        field.set(null, id);
    }

    /** The statuses broadcast to the app so far (each under the hidden extra ""). */
    static List<Serializable> statusesToApp() {
        List<Serializable> statuses = new ArrayList<>();
        for (Intent intent : new ArrayList<>(shadowOf(app()).getBroadcastIntents())) {
            String to = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
            if (app().getPackageName().equals(to)) {
                statuses.add(intent.getSerializableExtra(""));
            }
        }
        return statuses;
    }

    static List<Serializable> waitForStatuses(int count) throws InterruptedException {
        for (int i = 0; i < 100 && statusesToApp().size() < count; i++) {
            Thread.sleep(50);
        }
        return statusesToApp();
    }
}
