/*
 * Static entry points to the shared StatsManager. initialize stores the config and both reporters
 * on the manager, hands each reporter one of the manager's maps, and schedules both periodic
 * uploads if the device is connected. recordError and recordStat queue an entry on the manager's
 * executor only when the matching config flag is on. Before initialize sets a config, getConfig
 * falls back to defaults with perf and event off, so nothing is queued.
 */
package com.xiaomi.analytics.upload;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.cache.CacheStore;
import com.xiaomi.analytics.cache.ErrorReporter;
import com.xiaomi.analytics.model.ErrorEntry;
import com.xiaomi.analytics.model.NetworkConfig;
import com.xiaomi.analytics.model.StatEntry;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.NetworkState;

public final class StatsHelper {
    public static void initialize(Context context, NetworkConfig config, ErrorReporter errorReporter, CacheStore statReporter) {
        Logger.logMessage(StringDecoder._se_v1("").intern() + Process.myPid() + StringDecoder._se_v1("").intern() + Thread.currentThread().getId());
        StatsManager manager = StatsManager.getInstance(context);
        manager.config = config;
        manager.errorReporter = errorReporter;
        manager.statReporter = statReporter;
        // countQueued reads statMap and countStatEvents reads errorMap, so these pairings decide
        // which count each upload trigger sees.
        errorReporter.setEntries(manager.statMap);
        manager.statReporter.setBuckets(manager.errorMap);
        // Without a connection, no upload job is scheduled here.
        if (NetworkState.isConnected(context)) {
            Logger.logMessage("");
            StatsManager.getInstance(context).scheduleErrorUpload();
            StatsManager.getInstance(context).scheduleStatUpload();
        }
    }

    public static void recordError(Context context, ErrorEntry entry) {
        if (entry != null) {
            StatsManager manager = StatsManager.getInstance(context);
            // Error entries are gated by perfEnabled; stat entries below are gated by
            // eventEnabled.
            if (manager.getConfig().perfEnabled)
                manager.executor.execute(new RecordErrorRunnable(manager, entry));
        }
    }

    public static void recordStat(Context context, StatEntry entry) {
        if (entry != null) {
            StatsManager manager = StatsManager.getInstance(context);
            if (manager.getConfig().eventEnabled)
                manager.executor.execute(new RecordStatRunnable(manager, entry));
        }
    }
}
