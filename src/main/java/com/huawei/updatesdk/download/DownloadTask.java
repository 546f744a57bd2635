/*
 * Downloads a file over HTTPS on AsyncTask's background thread to a fixed name under the app
 * storage directory, reporting through a Handler. doInBackground registers the task with
 * TaskManager and calls downloadToFile, which opens the output file and hands it to
 * downloadContent to stream, size-check and hash-check the bytes. downloadContent posts status 2
 * for progress, 4 after verification, and 3 (cancelled flag set) or 5 otherwise. ProgressHandler
 * turns these into intents for EventDispatcher, launching the installer first for 4. cancel()
 * disconnects the shared connection from another thread and deletes the download directory.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.huawei.updatesdk.events.EventDispatcher;
import com.huawei.updatesdk.intent.wrapper.SafeIntent2;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;
import com.huawei.updatesdk.strings.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Request being downloaded; its URL, expected total size and hash decide whether
     * downloadContent succeeds.
     */
    private DownloadRequest task;

    /**
     * Assigned inside downloadContent and read from the thread started by cancel(), so the
     * connection can be closed while the read loop runs.
     */
    private HttpsURLConnection connection;

    /**
     * Set only when the request URL is non-empty, otherwise null; it is the URL carried by every
     * posted message.
     */
    private String url;

    /**
     * Read in downloadContent's finally block to choose status 3 over 5; written from cancel()'s
     * thread through setCancelled.
     */
    private boolean cancelled = false;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the task,
     * so messages are handled there; detachHandler() nulls it to stop delivery.
     */
    private Handler handler = new ProgressHandler();

    public DownloadTask(DownloadRequest req) {
        this.task = req;
        if (!TextUtils.isEmpty(req.getUrl())) {
            this.url = req.getUrl();
        }
    }

    /**
     * Static, so it holds no reference to the task; each message carries its own DownloadRequest
     * snapshot as obj.
     */
    public static class ProgressHandler extends Handler {
        private ProgressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            if (!(obj instanceof DownloadRequest)) {
                return;
            }
            DownloadRequest task = (DownloadRequest) obj;
            Intent intent = new Intent();
            SafeIntent2 safeIntent = SafeIntent2.wrap(intent);
            switch (msg.what) {
                // Progress: the total and downloaded sizes go out as two long extras.
                case 2: {
                    long ct = task.getTotalSize();
                    intent.putExtra(H2a8295d5._se_v1("").intern(), ct);
                    ct = task.getDownloadedSize();
                    intent.putExtra(H2a8295d5._se_v1("").intern(), ct);
                    EventDispatcher.getInstance().notifyProgress(safeIntent);
                    break;
                }
                // Uses the same storage-directory-plus-fixed-name path that downloadToFile wrote
                // to, passing the request URL along.
                case 4:
                    InstallLauncher.launchInstaller(ApplicationWrapper.getInstance().getContext(), DownloadTask.getDownloadDir() + H2a8295d5._se_v1("").intern(), task.getUrl());
                    // falls through: the final status is reported as well
                case 3:
                case 5: {
                    // Statuses 3, 4 and 5 all go out as one int extra, the message code itself.
                    Bundle bundle = new Bundle();
                    bundle.putInt(H2a8295d5._se_v1("").intern(), msg.what);
                    intent.putExtras(bundle);
                    EventDispatcher.getInstance().notifyStatus(safeIntent);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


    /**
     * totalDownload becomes the downloaded size and currentSize the total, e.g. postProgress(4096,
     * 10000, url, 2) sends what=2 with downloaded 4096 of 10000, in a fresh request object.
     */
    private void postProgress(int totalDownload, long currentSize, String url, int status) {
        DownloadRequest pRequest = new DownloadRequest();
        pRequest.setDownloadedSize(totalDownload);
        pRequest.setTotalSize(currentSize);
        pRequest.setUrl(url);
        // read once: detachHandler() may clear the field from another thread
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(status, pRequest);
        handler.sendMessage(message);
    }

    /**
     * Exceptions are only logged; the outcome reaches listeners through the messages
     * downloadContent posts.
     */
    private void downloadToFile(DownloadRequest req, String downloadDir) {
        String tag = H2a8295d5._se_v1("").intern();
        String error = H2a8295d5._se_v1("").intern();
        // A null request or empty URL returns without creating a file or posting any message.
        if ((req == null) || (TextUtils.isEmpty(req.getUrl()))) {
            return;
        }
        String downloadPath = downloadDir + H2a8295d5._se_v1("").intern();
        File file = new File(downloadPath);
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            if (!downloadContent(req, fileOutputStream, downloadPath)) {
                // A failed download removes the whole download directory, so no partial file is
                // left.
                FileUtils.deleteRecursively(new File(createDownloadDir()));
            }
        } catch (FileNotFoundException e) {
            Logger2.logError(tag, (H2a8295d5._se_v1("").intern() + e.toString()));
        } catch (Exception e) {
            Logger2.logError(tag, (H2a8295d5._se_v1("").intern() + e.toString()));
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Logger2.logError(tag, error);
            }
        }
    }

    /**
     * Each stream is closed in its own try, so an error closing the input still lets the output
     * close and flush its buffer.
     */
    private void closeStreams(InputStream inputStream, OutputStream outputStream) {
        String tag = H2a8295d5._se_v1("").intern();
        String error = H2a8295d5._se_v1("").intern();
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Logger2.logError(tag, error + e.toString());
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            Logger2.logError(tag, error + e.toString());
        }
    }

    /**
     * Returns true only if the bytes read equal the request's positive total size and the file's
     * digest matches its non-empty hash: with total 10000, reading 10000 bytes and a matching
     * digest posts 4; reading 9000 gives false and posts 5, or 3 if cancelled.
     */
    private boolean downloadContent(DownloadRequest req, OutputStream outputStream, String downloadFile) {
        boolean result = false;
        // Remains -1 if the method leaves before the request size is read, so early failure
        // messages carry a total of -1.
        long totalSize = -1L;
        int download = 0;
        byte[] buffer;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            connection = HttpsConnector.getInstance().openConnection(req.getUrl());
            if (connection == null) {
                return false;
            }
            connection.connect();
            int rsp = connection.getResponseCode();
            // Only 200 and 206 are accepted; any other code returns false and the finally block
            // still posts a status.
            if (HttpURLConnection.HTTP_OK != rsp && HttpURLConnection.HTTP_PARTIAL != rsp) {
                return false;
            }
            // The expected size comes from the request, not from response headers.
            totalSize = req.getTotalSize();

            try {
                bis = new BufferedInputStream(connection.getInputStream(), (8 * 1024));
                bos = new BufferedOutputStream(outputStream, (8 * 1024));
                buffer = new byte[(8 * 1024)];
                int size = 0;
                long lastTime = 0L;
                while ((size = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, size);
                    download += size;
                    // report progress at most once per second
                    if (Math.abs(System.currentTimeMillis() - lastTime) > 1000) {
                        lastTime = System.currentTimeMillis();
                        // lastTime starts at 0, so the first chunk always reports; a count equal
                        // to the total is skipped because the final status covers it.
                        if (download != totalSize) {
                            postProgress(download, totalSize, url, 2);
                        }
                    }
                }
            } finally {
                // Closing here flushes the buffered bytes into the file before its digest is taken
                // below; nulling stops the outer finally from closing them again.
                closeStreams(bis, bos);
                bis = null;
                bos = null;
            }
            result = (download == totalSize) && (totalSize > 0) && (!TextUtils.isEmpty(req.getHash()));
            if (result) {
                // The digest is compared case-insensitively with the expected hash.
                String fileShaStr = FileUtils.digestFile(downloadFile, H2a8295d5._se_v1("").intern());
                result = req.getHash().equalsIgnoreCase(fileShaStr);
            }
            if (result) {
                postProgress(download, totalSize, url, 4);
            }
        } catch (Exception e) {
            Logger2.logError(H2a8295d5._se_v1("").intern(), (H2a8295d5._se_v1("").intern() + e.toString()));
            return false;
        } finally {
            // Posts the terminal status whenever status 4 was not posted, including after an
            // exception or an early return.
            if (!result) {
                postProgress(download, totalSize, url, cancelled ? 3 : 5);
            }
            closeStreams(bis, bos);
            // Cleanup runs on every outcome: the task leaves TaskManager and the connection is
            // disconnected.
            TaskManager.getTasks().remove(this);
            disconnect();
        }
        return result;
    }

    /**
     * Stores the flag and returns the value it was given.
     */
    public static boolean setCancelled(DownloadTask task, boolean cancelled) {
        task.cancelled = cancelled;
        return cancelled;
    }

    public static String getDownloadDir() {
        return createDownloadDir();
    }

    /**
     * Returns "" when the storage path is empty or the directory can't be created; callers then
     * build paths on "". Each call recreates the directory if it was deleted.
     */
    private static String createDownloadDir() {
        String dir = ApplicationWrapper.getInstance().getStoragePath();
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        dir += H2a8295d5._se_v1("").intern();
        File file = new File(dir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return "";
            }
        }
        return dir;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Registered first so downloadContent's finally block can remove it.
        TaskManager.addTask(this);
        downloadToFile(task, createDownloadDir());
        return null;
    }

    public void cancel() {
        // If a connection exists, the flag is set before disconnecting so the failing read loop
        // reports 3 rather than 5; the directory is deleted either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DownloadTask.getConnection(DownloadTask.this) != null) {
                    setCancelled(DownloadTask.this, true);
                    getConnection(DownloadTask.this).disconnect();
                }
                FileUtils.deleteRecursively(new File(getDownloadDir()));
            }
        }).start();
    }

    public static HttpsURLConnection getConnection(DownloadTask downloadTask) {
        return downloadTask.connection;
    }

    /**
     * Afterwards postProgress drops every message.
     */
    public void detachHandler() {
        handler = null;
    }

    private void disconnect() {
        // Null when openConnection returned nothing or no download has started.
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void onCancelled() {
        // Also runs this class's own cancel(), which disconnects and deletes the download
        // directory.
        super.onCancelled();
        cancel();
    }
}
