package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.message.status.PushSwitchHandler;
import com.meizu.cloud.pushsdk.handler.message.status.RegisterHandler;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.AdStatistics;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * Every push intent's action and extras have hidden names (""): an intent holds one extra, and the handlers'
 * tests differ only in whether that extra is the text "" and in the app's switches. In the order of their kinds,
 * the notification handler takes the intents whose extra is "", the pass-through handler (while its switch is on)
 * all others, and the registration handler all others when it is off; the later handlers are never reached.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private Application app;

    @Before
    public void newApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field field = PushManager2.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private SharedPreferences callback() {
        return app.getSharedPreferences("push_callback", 0);
    }

    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent push(String extra) {
        return new Intent("").putExtra("", extra).setPackage("com.pushsdk");
    }

    @Test
    public void registrationResultsReachTheCallbackAndAreStored() {
        // with the pass-through switch on, that handler takes the intent and hands it on as it is
        deliver(push("push-id-1"));
        assertTrue(callback().getString("onIntentHandled", "").contains("act="));
        assertNull(callback().getString("onRegistered", null));

        // the switch looked at is the one of the package named by the intent: its one extra, here
        AdStatistics.setThroughMessageSwitch(app, "push-id-1", false);
        deliver(push("push-id-1"));
        assertEquals("push-id-1", callback().getString("onRegistered", null));
        assertEquals("push-id-1", AdStatistics.getToken(app, app.getPackageName()));

        // a status (as the platform requests send it) names no package: the app's own switch is on, so the
        // pass-through handler takes it
        RegisterStatus status = new RegisterStatus("{\"code\":\"200\",\"value\":{\"pushId\":\"p2\",\"expireTime\":60}}");
        callback().edit().clear().commit();
        deliver(new Intent("").putExtra("", status).setPackage("com.pushsdk"));
        assertTrue(callback().contains("onIntentHandled"));
        assertFalse(callback().contains("onRegistered"));
        // the status handler itself: its status is read from the same extra as its test, so it never matches
        assertFalse(new RegisterHandler(app, null).isMatch(new Intent("").putExtra("", status)));
        // an intent with no status gives none
        assertNull(new RegisterHandler(app, null).parseRegisterStatus(new Intent("")));
        assertNull(new PushSwitchHandler(app, null).parseSwitchStatus(new Intent("")));
    }
}
