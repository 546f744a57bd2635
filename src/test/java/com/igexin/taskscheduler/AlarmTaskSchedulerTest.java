/*
 * Exercises the scheduler behind TaskExecutor. Delayed tasks must run in fire-time order on the
 * loop thread and async ones on another thread. Cancelled tasks never run, and run-now tasks run
 * on the caller's thread. task() builds a Task that records its name and thread and counts down a
 * latch, so the test can wait and then check order and threads. The second test registers a
 * TaskNode and shows a queued packet task reaching it only after onReceive handles the wake
 * intent.
 */
package com.igexin.taskscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.framework.taskscheduler.model.Packet;
import com.igexin.base.framework.taskscheduler.model.TaskNode;
import com.igexin.push.core.PushConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTaskSchedulerTest {

    /**
     * Copy-on-write lists are used because run() appends from the loop and pool threads while the
     * test thread reads.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private TaskExecutor executor;

    private Task task(final String name, long delayMs, final boolean async, final CountDownLatch done) {
        Task task = new Task(-1) {
            @Override
            public void run() {
                // Both appends sit in one synchronized block, so a name and its thread share an
                // index; ran.indexOf then finds the matching entry in threads.
                synchronized (ran) {
                    ran.add(name);
                    threads.add(Thread.currentThread());
                }
                done.countDown();
            }

            @Override
            public boolean isAsync() {
                return async;
            }
        };
        // The delay counts from when the task is executed, so these tasks become due 0, 150 and
        // 300 ms after submission.
        task.setDelay(delayMs, TimeUnit.MILLISECONDS);
        return task;
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        executor = TaskExecutor.getInstance();
        executor.init(app);
    }

    @Test
    public void tasksRunByFireTimeOnTheLoopOrThePoolAndCancelledOnesNot() throws Exception {
        // The latch counts the four tasks that should run; dropped and never would also count it
        // down, which the checks after the wait rule out.
        CountDownLatch done = new CountDownLatch(4);
        Task later = task("later", 300, false, done);
        Task sooner = task("sooner", 150, false, done);
        Task now = task("now", 0, false, done);
        Task async = task("async", 0, true, done);
        Task dropped = task("dropped", 100, false, done);

        assertTrue(executor.execute(later, false, true));
        assertTrue(executor.execute(sooner, false, true));
        // dropped is accepted (true) and cancelled only afterwards, so the check below shows that
        // cancelling a queued task still stops it.
        assertTrue(executor.execute(dropped, false, true));
        dropped.cancel();
        assertTrue(executor.execute(now, false, true));
        assertTrue(executor.execute(async, false, true));
        Task alreadyCancelled = task("never", 0, false, done);
        alreadyCancelled.cancel();
        // A task cancelled before submission is refused, and execute returns false.
        assertFalse(executor.execute(alreadyCancelled, false, true));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The extra 100 ms gives a wrongly run cancelled task time to show up in ran before the
        // checks.
        Thread.sleep(100);
        assertFalse(ran.contains("dropped"));
        assertFalse(ran.contains("never"));
        List<String> synchronous = new CopyOnWriteArrayList<>(ran);
        // The async task runs on a pool thread with no order against the loop, so it is left out
        // of the order check.
        synchronous.remove("async");
        // The tasks were submitted as later, sooner, now but ran as now (0 ms), sooner (150 ms),
        // later (300 ms), so order follows fire time, not submission.
        assertEquals(java.util.Arrays.asList("now", "sooner", "later"), synchronous);
        Thread loop = executor.scheduler.loopThread;
        assertSame(loop, threads.get(ran.indexOf("now")));
        assertNotSame(loop, threads.get(ran.indexOf("async")));
        assertTrue(later.finished);

        // run now: on the caller's thread
        CountDownLatch inline = new CountDownLatch(1);
        // With the flags true and false, the task has run before execute returns, so the last
        // recorded thread is the test thread and no await is needed.
        assertTrue(executor.execute(task("inline", 0, false, inline), true, false));
        assertEquals(Thread.currentThread(), threads.get(threads.size() - 1));
    }

    @Test
    public void broadcastsReachTheReceiverAndWakeTheWaitingPackets() throws Exception {
        final List<Packet> received = new CopyOnWriteArrayList<>();
        final CountDownLatch handed = new CountDownLatch(1);
        // The node has id 77, and its handle returns true to report each packet as handled.
        executor.scheduler.addTask(new TaskNode() {
            @Override
            public long getId() {
                return 77L;
            }

            @Override
            public boolean handle(Packet packet) {
                received.add(packet);
                handed.countDown();
                return true;
            }
        });
        // a packet waits until something wakes the loop
        Task packet = new Task(5) {
        };
        executor.addTask(packet);
        // After 200 ms nothing has arrived, which shows the packet is still queued with no wake.
        Thread.sleep(200);
        assertTrue(received.isEmpty());

        // the alarm action is the package name behind a hidden prefix (""): the receiver takes it
        // as the wake alarm and wakes the loop
        executor.scheduler.onReceive(RuntimeEnvironment.getApplication(), new Intent(RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(handed.await(5, TimeUnit.SECONDS));
        assertSame(packet, received.get(0));

        // the screen actions are hidden too: an empty action reads as screen on, which sets the
        // wake alarm again for a waiting task
        executor.scheduler.screenOn = false;
        executor.scheduler.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        assertTrue(executor.scheduler.screenOn);
    }
}
