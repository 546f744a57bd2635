package com.meizu.cloud.pushsdk.platform;

import static com.meizu.cloud.pushsdk.platform.PushServiceDevice.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.task.NotificationPlatform;
import com.meizu.cloud.pushsdk.util.AdStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
 * The push service is looked for by a hidden (empty) action and never found, so each request goes to the
 * server, whose address is hidden (""): each fails with code 0, and the app is sent that status.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @org.junit.Before
    public void newApp() throws Exception {
        PushServiceDevice.newApp();
    }

    @Test
    public void switchAliasAndTagsAreEachAnsweredWithTheirStatus() throws Exception {
        PushServiceDevice.installPushService();
        String pkg = app().getPackageName();

        PushManager.switchPush(app(), "app-id", "app-key", "push-id", 0, false);
        PushSwitchStatus switchStatus = (PushSwitchStatus) PushServiceDevice.waitForStatuses(1).get(0);
        assertEquals("0", switchStatus.getCode());
        // the switch is kept on the device, and the push service is told of it
        assertFalse(AdStatistics.isNotificationMessageSwitchOn(app(), pkg));
        Intent told = null;
        for (Intent intent : new ArrayList<>(shadowOf(app()).getBroadcastIntents())) {
            if (PushServiceDevice.SERVICE_PACKAGE.equals(intent.getPackage())) {
                told = intent;
            }
        }
        assertNotNull(told);
        assertFalse(((PushSwitchStatus) told.getSerializableExtra("")).isSwitchNotificationMessage());

        PushManager.subScribeAlias(app(), "app-id", "app-key", "push-id", 0, "alias");
        assertEquals("0", ((SubAliasStatus) PushServiceDevice.waitForStatuses(2).get(1)).getCode());

        PushManager.subScribeTags(app(), "app-id", "app-key", "push-id", 0, "news,sport");
        assertEquals("0", ((SubTagsStatus) PushServiceDevice.waitForStatuses(3).get(2)).getCode());
    }

    @Test
    public void aRequestWithoutPushIdIsAnsweredAtOnce() throws Exception {
        PushManager.subScribeAlias(app(), "app-id", "app-key", null, 0, "alias");
        List<Serializable> statuses = PushServiceDevice.waitForStatuses(1);
        // the code of a parameter error is hidden: ""
        assertEquals("", ((SubAliasStatus) statuses.get(0)).getCode());
    }

    /*
     * Clearing on the device asks for the notification service by a hidden name (""), gets none, and so clears
     * nothing: all, by ids and by tag.
     */
    @Test
    public void clearingNotificationsFindsNoNotificationService() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(app(), "push").setSmallIcon(android.R.drawable.star_on)
                .build();
        manager.notify(3, notification);

        NotificationPlatform clear = new NotificationPlatform(app(), null, true);
        clear.setTargetPackage(app().getPackageName());
        for (int mode = 0; mode < 3; mode++) {
            clear.isErrorCodeRange(mode);
            clear.setMessageIds(3);
            clear.setTag("tag");
            assertTrue(clear.executeSync());
        }
        assertEquals(1, shadowOf(manager).size());
    }
}
