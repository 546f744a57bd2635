/*
 * Drives three timer singletons by calling run() directly, then reads each one's next fire time to
 * check how it reschedules. setUp puts the shared static PushConfig into a known state: push on,
 * SDK initialized, offline and no silent period. It also removes node 1 from the shared
 * scheduler's task map. assertDueIn compares a task's fireTime with the wall clock, allowing a
 * second of slack for the time spent between rescheduling and the check.
 */
package com.igexin.push.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.net.session.ConnectEvent;
import com.igexin.push.connect.BackoffPolicy;
import com.igexin.push.connect.ClockManager;
import com.igexin.push.connect.MessageFactory;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.TaskScheduler;
import com.igexin.push.packet.ActionMessage;
import com.igexin.taskscheduler.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        PushConfig.pushEnabled = true;
        PushConfig.sdkInitialized = true;
        PushConfig.online = false;
        com.igexin.push.config.PushConfig.silentDuration = 0;
        // an earlier test's session may leave the core's command dispatcher (node 1) on the shared
        // scheduler, where its late stop events would reschedule the timers under test
        TaskExecutor executor = TaskExecutor.getInstance();
        // The removal runs under the scheduler's own lock, which the finally releases even if
        // remove throws.
        executor.scheduler.lock.lock();
        try {
            executor.scheduler.taskMap.remove(1L);
        } finally {
            executor.scheduler.lock.unlock();
        }
    }

    private static void assertDueIn(Task task, long delayMs) {
        // The accepted window is (delayMs - 1000, delayMs]; a delay of 1,800,000 passes for
        // 1,799,001 through 1,800,000 ms. The value cannot exceed the delay, because time only
        // passes after rescheduling.
        long due = task.fireTime - System.currentTimeMillis();
        assertTrue("due in " + due, due > delayMs - 1000 && due <= delayMs);
    }

    @Test
    public void heartbeatTimerPingsWhenOnlineElseWaitsItsInterval() {
        com.igexin.net.session.ConnectionManager session = com.igexin.net.session.ConnectionManager.getInstance();
        // The queue is cleared first, so poll returns only what this test's runs add.
        session.pendingQueue.clear();
        TaskExecutor.getInstance().addFactory(new MessageFactory(app));
        PushConfig.networkConnected = true;
        PushConfig.loggedIn = true;
        // Network, login and connection flags are set together, and the test undoes the last two
        // at its end.
        CoreManager.Holder.getInstance().connectionManager.connected = true;

        PushConfig.online = true;
        HeartbeatTimer.getInstance().run();
        ConnectEvent ping = (ConnectEvent) session.pendingQueue.poll();
        assertTrue(ping.payload instanceof ActionMessage);
        // The queued ping carries a timeout of 10.
        assertEquals(10, ping.timeout);

        PushConfig.online = false;
        HeartbeatTimer.getInstance().run();
        assertNull(session.pendingQueue.poll());
        // Offline, a run queues nothing and the timer is due again after the scheduler's interval.
        assertDueIn(HeartbeatTimer.getInstance(), TaskScheduler.getInstance().getInterval());
        // These flags are static and shared, so they are reset for the other tests.
        CoreManager.Holder.getInstance().connectionManager.connected = false;
        PushConfig.loggedIn = false;
    }

    @Test
    public void networkCheckTimerWaitsWhileDownAndDropsTheSessionAfterTooManyQuickRuns() {
        NetworkCheckTimer timer = NetworkCheckTimer.getInstance();
        PushConfig.sessionId = "s1";
        PushConfig.clientId = "c1";

        // the connectivity service's name is hidden (""): no network is seen, so it waits 20 minutes
        timer.run();
        assertDueIn(timer, 1_200_000L);
        assertEquals("s1", PushConfig.sessionId);

        // with a connectivity service under that name, a run that is one too many drops the session
        shadowOf(app).setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A count of 31 together with a lastElapsedTime of now makes this run one quick run too
        // many, which clears sessionId and resets the count to 0.
        PushConfig.fastRunCount = 31;
        timer.lastElapsedTime = SystemClock.elapsedRealtime();
        timer.run();
        assertNull(PushConfig.sessionId);
        assertEquals(0, PushConfig.fastRunCount);
        assertDueIn(timer, 1_800_000L);

        // an ordinary run keeps it and checks again in 30 minutes
        PushConfig.sessionId = "s2";
        // A last run 100 seconds ago is not a quick one, so the session stays.
        timer.lastElapsedTime = SystemClock.elapsedRealtime() - 100_000L;
        timer.run();
        assertEquals("s2", PushConfig.sessionId);
        assertDueIn(timer, 1_800_000L);
    }

    @Test
    public void pollingTimerRunsWeeklyAndWhenOfflineHastensTheReconnectCheck() {
        PollingTimer polling = PollingTimer.Holder.getInstance();
        // start schedules the timer a week out and registers it on the executor's event bus.
        polling.start();
        assertDueIn(polling, PollingTimer.WEEK_MILLIS);
        assertTrue(TaskExecutor.getInstance().eventBus.contains(polling));

        PushConfig.networkAvailable = true;
        // The policy is swapped for a lambda returning 5, so the next assertion can show that
        // run() puts a BackoffPolicy back.
        ClockManager.Holder.getInstance().policy = () -> 5L;
        polling.run();
        assertTrue(ClockManager.Holder.getInstance().policy instanceof BackoffPolicy);
        // When offline with the network available, the run sets a 100 ms reconnect delay and
        // brings the network check timer forward to match.
        assertEquals(100L, PushConfig.reconnectDelay);
        assertDueIn(NetworkCheckTimer.getInstance(), 100L);
        assertDueIn(polling, PollingTimer.WEEK_MILLIS);
        // After the run, Holder still returns the same instance, so run() does not replace the
        // singleton.
        assertSame(polling, PollingTimer.Holder.getInstance());
    }
}
