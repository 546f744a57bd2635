/*
 * Checks several small helpers one test each: a packet processor chain, elapsed time under
 * Robolectric's clock, a handler-thread runner, an adapter that forwards renderer responsiveness
 * events, and a provider that lists sessions by kind. Each test builds its own objects, so no
 * state carries from one test to another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void processorChainHandsEachResultToTheNextStep() throws Exception {
        Packet in = new Packet();
        Packet middle = new Packet();
        Packet out = new Packet();
        List<Packet> seen = new ArrayList<>();
        ProcessorChain chain = new ProcessorChain();
        // With no processors added, the chain returns the very input packet.
        assertSame(in, chain.process(in));
        chain.addProcessor(packet -> {
            seen.add(packet);
            return middle;
        });
        chain.addProcessor(packet -> {
            seen.add(packet);
            return out;
        });

        // Each step gets the previous step's return value: the first sees in, the second sees
        // middle, and the chain returns out.
        assertSame(out, chain.process(in));
        assertEquals(List.of(in, middle), seen);

        // An exception thrown by a step comes out of process to the caller.
        chain.addProcessor(packet -> {
            throw new IllegalStateException("step failed");
        });
        assertThrows(IllegalStateException.class, () -> chain.process(in));
    }

    @Test
    public void timeUtilsMeasuresElapsedMillis() {
        long start = TimeUtils.nanoTime();
        // This advances Robolectric's clock, so exactly 250 ms of fake time passes with no real
        // waiting, and the result is 250.0.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));

        assertEquals(250.0, TimeUtils.elapsedMillis(start), 1e-9);
    }

    @Test
    public void handlerThreadRunnerRunsPostedTasksOnItsThread() throws Exception {
        // The runner must be started before post; the latch lets the test wait up to 5 seconds for
        // the task on the runner's thread.
        HandlerThreadRunner runner = new HandlerThreadRunner("runner", Process.THREAD_PRIORITY_BACKGROUND);
        runner.start();
        AtomicReference<Looper> ranOn = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);

        runner.post(new TaskMessage(() -> {
            ranOn.set(Looper.myLooper());
            done.countDown();
        }));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The task recorded the looper it ran on, and that must be the runner thread's looper
        // rather than the test thread's.
        assertSame(runner.thread.getLooper(), ranOn.get());
        runner.stop();
        // stop clears the handler field to null.
        assertNull(runner.handler);
    }

    @Test
    public void rendererClientAdapterForwardsRendererEvents() {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // This proxy handler returns null for every call; the listener checks that
        // RenderProcess.handler is this same object.
        InvocationHandler renderer = (proxy, method, args) -> null;
        List<String> events = new ArrayList<>();
        RendererEventListener listener = new RendererEventListener() {
            @Override
            public void onRenderProcessResponsive(WebView v, RenderProcess process) {
                events.add("responsive " + (v == view) + " " + (process.handler == renderer));
            }

            @Override
            public void onRenderProcessUnresponsive(WebView v, RenderProcess process) {
                events.add("unresponsive " + (v == view) + " " + (process.handler == renderer));
            }
        };
        List<Runnable> queued = new ArrayList<>();

        // With a null executor, the event reaches the listener at once on the calling thread.
        new RendererClientAdapter(null, listener).onRendererUnresponsive(view, renderer);
        // With an executor, the event is only queued through queued::add, so nothing reaches the
        // listener until the test runs the Runnable.
        RendererClientAdapter onExecutor = new RendererClientAdapter(queued::add, listener);
        onExecutor.onRendererResponsive(view, renderer);
        assertEquals(List.of("unresponsive true true"), events);
        queued.get(0).run();

        assertEquals(List.of("unresponsive true true", "responsive true true"), events);
    }

    @Test
    public void ffmpegSessionProviderListsEachKindOfSession() {
        FfmpegSession convert = new FfmpegSession();
        FfprobeSession probe = new FfprobeSession();

        assertTrue(FfmpegSessionProvider.getSessions().contains(convert));
        assertTrue(FfmpegSessionProvider.getProbeSessions().contains(probe));
        // The cast to Object allows a reference comparison across the two session types; the probe
        // session must not appear in the general list.
        assertTrue(FfmpegSessionProvider.getSessions().stream().noneMatch(s -> (Object) s == probe));
    }
}
