/*
 * Buffers StatEntry objects in memory, grouped by logType and appVersion, and flushes each group
 * into a numbered cache file through FileStore. Saved files are later moved to a send directory,
 * turned into JSON lines and uploaded through StatsFileManager. The two-level bucket map is
 * supplied from outside through setBuckets and must be set before addEntry or flushToFiles does
 * anything, and flushToFiles empties it afterwards.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.analytics.model.LogEntry;
import com.xiaomi.analytics.model.StatEntry;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.StatsFileManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class StatCache implements CacheStore {

    public Context context;
    /**
     * The outer key is logType plus appVersion and the inner key is FileStore.toLine of the entry.
     * The values are the accumulated entries.
     */
    private HashMap<String, HashMap<String, LogEntry>> buckets;

    public StatCache(Context context) {
        this.context = context;
    }

    /**
     * For each non-empty bucket, the file name is rebuilt from the first entry's logType and
     * appVersion. It is left empty when logType is not positive or appVersion is empty. The
     * buckets are cleared afterwards whether or not any file was written.
     */
    @Override
    public final void flushToFiles() {
        if (buckets == null) {
            return;
        }
        if (buckets.size() > 0) {
            // 遍历logType分成的桶
            for (String cacheFileName : buckets.keySet()) {
                // 正真缓存的map
                HashMap<String, LogEntry> bucketMap = buckets.get(cacheFileName);
                if (bucketMap != null && bucketMap.size() > 0) {
                    // 将map中的内容转换成能够直接写入的数据
                    LogEntry[] logs = new LogEntry[bucketMap.size() ];
                    bucketMap.values().toArray(logs);
                    // 确定用来缓存的文件名
                    String cacheFilePath = null;
                    int logType = logs[0].logType;
                    String appVersion = logs[0].appVersion;
                    if ((logType > 0) && (!TextUtils.isEmpty(appVersion))) {
                        cacheFileName = "" + logType + StringDecoder.decode("").intern() + appVersion;
                    } else {
                        cacheFileName = "";
                    }
                    // 确定存放文件的路径，值是外部files目录下
                    String cacheFileDir = null;
                    // With no external files directory, a warning is logged and this bucket is not
                    // written.
                    File externalFilesDir = context.getExternalFilesDir(StringDecoder.decode("").intern());
                    if (externalFilesDir == null) {
                        cacheFileDir = null;
                        Logger.logWarning(StringDecoder.decode("").intern());
                    } else {
                        if (!externalFilesDir.exists()) {
                            externalFilesDir.mkdirs();
                        }
                        cacheFileDir = (new File(externalFilesDir, cacheFileName)).getAbsolutePath();
                    }
                    // 如果路径存在，依次尝试最多20个文件，使用第一个可以写入的文件
                    if (!TextUtils.isEmpty(cacheFileDir)) {
                        int i;
                        // Candidate names append 0 through 19 to the base path. The first one that
                        // StatsFileManager.isWritable accepts is used, and if none is accepted the
                        // bucket is skipped.
                        for (i = 0; i < 20; i++) {
                            String name = cacheFileDir + i;
                            if (StatsFileManager.isWritable(this.context,name)) {
                            		cacheFilePath = name;
                            		break;
                            	}
                        }
                    }
                    // 最后写入缓存文件
                    if (!TextUtils.isEmpty(cacheFilePath)) {
                        FileStore.appendRecords(cacheFilePath, logs);
                    }
                }
            }
        }
        // 结束后清空buckets
        buckets.clear();
    }

    @Override
    public final void addEntry(LogEntry log) {
        // Non-StatEntry logs are ignored, as are all entries until setBuckets has supplied a map.
        if (!(log instanceof StatEntry)) {
            return;
        }
        if (buckets == null) {
            return;
        }
        StatEntry stat = (StatEntry) log;
        // 第一层map的key由logType和appVersion组成，value是二层map
        String bucketKey = "" + stat.logType + StringDecoder.decode("").intern() + stat.appVersion;
        // 二层map的key是从stat中取出，value也是stat
        String key = FileStore.toLine(stat);
        HashMap<String, LogEntry> bucketMap = buckets.get(bucketKey);
        if (bucketMap == null) {
            bucketMap = new HashMap();
        }
        // 二层map存放stat，如果已有相同event，则累加
        StatEntry oldStat = (StatEntry) bucketMap.get(key);
        // A repeated key adds the earlier entry's totals into the new object, which then replaces
        // it: old duration 30 plus new 20 stores 50. startTime is summed the same way.
        if (oldStat != null) {
            stat.totalDuration += oldStat.totalDuration;
            stat.startTime += oldStat.startTime;
        }
        bucketMap.put(key, stat);
        // Putting the bucket back registers it when it was newly created above.
        buckets.put(bucketKey, bucketMap);
    }

    /**
     * Each file in the send directory is read through FileStore.readRecords, then deleted, and its
     * JSON lines are passed to sendLines. The delete comes before the upload call, so a later run
     * does not read that file again.
     */
    @Override
    public final void uploadSavedFiles() {
        // 1.整理用来缓存的文件目录和用来发送的文件目录
        String cacheDir = StringDecoder.decode("").intern();
        String sendDir = StringDecoder.decode("").intern();
        StatsFileManager.moveFiles(this.context, cacheDir,
                sendDir);
        // 2.获取收集好的文件
        File[] files = StatsFileManager.listFiles(this.context,
                sendDir);
        // 3.遍历包装成json进行发送
        if ((files != null) && (files.length > 0)) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                // 文件转换成json
                List<String> lines = FileStore.readRecords(file.getAbsolutePath());
                // 上传json
                file.delete();
                sendLines(lines);
            }
        }
    }

    /**
     * A public, overridable hook that passes one file's JSON lines to
     * StatsFileManager.uploadRecords.
     */
    public void sendLines(List<String> lines) {
        StatsFileManager.uploadRecords(this.context, lines);
    }

    /**
     * Stores the caller's map by reference, so additions and the clear in flushToFiles act on that
     * same map.
     */
    @Override
    public final void setBuckets(HashMap<String, HashMap<String, LogEntry>> buckets) {
        this.buckets = buckets;
    }
}
