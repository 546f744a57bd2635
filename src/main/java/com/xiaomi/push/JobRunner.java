package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs jobs on one background thread, once after a delay or periodically; a job's id keeps it unique.
public final class JobRunner {
    private static volatile JobRunner instance;
    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    private final Map<String, ScheduledFuture<?>> jobs = new HashMap<>();

    private JobRunner() {
    }

    public static JobRunner getInstance(Context context) {
        if (instance == null) {
            synchronized (JobRunner.class) {
                if (instance == null) {
                    instance = new JobRunner();
                }
            }
        }
        return instance;
    }

    // Runs the job once after delaySeconds, unless a job with its id is waiting already.
    public synchronized void runOnce(final Job job, int delaySeconds) {
        final String id = job.getId();
        if (isScheduled(id)) {
            return;
        }
        jobs.put(id, executor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (JobRunner.this) {
                    jobs.remove(id);
                }
                runSafely(job);
            }
        }, delaySeconds, TimeUnit.SECONDS));
    }

    // Runs the job every periodSeconds after delaySeconds; false when a job with its id is scheduled already.
    public synchronized boolean runPeriodically(final Job job, int periodSeconds, int delaySeconds) {
        String id = job.getId();
        if (isScheduled(id)) {
            return false;
        }
        jobs.put(id, executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runSafely(job);
            }
        }, delaySeconds, periodSeconds, TimeUnit.SECONDS));
        return true;
    }

    // Cancels the job with this id.
    public synchronized void cancel(String id) {
        ScheduledFuture<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    private boolean isScheduled(String id) {
        ScheduledFuture<?> future = jobs.get(id);
        return future != null && !future.isDone();
    }

    private static void runSafely(Runnable job) {
        try {
            job.run();
        } catch (Throwable e) {
            Logger.logException(e);
        }
    }

    // A job with an id.
    public static abstract class Job implements Runnable {
        public abstract String getId();
    }
}
