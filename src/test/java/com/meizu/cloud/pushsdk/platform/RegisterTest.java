package com.meizu.cloud.pushsdk.platform;

import static com.meizu.cloud.pushsdk.platform.PushServiceDevice.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.api.RequestBuilder;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.task.RegisterPlatform;
import com.meizu.cloud.pushsdk.util.AdStatistics;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @org.junit.Before
    public void newApp() throws Exception {
        PushServiceDevice.newApp();
    }

    @After
    public void forgetDeviceId() throws Exception {
        PushServiceDevice.setDeviceId("");
    }

    private RegisterPlatform register() {
        RegisterPlatform task = new RegisterPlatform(app(), new RequestBuilder(app()), null, true);
        task.setAppId("app-id");
        task.setAppKey("app-key");
        task.setTargetPackage(app().getPackageName());
        return task;
    }

    /*
     * The push service is looked for by a hidden action (""), and an empty action finds none, so even with one
     * installed the request goes over HTTP; the server's address is hidden too (""), so it fails with code 0,
     * and that RegisterStatus is what the app is sent.
     */
    @Test
    public void theAppIsSentTheRegisterStatus() throws Exception {
        PushServiceDevice.installPushService();
        PushServiceDevice.setDeviceId("device1");
        PushManager.register(app(), "app-id", "app-key");

        List<java.io.Serializable> statuses = PushServiceDevice.waitForStatuses(1);
        assertEquals(1, statuses.size());
        RegisterStatus status = (RegisterStatus) statuses.get(0);
        assertEquals("0", status.getCode());
        assertTrue(status.getMessage().contains("MalformedURLException"));
        assertNull(shadowOf(app()).getNextStartedService());
        // the app's receivers that the broadcast resolves to include meizu's (vivo's answers the action too)
        Intent toApp = shadowOf(app()).getBroadcastIntents().stream()
                .filter(intent -> intent.getSerializableExtra("") == status).findFirst().get();
        List<String> receivers = new ArrayList<>();
        for (ResolveInfo receiver : app().getPackageManager().queryBroadcastReceivers(toApp, 0)) {
            receivers.add(receiver.activityInfo.name);
        }
        assertTrue(receivers.toString(), receivers.contains(PushMessageReceiver.class.getName()));
    }

    /*
     * A cached push id is used only while it starts with the device's id and has not expired; its answer has the
     * hidden success code "", so the task ends there without sending anything.
     */
    @Test
    public void anUnexpiredCachedPushIdIsKept() throws Exception {
        PushServiceDevice.setDeviceId("device1");
        AdStatistics.putPushId(app(), "device1-push", app().getPackageName());
        AdStatistics.putPushIdExpireTime(app(), (int) (System.currentTimeMillis() / 1000 + 3600),
                app().getPackageName());

        assertTrue(register().executeSync());
        assertEquals("device1-push", AdStatistics.getPushId(app(), app().getPackageName()));
        assertTrue(PushServiceDevice.statusesToApp().isEmpty());

        // expired: it is dropped and a new one is asked for; the server's address is hidden (""), so the
        // request fails with code 0 and that status is sent to the app
        AdStatistics.putPushIdExpireTime(app(), 1, app().getPackageName());
        assertFalse(register().executeSync());
        assertEquals("", AdStatistics.getPushId(app(), app().getPackageName()));
        List<java.io.Serializable> statuses = PushServiceDevice.statusesToApp();
        assertEquals(1, statuses.size());
        assertEquals("0", ((RegisterStatus) statuses.get(0)).getCode());
    }

    @Test
    public void withoutADeviceIdItIsTriedThreeTimesBeforeAsking() throws Exception {
        RegisterPlatform task = register();
        for (int i = 0; i < 3; i++) {
            assertTrue(task.executeSync());
            assertTrue(PushServiceDevice.statusesToApp().isEmpty());
        }
        assertFalse(task.executeSync());
        assertEquals("0", ((RegisterStatus) PushServiceDevice.statusesToApp().get(0)).getCode());

        // a task made with the app's id and key schedules its retry too
        RegisterPlatform byKeys = new RegisterPlatform(app(), "app-id", "app-key", new RequestBuilder(app()), null);
        byKeys.setTargetPackage(app().getPackageName());
        assertTrue(byKeys.executeSync());
    }
}
