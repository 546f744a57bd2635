/*
 * Calls the status handler and the notification cancel handler directly, then exercises
 * RetryIntentQueue. The first test resets HttpClientManager's static instance and installs a
 * queue-backed callback, so the status report can be seen once sent. The second queues three
 * service intents for two packages, fires the queue's broadcast, and polls Robolectric's started
 * services until two arrive.
 */
package com.meizu.cloud.pushsdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.PushCallback;
import com.meizu.cloud.pushsdk.handler.intent2.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent2.StatusHandler;
import com.meizu.cloud.pushsdk.handler.report.RetryIntentQueue;
import com.meizu.cloud.pushsdk.tracking.HttpClientManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* The receiver hands these intents to earlier handlers (see PushReceiverTest); here each handler's own entry. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void aStatusRecordIsReportedAndACancelNeverMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the instance lets getInstanceWithCallback build a fresh client that carries
        // this test's callback.
        Field instance = HttpClientManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LinkedBlockingQueue<Object> sent = new LinkedBlockingQueue<>();
        HttpClientManager.getInstanceWithCallback(app, sent::add, null);

        // the record's code is read as a number from the one (text) extra, so it is 0: reported as status 0
        assertTrue(new StatusHandler(app, new PushCallback()).handleIntent(new Intent("").putExtra("", "")));
        // Waits up to ten seconds for the report to reach the callback.
        assertNotNull(sent.poll(10, TimeUnit.SECONDS));

        // a cancel matches when its rule's time window type, as text, equals the hidden "": a number never does
        NotificationCancelHandler cancel = new NotificationCancelHandler(app, new PushCallback());
        // The window type here is the number 0, so its text form fails the comparison.
        assertFalse(cancel.isMatch(new Intent("").putExtra("", "{\"\":{\"\":0}}")));
        // Plain text holds no rule at all, so it does not match either.
        assertFalse(cancel.isMatch(new Intent("").putExtra("", "")));
    }

    /**
     * Builds a MessageV3 from JSON naming the upload package and a title, addressed to a push
     * service package.
     */
    private static Intent serviceIntent(String uploadPackage, String title) {
        MessageV3 message = MessageParser.parse("{\"uploadDataPackageName\":\"" + uploadPackage + "\",\"title\":\""
                + title + "\"}");
        return new Intent("").setPackage("com.example.pushservice").putExtra("", message);
    }

    @Test
    public void queuedServiceIntentsAreSentOnePerPackageAndOnlyTheLastSounds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RetryIntentQueue queue = new RetryIntentQueue(app);
        // Two intents are queued for com.a and one for com.b.
        queue.enqueue(serviceIntent("com.a", "first"), "com.a");
        queue.enqueue(serviceIntent("com.a", "second"), "com.a");
        queue.enqueue(serviceIntent("com.b", "third"), "com.b");

        // the queue is sent on its (hidden, "") broadcast, one intent a second
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        // Sending is paced at one intent a second on another thread, so this polls up to 60 times,
        // 100 ms apart. That is about six seconds, and polling stops once two services have
        // started.
        for (int i = 0; i < 60 && started.size() < 2; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                started.add(intent);
            } else {
                Thread.sleep(100);
            }
        }
        assertEquals(2, started.size());
        // The first started service carries "second": the earlier com.a intent was not sent ahead
        // of it.
        MessageV3 second = started.get(0).getParcelableExtra("");
        MessageV3 third = started.get(1).getParcelableExtra("");
        assertEquals("second", second.getTitle());
        // Sound is switched off for the com.a message, which is not the last one sent.
        assertFalse(second.getAdvanceSetting().getNotifyType().isSound());
        assertEquals("third", third.getTitle());
        // Only the last intent sent keeps its sound.
        assertTrue(third.getAdvanceSetting().getNotifyType().isSound());
    }
}
