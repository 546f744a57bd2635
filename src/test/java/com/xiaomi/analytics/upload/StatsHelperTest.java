/*
 * Exercises the stats upload path against a local HTTP server that records each request body.
 * setUp points the upload URL at that server and resets the shared StatsManager's maps, context
 * and config, so one test's state does not leak into the next. start initializes StatsHelper and
 * waits for the job thread, and drain waits for the manager's executor before each check. The
 * tests cover batching errors at ten, keeping errors after a failed upload, adding up stats and
 * flushing them, and the default config that registerPush sets up.
 */
package com.xiaomi.analytics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.analytics.cache.ErrorReporter;
import com.xiaomi.analytics.model.NetworkConfig;
import com.xiaomi.analytics.model.StatEntry;
import com.xiaomi.cache.StatCache;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.push.StatsFileManager;
import com.xiaomi.push.JobRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsHelperTest {
    /**
     * A CopyOnWriteArrayList because the server's handler thread adds bodies while the test thread
     * reads them.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Context context;
    private StatsManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the upload
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        StatsFileManager.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stats";
        context = RuntimeEnvironment.getApplication();
        manager = StatsManager.getInstance(context);
        // StatsManager is obtained through getInstance, so its maps and config outlive a test;
        // these resets give each test an empty manager.
        manager.context = context;
        manager.statMap.clear();
        manager.errorMap.clear();
        manager.config = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so code run after this test does not post to a server that has stopped.
        StatsFileManager.uploadUrl = null;
    }

    private void start() throws InterruptedException {
        NetworkConfig config = new NetworkConfig.Builder().setEnabled(true).setPerfEnabled(true).setEventEnabled(true)
                .build(context);
        StatsHelper.initialize(context, config, new ErrorReporter(context), new StatCache(context));
        // the start runs the periodic uploads at once on the job thread: the test waits for them
        final CountDownLatch ran = new CountDownLatch(1);
        // A zero-delay marker job on the same runner; the latch opens once the job thread reaches
        // it, and the assert fails after five seconds if it never does.
        JobRunner.getInstance(context).runOnce(new JobRunner.Job() {
            @Override
            public String getId() {
                return "test";
            }

            @Override
            public void run() {
                ran.countDown();
            }
        }, 0);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    private void drain() throws Exception {
        // Submitting an empty task and blocking on its Future lets the test wait until the
        // manager's executor gets to it.
        StatsManager.getExecutor(manager).submit(() -> { }).get();
    }

    @Test
    public void errorsAreUploadedAtTenElseByTheDelayedJob() throws Exception {
        start();
        // Nine errors stay below the batch size of ten, so nothing is sent and all nine stay
        // queued.
        for (int i = 0; i < 9; i++) {
            StatsHelper.recordError(context, manager.createEntry("e" + i));
        }
        drain();
        assertTrue(uploads.isEmpty());
        assertEquals(9, StatsManager.getQueueSize(manager));

        // The tenth error starts one upload that carries all ten entries, one per line, and leaves
        // the queue empty.
        StatsHelper.recordError(context, manager.createEntry("e9"));
        drain();
        assertEquals(1, uploads.size());
        assertEquals(10, uploads.get(0).split("\n").length);
        assertTrue(uploads.get(0).contains("e9"));
        assertEquals(0, StatsManager.getQueueSize(manager));

        // fewer than ten wait for the delayed job
        StatsHelper.recordError(context, manager.createEntry("late"));
        drain();
        // Running ErrorUploadTask directly sends the single queued error without waiting for its
        // schedule.
        new ErrorUploadTask(manager).run();
        drain();
        assertEquals(2, uploads.size());
        assertTrue(uploads.get(1).contains("late"));
    }

    @Test
    public void failedUploadKeepsTheErrorsQueued() throws Exception {
        start();
        // With the server stopped, the upload at ten fails, and the test expects all ten errors to
        // stay queued.
        server.stop(0);
        for (int i = 0; i < 10; i++) {
            StatsHelper.recordError(context, manager.createEntry("e" + i));
        }
        drain();
        assertEquals(10, StatsManager.getQueueSize(manager));
    }

    @Test
    public void statsAddUpByEventAndTheCacheIsFlushedAtTen() throws Exception {
        start();
        // Two stats with the same fields end up in one bucket, and the asserted 8 equals their two
        // durations of 4 added up.
        for (int i = 0; i < 2; i++) {
            StatsHelper.recordStat(context, stat(4));
        }
        drain();
        assertEquals(1, manager.errorMap.size());
        assertEquals(8, StatsManager.getStatEventCount(manager));

        // A third stat of 4 brings the total to 12, past ten, which empties the buckets.
        StatsHelper.recordStat(context, stat(4));
        drain();
        // the buckets went to a cache file and were sent; with the hidden file mode ("") nothing is
        // written into it, so the file is dropped and no record reaches the server
        assertTrue(manager.errorMap.isEmpty());
        File[] left = context.getExternalFilesDir("").listFiles(File::isFile);
        // listFiles returns null when the directory is missing, which counts here as no files
        // left.
        assertEquals(0, left == null ? 0 : left.length);
        assertTrue(uploads.isEmpty());
    }

    @Test
    public void registerPushStartsTheHelperWithTheDefaultConfigThatRecordsNothing() throws Exception {
        // After registerPush the helper uses its default config, and the checks below show that
        // neither errors nor stats are recorded under it.
        MiPushClient.registerPush(context);
        assertTrue(manager.statReporter instanceof StatCache);
        StatsHelper.recordError(context, manager.createEntry("off"));
        StatsHelper.recordStat(context, stat(20));
        drain();
        assertEquals(0, StatsManager.getQueueSize(manager));
        assertEquals(0, StatsManager.getStatEventCount(manager));
    }

    /**
     * All entries made here share log type 2000, version, level and one event each, and differ
     * only in duration, so they can add up into one bucket.
     */
    private static StatEntry stat(long duration) {
        StatEntry entry = new StatEntry();
        entry.logType = 2000;
        entry.appVersion = "1.0";
        entry.logLevel = 1;
        entry.eventCount = 1;
        entry.totalDuration = duration;
        entry.startTime = 0;
        return entry;
    }
}
