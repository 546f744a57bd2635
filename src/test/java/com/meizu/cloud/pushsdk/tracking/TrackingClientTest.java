package com.meizu.cloud.pushsdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.tracking.payload.ParamMap;
import com.meizu.cloud.pushsdk.tracking.tracker.Tracker;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingClientTest {

    /*
     * An event that cannot be sent is kept and sent again when the network comes back (the connectivity
     * broadcast, whose action is hidden: ""). The tracking host is hidden too (""), so each sending fails.
     */
    @Test
    public void keptEventsAreSentAgainWhenTheNetworkComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a new app: the client and network receiver made for an earlier one are dropped
        for (String name : new String[] {"instance", "networkReceiver"}) {
            java.lang.reflect.Field field = HttpClientManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        LinkedBlockingQueue<PushResponse<String>> sent = new LinkedBlockingQueue<>();
        Tracker tracker = HttpClientManager.getInstanceWithCallback(context, sent::add, null);

        ParamMap event = new ParamMap();
        event.add("event", "arrived");
        tracker.track(event);
        PushResponse<String> first = sent.poll(10, TimeUnit.SECONDS);
        assertFalse(first.isSuccess());
        assertEquals(0, first.getError().getErrorCode());

        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sent.poll(10, TimeUnit.SECONDS).isSuccess());
    }
}
