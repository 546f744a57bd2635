/*
 * A process-wide singleton that coordinates analytics uploads. Entries arrive through reportError
 * and reportStat and go into the reporters. A count reaching 10 triggers an immediate upload;
 * otherwise a one-shot upload task is scheduled after a delay. scheduleErrorUpload and
 * scheduleStatUpload register periodic jobs and, when the last upload is stale, an early catch-up
 * upload. All of this work shares the two maps, the single-thread executor and the config.
 */
package com.xiaomi.analytics.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.cache.CacheStore;
import com.xiaomi.analytics.cache.ErrorReporter;
import com.xiaomi.analytics.cache.LogStore;
import com.xiaomi.analytics.model.ErrorEntry;
import com.xiaomi.analytics.model.LogEntry;
import com.xiaomi.analytics.model.NetworkConfig;
import com.xiaomi.analytics.model.StatEntry;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.DeviceFacts;
import com.xiaomi.push.ErrorUploadJob;
import com.xiaomi.push.JobRunner;
import com.xiaomi.push.LongPrefs;
import com.xiaomi.push.RandomStrings;
import com.xiaomi.push.StatUploadJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager
{

    /**
     * This is the delay passed to runOnce for one-shot upload tasks: 30 on a development build and
     * 10 otherwise.
     */
    private static final int maxQueueSize = DeviceFacts.isDevelopmentBuild()  ? 30 : 10;
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed object.
     */
    private static volatile StatsManager instance;

    public NetworkConfig config;

    public ErrorReporter errorReporter;
    public CacheStore statReporter;

    public Context context;
    public String appId;
    /**
     * Tasks submitted here run one at a time, in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public HashMap<String, HashMap<String, LogEntry>> errorMap = new HashMap();
    public HashMap<String, ArrayList<LogEntry>> statMap = new HashMap();

    private StatsManager(Context context) {


        this.context = context;
    }

    /**
     * Counts the list elements across statMap, with a null list counting as zero; for example,
     * lists of sizes 3 and 4 give 7.
     */
    private int countQueued() {
        int i = 0;
        if (this.statMap != null)
            for (String str : this.statMap.keySet()) {
                ArrayList<LogEntry> entries = this.statMap.get(str);
                i += (entries != null ? entries.size() : 0);
            }
        return i;
    }

    // Sums the totalDuration of every StatEntry held in the map of maps.
    private int countStatEvents() {
        int i = 0;
        if (this.errorMap != null)
            for (String str1 : this.errorMap.keySet()) {
                HashMap<String, LogEntry> entries = this.errorMap.get(str1);
                if (entries != null)
                    for (String str2 : entries.keySet()) {
                        LogEntry entry = entries.get(str2);
                        // Values that are not a StatEntry are skipped; for example, durations of 4
                        // and 7 give 11, and the running sum is cast to int after each addition.
                        if ((entry instanceof StatEntry))
                            i = (int)(i + ((StatEntry)entry).totalDuration);
                    }
            }
        return i;
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static StatsManager getInstance(Context context)
    {
        if (instance == null)
            synchronized (StatsManager.class) {
                if (instance == null)
                    instance = new StatsManager(context);
            }
        return instance;
    }

    /**
     * When errorReporter is null, the entry is dropped. Otherwise the entry is added, and if
     * countQueued is then at least 10, the upload runs at once on the calling thread and the job
     * under a fixed id is cancelled. Below 10, an ErrorUploadTask is scheduled after maxQueueSize.
     */
    public static void reportError(StatsManager manager, ErrorEntry entry) {
        LogStore store = manager.errorReporter;
        if (store != null) {
            store.addEntry(entry);
            if (manager.countQueued() >= 10) {
                manager.uploadErrors();
                JobRunner.getInstance(manager.context).cancel(StringDecoder._se_v1("").intern());
                return;
            }
            manager.schedule(new ErrorUploadTask(manager), maxQueueSize);
        }
    }

    /**
     * This follows the same flow as reportError, except that the threshold of 10 is compared
     * against the summed stat durations rather than an entry count.
     */
    public static void reportStat(StatsManager manager, StatEntry entry) {
        LogStore store = manager.statReporter;
        if (store != null) {
            store.addEntry(entry);
            if (manager.countStatEvents() >= 10) {
                manager.uploadStats();
                JobRunner.getInstance(manager.context).cancel(StringDecoder._se_v1("").intern());
                return;
            }
            manager.schedule(new StatUploadTask(manager), maxQueueSize);
        }
    }

    /**
     * The delay is passed unchanged to the job runner's runOnce.
     */
    private void schedule(JobRunner.Job task, int delay)
    {
        JobRunner.getInstance(this.context).runOnce(task, delay);
    }

    /**
     * Any exception from the upload is caught and logged with its message, so a failure does not
     * reach callers such as reportError.
     */
    private void uploadErrors() {
        try {
            this.errorReporter.upload();
            return;
        } catch (Exception e) {
            Logger.logWarning(StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private void uploadStats() {
        try {
            this.statReporter.upload();
            return;
        } catch (Exception e) {
            Logger.logWarning(StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * These static accessors give the task classes in this package access to the manager's private
     * counts, executor and uploads.
     */
    public static void flushErrors(StatsManager manager) {
        manager.uploadErrors();
    }

    public static int getQueueSize(StatsManager manager) {
        return manager.countQueued();
    }

    public static int getStatEventCount(StatsManager manager) {
        return manager.countStatEvents();
    }
    public static ExecutorService getExecutor(StatsManager manager) {
        return manager.executor;
    }

    public static void flushStats(StatsManager manager) {
        manager.uploadStats();
    }


    /**
     * The method is synchronized, so concurrent first calls build only one default config. The
     * defaults enable the feature, turn perf and event off, use a size cap of 1048576 and
     * intervals of 86400, and take the package name from the context.
     */
    public final synchronized NetworkConfig getConfig()
    {
        if (this.config == null) {
            Context appContext = this.context;
            NetworkConfig.Builder builder = new NetworkConfig.Builder().setEnabled(true);
            builder.packageName = appContext.getPackageName();
            builder.maxDbSize = 1048576L;
            NetworkConfig.Builder perfBuilder = builder.setPerfEnabled(false);
            perfBuilder.uploadInterval = 86400L;
            NetworkConfig.Builder eventBuilder = perfBuilder.setEventEnabled(false);
            eventBuilder.expireInterval = 86400L;
            this.config = eventBuilder.build(appContext);
        }
        return this.config;
    }

    /**
     * Builds an error entry with the fixed code 5001, type 1000 and level 1001, a content of six
     * generated characters, and the current time. appId is whatever the field holds at the time of
     * the call.
     */
    public final ErrorEntry createEntry(String message)
    {
        ErrorEntry entry = new ErrorEntry();
        entry.message = message;
        entry.timestamp = System.currentTimeMillis();
        entry.errorCode = 5001;
        entry.content = RandomStrings.generate(6);
        entry.logType = 1000;
        entry.logLevel = 1001;
        entry.appVersion = StringDecoder._se_v1("").intern();

        entry.appPackage = this.context.getPackageName();
        entry.appId = this.appId;
        return entry;
    }

    // Uploads right away when the last upload is older than the interval, then keeps a periodic job registered.
    public final void scheduleErrorUpload() {
        if (!getInstance(this.context).getConfig().perfEnabled)
            return;
        ErrorUploadJob uploadJob = new ErrorUploadJob(this.context);
        // The interval is treated as seconds and clamped to at least 1800; for example, 600
        // becomes 1800, while the default 86400 stays 86400, so a catch-up upload runs only when
        // the last upload is more than 86,400,000 ms old.
        int i = (int)getInstance(this.context).getConfig().uploadInterval;
        if (i < 1800)
            i = 1800;
        long lastUpload = LongPrefs.getInstance(this.context).get(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (System.currentTimeMillis() - lastUpload > i * 1000)
            JobRunner.getInstance(this.context).runOnce(new InitialErrorUploadTask(this, uploadJob), 10);
        // The class lock keeps concurrent schedulers from interleaving. If registration fails, the
        // job under a fixed id is cancelled and registration is tried once more, with that second
        // result ignored.
        synchronized (StatsManager.class) {
            if (JobRunner.getInstance(this.context).runPeriodically(uploadJob, i, 0))
                return;
            JobRunner.getInstance(this.context).cancel(StringDecoder._se_v1("").intern());
            JobRunner.getInstance(this.context).runPeriodically(uploadJob, i, 0);
            return;
        }
    }

    // Uploads right away when the last upload is older than the interval, then keeps a periodic job registered.
    public final void scheduleStatUpload()
    {
        if (!getInstance(this.context).getConfig().eventEnabled)
            return;
        StatUploadJob uploadJob = new StatUploadJob(this.context);
        // The stat period comes from expireInterval and is clamped to 1800 the same way; its
        // catch-up task is delayed by 15 rather than 10.
        int i = (int)getInstance(this.context).getConfig().expireInterval;
        if (i < 1800)
            i = 1800;
        long lastUpload = LongPrefs.getInstance(this.context).get(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (System.currentTimeMillis() - lastUpload > i * 1000)
            JobRunner.getInstance(this.context).runOnce(new InitialStatUploadTask(this, uploadJob), 15);
        synchronized (StatsManager.class) {
            if (JobRunner.getInstance(this.context).runPeriodically(uploadJob, i, 0))
                return;
            JobRunner.getInstance(this.context).cancel(StringDecoder._se_v1("").intern());
            JobRunner.getInstance(this.context).runPeriodically(uploadJob, i, 0);
            return;
        }
    }
}
