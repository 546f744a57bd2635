/*
 * Buffers log entries in memory and writes them in batches to a log file through LogFileWriter,
 * and also echoes each call to Android logcat while debug output is enabled. Each level method
 * holds the queue's lock while it arms a delayed main-thread flush for an empty buffer, appends a
 * LogEntry, and starts an asynchronous flush once the buffer reaches maxBatchSize. A flush takes a
 * snapshot of the buffer and clears it under that same lock, cancels pending delayed flushes, then
 * opens the file, writes every entry and closes it. That work runs on a single-thread executor or
 * on the caller's thread. The queue's monitor is the state that logging callers and the flush
 * worker share.
 */
package com.meizu.cloud.pushsdk.logging;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class AsyncLogger implements Logger {

    /**
     * Delay before a timed flush, in seconds; scheduleFlush multiplies it by 1000, so the default
     * of 60 posts the flush 60000 ms later.
     */
    private long flushIntervalSeconds = 60;
    /**
     * Number of buffered entries that triggers an immediate asynchronous flush.
     */
    private int maxBatchSize = 10;
    private boolean debugEnabled = false;

    /**
     * Shared by every LogEntry to stamp the time at which the logging call was made.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(H2a8295d5._se_v1("").intern());
    /**
     * Besides being thread-safe for single operations, this list is the monitor that the level
     * methods and the flush runnable lock on, so the check-add-check sequence and the
     * copy-and-clear happen atomically.
     */
    private final List<LogEntry> queue = Collections.synchronizedList(new ArrayList<LogEntry>());
    /**
     * Runs the delayed flush timers; flush clears every callback pending on this handler with
     * removeCallbacksAndMessages(null).
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Default directory under external storage; setLogDir replaces it, and each flush reads the
     * current value when it opens the file.
     */
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + H2a8295d5._se_v1("").intern();
    private final LogFileWriter fileWriter = new LogFileWriter();
    private final String processId = String.valueOf(android.os.Process.myPid());
    private ThreadPoolExecutor executor;

    public AsyncLogger() {
        // A single worker with an unbounded queue, so asynchronous flushes run one at a time in
        // the order they were submitted and submission never rejects.
        executor = new ThreadPoolExecutor(
                1,
                1,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setNameFormat(H2a8295d5._se_v1("").intern())
                        .build()
        );
        // Lets the only thread exit after 30 idle seconds; the next execute starts a new one.
        executor.allowCoreThreadTimeOut(true);
    }

    private void enqueue(LogEntry entry) {
        try {
            // A failed add is reported to logcat and the entry is dropped, so a logging call never
            // throws from here.
            queue.add(entry);
        } catch (Exception ex) {
            String msg = H2a8295d5._se_v1("").intern() + ex.getMessage();
            Log.e(H2a8295d5._se_v1("").intern(), msg);
        }
    }

    private void flushIfFull() {
        // Checked after every single add, so with the default size the tenth buffered entry
        // triggers the flush.
        if (queue.size() == maxBatchSize) {
            flush(true);
        }
    }

    private void scheduleFlush() {
        // Only the first entry of a batch arms a timer: an entry logged at t=0 into an empty
        // buffer schedules a flush at t=60 s, and later entries rely on that timer or on the size
        // trigger.
        if (queue.size() == 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flush(true);
                }
            }, flushIntervalSeconds * 1000);
        }
    }

    /**
     * Sets the directory the log files are written to
     *
     * @param logDir For specify the log file directory
     */
    @Override
    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    @Override
    public void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
        // scheduleFlush must run before enqueue because it tests whether the buffer is still
        // empty.
        synchronized (queue) {
            scheduleFlush();
            enqueue(new LogEntry(H2a8295d5._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void info(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
        synchronized (queue) {
            scheduleFlush();
            enqueue(new LogEntry(H2a8295d5._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void warn(String tag, String message) {
        if (debugEnabled) {
            Log.w(tag, message);
        }
        synchronized (queue) {
            scheduleFlush();
            enqueue(new LogEntry(H2a8295d5._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
        synchronized (queue) {
            scheduleFlush();
            enqueue(new LogEntry(H2a8295d5._se_v1("").intern(), tag, message));
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, message, throwable);
        }
        synchronized (queue) {
            scheduleFlush();
            // The stack trace text is appended to the message, so it is written to the file as
            // part of the same entry.
            enqueue(new LogEntry(
                            H2a8295d5._se_v1("").intern(),
                            tag,
                            message + H2a8295d5._se_v1("").intern() + Log.getStackTraceString(throwable))
            );
            flushIfFull();
        }
    }

    /**
     * Flush the logs to file
     *
     * @param async Async flush to log file or not
     */
    @Override
    public void flush(boolean async) {
        Runnable flushRunnable = new Runnable() {
            @Override
            public void run() {
                List<LogEntry> flushQueue;
                synchronized (queue) {
                    // Timers armed for entries in this snapshot are no longer needed; the next
                    // entry into the emptied buffer arms a fresh one.
                    mainHandler.removeCallbacksAndMessages(null);
                    // Copying and clearing under the lock lets file I/O run outside it, so logging
                    // callers are not blocked by disk writes.
                    flushQueue = new ArrayList<>(queue);
                    queue.clear();
                }
                try {
                    fileWriter.open(logDir);
                    for (LogEntry entry : flushQueue) {
                        fileWriter.writeLine(entry.formatted, entry.tag, entry.message);
                    }
                } catch (Exception ex) {
                } finally {
                    try {
                        // Runs even when opening or writing fails, so the writer is released
                        // before the next flush.
                        fileWriter.close();
                    } catch (Exception ex) {
                    }
                }
            }
        };
        // With async false, or no executor, the write happens on the calling thread before flush
        // returns.
        if (async && executor != null) {
            executor.execute(flushRunnable);
        } else {
            flushRunnable.run();
        }
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    /**
     * The prefix is built when the entry is created, so its timestamp and thread id come from the
     * logging call rather than from the later flush.
     */
    public class LogEntry {
        public final String formatted;
        public final String tag;
        public final String message;

        public LogEntry(String level, String tag, String message) {

            String timestamp = dateFormat.format(new Date());
            String separator = H2a8295d5._se_v1("").intern();
            // Combines the time, then the process id immediately followed by the calling thread's
            // id, then the level, with a separator between these three parts.
            this.formatted = timestamp + separator
                    + processId + "" + Thread.currentThread().getId()
                    + separator + level + "";
            this.tag = tag;
            this.message = message;
        }
    }

}
