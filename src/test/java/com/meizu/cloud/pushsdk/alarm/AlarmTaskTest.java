package com.meizu.cloud.pushsdk.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTaskTest {

    /*
     * The alarm service is asked for by a hidden name (""), so there is no AlarmManager and setting the alarm
     * fails; the receiver is registered before that, so the alarm's broadcast still runs the task.
     */
    @Test
    public void theAlarmBroadcastRunsTheTaskUntilCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger runs = new AtomicInteger();
        AlarmTask task = new AlarmTask(context, runs::incrementAndGet, 1000);

        assertThrows(NullPointerException.class, task::schedule);
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());

        // the receiver let go once the alarm fired: a second broadcast runs nothing
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }

    @Test
    public void cancelStopsTheTask() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger runs = new AtomicInteger();
        AlarmTask task = new AlarmTask(context, runs::incrementAndGet, 1000);
        assertThrows(NullPointerException.class, task::schedule);

        task.cancel();
        context.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());
    }
}
