/*
 * Checks the observable behaviour of three executor singletons. The serial executor must finish
 * tasks in submission order even when earlier tasks sleep longer. The priority executor must run
 * tasks on one thread at maximum priority. The cached executor must run two tasks at the same
 * time. Each test counts finished tasks on a CountDownLatch and waits with a timeout, so a stalled
 * executor fails an assertion instead of hanging the build.
 */
package com.meizu.cloud.pushsdk.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExecutorsTest {

    @Test
    public void serialTasksRunOneAfterAnotherInTheirOrder() throws Exception {
        // Tasks add to this list from executor threads while the test thread reads it after the
        // latch, so the list is synchronized.
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            SerialExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Task 0 sleeps 5 ms and task 4 sleeps 1 ms. If the tasks overlapped,
                        // later ones would tend to finish first and the list would come out out of
                        // order. Getting 0,1,2,3,4 therefore shows one-at-a-time, in-order
                        // execution.
                        Thread.sleep(5 - n);
                    } catch (InterruptedException ignored) {
                    }
                    order.add(n);
                    done.countDown();
                }
            });
        }
        // A false result means fewer than five tasks ran within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), order);
    }

    @Test
    public void priorityTasksRunOnOneThreadOfTopPriority() throws Exception {
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        final CountDownLatch done = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            PriorityExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    threads.add(Thread.currentThread());
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Thread.MAX_PRIORITY, threads.get(0).getPriority());
        // The same Thread object for both entries shows both tasks ran on one thread.
        assertEquals(threads.get(0), threads.get(1));
    }

    @Test
    public void cachedTasksRunSideBySide() throws Exception {
        // each task waits for the other: they finish only when they run at once
        final CountDownLatch both = new CountDownLatch(2);
        final CountDownLatch done = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            CachedExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    both.countDown();
                    try {
                        // The bounded wait matters. On an executor with a single thread, the first
                        // task would give up after five seconds without counting down done, rather
                        // than block forever.
                        if (both.await(5, TimeUnit.SECONDS)) {
                            done.countDown();
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        // This ten-second limit is longer than each task's five-second wait, so a task that times
        // out fails here rather than hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
