/*
 * Exercises a coroutine runtime. It covers launching into scopes with and without a dispatcher,
 * cancelling a scope along with its parent and child jobs, cancellation handlers, the offer,
 * receive and close rules of an unlimited channel, skipping cancelled receivers, and the thread's
 * event loop. CountingHandler counts cancel calls, and Received stores what it is resumed with and
 * carries a context that can be set. Bodies that return SUSPENDED and never resume keep their jobs
 * active, which holds them open until the scope is cancelled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.channels.ClosedReceiveChannelException;

public class CoroutineRuntimeTest {

    private static final CoroutineContext NONE = EmptyCoroutineContext.INSTANCE;
    /**
     * The marker a suspend body returns to say it has not finished; bodies that return it stay
     * active.
     */
    private static final Object SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    /** Counts the calls it gets. */
    static final class CountingHandler extends CancelHandler {
        int calls;

        @Override
        public Unit invoke(Throwable cause) {
            // invoke forwards to cancel, so calls counts both ways the handler can be reached.
            cancel(cause);
            return Unit.INSTANCE;
        }

        @Override
        public void cancel(Throwable cause) {
            calls++;
        }
    }

    /** Keeps what it is resumed with. */
    static final class Received implements Continuation<Object> {
        Object value;
        /**
         * Empty by default; a test puts a Job here so the channel can see that the receiver was
         * cancelled.
         */
        CoroutineContext context = NONE;

        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            value = result;
        }
    }

    @Test
    public void launchedCoroutineRunsAndCancellingTheScopeCancelsItsChildrenAndRunsTheHandlerOnce() throws Exception {
        CoroutineScope scope = CoroutineScopeKtKt.CoroutineScope(MainDispatcher.INSTANCE);
        Job scopeJob = scope.getContext().get(Job.Key);

        Thread[] worker = new Thread[1];
        Job finished = CoroutineLaunchKtKt.launch(scope, NONE, CoroutineStart.DEFAULT, (s, c) -> {
            worker[0] = Thread.currentThread();
            return Unit.INSTANCE;
        });
        // The body runs on another thread (checked below), so the test polls every 5 ms for up to
        // 5 s for the job to finish.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (finished.isActive() && System.nanoTime() < deadline) {
            Thread.sleep(5);
        }
        assertFalse(finished.isActive());
        assertNotSame(Thread.currentThread(), worker[0]);

        // A count of 2, one from the child and one from the parent; both then return SUSPENDED and
        // remain active.
        CountDownLatch started = new CountDownLatch(2);
        Job[] child = new Job[1];
        Job parent = CoroutineLaunchKtKt.launch(scope, NONE, CoroutineStart.DEFAULT, (s, c) -> {
            child[0] = CoroutineLaunchKtKt.launch(s, NONE, CoroutineStart.DEFAULT, (s2, c2) -> {
                started.countDown();
                return SUSPENDED;
            });
            started.countDown();
            return SUSPENDED;
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertTrue(parent.isActive() && child[0].isActive() && scopeJob.isActive());

        CountingHandler handler = new CountingHandler();
        scopeJob.invokeOnCancellation(handler);
        // Cancelling twice checks that the handler fires only once: calls stays at 1.
        CancellationKtKt.cancelJob(scopeJob);
        CancellationKtKt.cancelJob(scopeJob);
        assertFalse(scopeJob.isActive());
        assertFalse(parent.isActive());
        assertFalse(child[0].isActive());
        assertEquals(1, handler.calls);

        // a handler that comes after the cancel runs at once
        CountingHandler late = new CountingHandler();
        scopeJob.invokeOnCancellation(late);
        assertEquals(1, late.calls);
    }

    @Test
    public void coroutineLaunchedIntoCancelledScopeNeverRuns() {
        CoroutineScope scope = CoroutineScopeKtKt.CoroutineScope(NONE); // no dispatcher: runs in place
        boolean[] ran = {false};
        CoroutineLaunchKtKt.launch(scope, NONE, CoroutineStart.DEFAULT, (s, c) -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        // With no dispatcher, launch has run the body before it returns.
        assertTrue(ran[0]);

        // After the scope's context is cancelled, a new launch gives a job that is already
        // inactive, and its body never runs.
        CancellationKtKt.cancelContext(scope.getContext());
        ran[0] = false;
        Job late = CoroutineLaunchKtKt.launch(scope, NONE, CoroutineStart.DEFAULT, (s, c) -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        assertFalse(ran[0]);
        assertFalse(late.isActive());
    }

    @Test
    public void unlimitedChannelOffersAndReceivesInOrder() {
        List<Integer> undelivered = new ArrayList<>();
        // The lambda collects elements the channel refused, so the test can see what was dropped.
        UnlimitedChannel<Integer> channel = new UnlimitedChannel<>(e -> {
            undelivered.add(e);
            return Unit.INSTANCE;
        });
        assertSame(AbstractChannelKt.OFFER_SUCCESS, channel.offer(1));
        assertSame(AbstractChannelKt.OFFER_SUCCESS, channel.offer(2));
        assertEquals(1, channel.receive(new Received()));
        assertEquals(2, channel.receive(new Received()));

        // an empty channel keeps the receiver waiting until the next offer
        Received waiting = new Received();
        // receive on an empty channel returns SUSPENDED and keeps the continuation; offer(3) then
        // resumes it directly, with no second receive.
        assertSame(SUSPENDED, channel.receive(waiting));
        assertSame(AbstractChannelKt.OFFER_SUCCESS, channel.offer(3));
        assertEquals(3, waiting.value);

        // closed: offers are refused and go to the undelivered handler; what was in still comes out
        channel.offer(4);
        // The first close returns true and the second returns false, since the channel is already
        // closed.
        assertTrue(channel.close(null));
        assertFalse(channel.close(null));
        assertTrue(channel.offer(5) instanceof Closed);
        assertEquals(List.of(5), undelivered);
        assertEquals(4, channel.receive(new Received()));
        // Once the buffered 4 has been taken, receive on the closed and empty channel throws.
        assertThrows(ClosedReceiveChannelException.class, () -> channel.receive(new Received()));
    }

    @Test
    public void receiverWhoseJobWasCancelledTakesNoElement() {
        // A null handler, since nothing in this test is refused.
        UnlimitedChannel<Integer> channel = new UnlimitedChannel<>(null);
        Handle job = new Handle(null);
        Received cancelled = new Received();
        cancelled.context = job;
        Received live = new Received();
        assertSame(SUSPENDED, channel.receive(cancelled));
        assertSame(SUSPENDED, channel.receive(live));
        // The job is cancelled while its receiver is still waiting, before any element is offered.
        job.cancel(null);

        // Although the cancelled receiver waited first, the element skips it (its value stays
        // null) and goes to the live one.
        assertSame(AbstractChannelKt.OFFER_SUCCESS, channel.offer(1));
        assertEquals(null, cancelled.value);
        assertEquals(1, live.value);
    }

    @Test
    public void eventLoopOfTheThreadRunsItsQueuedWorkInOrder() {
        EventLoop loop = EventLoopHolder.INSTANCE.getEventLoop();
        try {
            // The thread gets the same loop on each lookup; the finally clears it so later tests
            // on this thread start with a new one.
            assertSame(loop, EventLoopHolder.INSTANCE.getEventLoop());
            List<Integer> order = new ArrayList<>();
            loop.dispatch(NONE, () -> order.add(1));
            loop.dispatch(NONE, () -> order.add(2));
            // dispatch only queues work; each processNextEvent runs one task, in the order they
            // were dispatched.
            assertTrue(order.isEmpty());
            loop.processNextEvent();
            loop.processNextEvent();
            assertEquals(List.of(1, 2), order);
        } finally {
            EventLoopHolder.INSTANCE.clearEventLoop();
        }
    }

    @Test
    public void hiddenFieldNamesStopTheFieldUpdatersAtClassLoad() {
        // the updaters are made for the field "" (a hidden name), which the classes don't have
        ExceptionInInitializerError queue = assertThrows(ExceptionInInitializerError.class,
                () -> new LockFreeQueue<Integer>(8, false));
        // The NoSuchFieldException is two levels down: the initializer error wraps an exception
        // that in turn wraps it.
        assertTrue(queue.getCause().getCause() instanceof NoSuchFieldException);
        ExceptionInInitializerError handler = assertThrows(ExceptionInInitializerError.class,
                () -> new OnceCancelHandler(cause -> Unit.INSTANCE));
        assertTrue(handler.getCause().getCause() instanceof NoSuchFieldException);
    }
}
