/*
 * Downloads an update package into a local file, resuming from saved progress when it can, and
 * reports outcomes to one registered listener as a numeric status, two counts and the target file.
 * download checks the request, external storage, package name, target file, parent directory and
 * free space, then calls downloadFile. downloadFile loads the UpdateRecord for the package and
 * chooses to start fresh, skip the transfer, or seek to the saved offset. It then runs the
 * transport and verifies the hash. The stream from createOutputStream saves progress into that
 * same record as bytes are written.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;

public class DownloadTask implements Downloader {
    public final Context context;
    public final DownloadConnection transport = new HttpDownloadConnection();
    /**
     * Per-package record of url, size and hash whose retry count holds the bytes written so far;
     * loaded in downloadFile and updated by the output stream.
     */
    public final UpdateRecord cache = new UpdateRecord();
    /**
     * Set by download before downloadFile runs, and passed to the listener with every status.
     */
    public File targetFile;
    public DownloadListener listener;

    public DownloadTask(Context context) {
        // The application context is kept so the task does not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public final RandomAccessOutputStream createOutputStream(File file, final int totalBytes,
        final String packageName) throws IOException {
        // The byte count starts at the record's retry count, so a resumed download keeps counting
        // from where it stopped rather than from zero.
        return new RandomAccessOutputStream(file, totalBytes) {
            // Record download progress.
            public int written = cache.getRetryCount();

            /**
             * Minimum time between two progress reports, in milliseconds.
             */
            private static final long MAX_INTERVAL = 1000L;

            public long lastUpdate = 0L;

            @Override
            public void write(byte[] buffer, int offset, int count) throws IOException {
                super.write(buffer, offset, count);
                written += count;
                // No progress is reported beyond 200 MiB.
                if (written > 209715200) {
                    return;
                }
                long now = System.currentTimeMillis();
                // Because lastUpdate starts at 0, the first write reports at once; after that,
                // writes at 400 ms and 1200 ms past a report produce a report only at 1200 ms.
                if (Math.abs(now - lastUpdate) > MAX_INTERVAL) {
                    lastUpdate = now;
                    reportProgress(written);
                }
                // The final write reports even inside the throttle window so the listener sees
                // completion; if the timer also fired, progress is sent twice.
                if (written == totalBytes) {
                    reportProgress(written);
                }
            }

            public final void reportProgress(int writtenBytes) {
                // The count is saved before notifying so a later downloadFile can seek to it.
                cache.saveRetryCount(getContext(), writtenBytes, packageName);
                notifyListener(2100, writtenBytes, totalBytes);
            }
        };
    }

    /**
     * Synchronized with notifyListener so a cancel on another thread cannot swap the listener in
     * the middle of a notification.
     */
    public final synchronized void setListener(DownloadListener l) {
        listener = l;
    }

    public final synchronized void notifyListener(int statusCode, int retryCount, int threshold) {
        // With no listener, for example after cancel, the status is dropped.
        if (listener != null) {
            listener.onDownloadStatus(statusCode, retryCount, threshold, targetFile);
        }
    }

    @Override
    public void cancel() {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Clearing the listener first means statuses raised by the interrupted transfer, such as
        // 2101, are not delivered.
        setListener(null);
        transport.cancel();
    }

    @Override
    public void download(DownloadListener l, DownloadRequest req) {
        Checker.checkNonNull(l, StringDecoder._se_v1("").intern());
        final String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        setListener(l);

        // A null or invalid request skips this block and ends with status 2201 below.
        if (null != req && req.isValid()) {
            String status = Environment.getExternalStorageState();
            // Any other storage state stops with 2204.
            if (!StringDecoder._se_v1("").intern().equals(status)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyListener(2204, 0, 0);
                return;
            }

            String pkgName = req.packageName;
            if (TextUtils.isEmpty(pkgName)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyListener(2201, 0, 0);
                return;
            }

            targetFile = UpdateProvider.getLocalFile(context, pkgName + StringDecoder._se_v1("").intern());
            if (targetFile == null) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyListener(2204, 0, 0);
                return;
            }

            File parent = targetFile.getParentFile();
            // mkdirs returns false when the directory already exists, so isDirectory separates
            // that case from a real failure.
            if (parent == null || (!parent.mkdirs() && !parent.isDirectory())) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyListener(2201, 0, 0);
                return;
            }

            long spaceAvailable = parent.getUsableSpace();

            // Require three times the package size as free space.
            long predictedSize = 3 * req.size;
            // For example, a 50,000,000-byte package needs at least 150,000,000 usable bytes, else
            // status 2203.
            if (spaceAvailable < predictedSize) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyListener(2203, 0, 0);
                return;
            }

            try {
                downloadFile(req);
            } catch (DownloadException e) {
                HMSLog.w(tag, StringDecoder._se_v1("").intern());
                notifyListener(2101, 0, 0);
            }

            return;
        }

        HMSLog.e(tag, StringDecoder._se_v1("").intern());
        notifyListener(2201, 0, 0);
    }

    public void downloadFile(DownloadRequest req) throws DownloadException {
        final String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());

        RandomAccessOutputStream rous = null;

        try {
            String pkgName = req.packageName;
            if (TextUtils.isEmpty(pkgName)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyListener(2201, 0, 0);
                return;
            }

            cache.load(getContext(), pkgName);
            // A changed url, size or hash resets the record and writes from the start of the file.
            if (!cache.matches(req.url, req.size, req.hash)) {
                cache.init(req.url, req.size, req.hash);
                rous = createOutputStream(targetFile, req.size, pkgName);
            } else {
                // When the retry count equals the version code, the file is only re-verified; a
                // hash match reports 2000 without any transfer.
                if (cache.getRetryCount() == cache.getVersionCode()) {
                    if (FileUtil.verifyHash(req.hash, targetFile)) {
                        notifyListener(2000, 0, 0);
                        return;
                    }
                    // Checksum is not same.
                    cache.init(req.url, req.size, req.hash);
                    rous = createOutputStream(targetFile, req.size, pkgName);
                } else {
                    rous = createOutputStream(targetFile, req.size, pkgName);
                    // Otherwise the download resumes by seeking to the saved byte count.
                    rous.seek(cache.getRetryCount());
                }
            }

            int rc = transport.download(req.url, rous, cache.getRetryCount(), cache.getVersionCode(), context);
            // Both 200 and 206 count as a finished transfer, but the file must still pass the hash
            // check or 2202 is sent.
            if (rc == 200 || rc == 206) {
                if (FileUtil.verifyHash(req.hash, targetFile)) {
                    notifyListener(2000, 0, 0);
                    return;
                }

                notifyListener(2202, 0, 0);
            } else {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + rc);
                notifyListener(2201, 0, 0);
            }
        } catch (IOException e) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            notifyListener(2201, 0, 0);
        } finally {
            // This also runs on the early returns above.
            transport.close();
            IOUtils.closeQuietly(rous);
        }
    }

    public Context getContext() {
        return context;
    }
}
