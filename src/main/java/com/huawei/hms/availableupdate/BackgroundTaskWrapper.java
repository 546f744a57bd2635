/*
 * Runs another Downloader off the calling thread and delivers its listener callbacks on the main
 * thread. download queues the wrapped downloader's work on one shared single-thread executor and
 * gives it a listener whose onDownloadStatus and onResult each post to the main looper before
 * calling the caller's listener. cancel goes straight to the wrapped downloader, not through the
 * executor.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundTaskWrapper implements Downloader {

    public static final Executor executor;

    public final Downloader task;

    static {
        // One thread for all instances, so downloads from every wrapper run one at a time in
        // submission order.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Creates a wrapper that executes another downloader on a background thread.
     *
     * @param task the downloader to wrap
     */
    public BackgroundTaskWrapper(Downloader task) {
        Checker.checkNonNull(task, StringDecoder._se_v1("").intern());
        this.task = task;
    }

    @Override
    public void download(final DownloadListener listener, final DownloadRequest request) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // The wrapped downloader gets only the posting listener, so its callbacks reach
                // the caller's listener through main-thread posts.
                task.download(wrapCallback(listener), request);
            }
        });
    }

    @Override
    public void cancel() {
        task.cancel();
    }

    public static DownloadListener wrapCallback(DownloadListener callback) {
        return mainThreadCallback(callback);
    }

    // Forwards every callback to the main thread.
    public static DownloadListener mainThreadCallback(final DownloadListener listener) {
        return new DownloadListener() {

            @Override
            public void onDownloadStatus(final int status, final int progress, final int total,
                final File resultPath) {
                // Each callback builds a handler on the main looper and posts to it, so the call
                // returns at once and the listener runs later on the main thread, in posting
                // order.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onDownloadStatus(status, progress, total, resultPath);
                    }
                });
            }

            @Override
            public void onResult(final int resultCode, final DownloadRequest request) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onResult(resultCode, request);
                    }
                });
            }

        };
    }

}
