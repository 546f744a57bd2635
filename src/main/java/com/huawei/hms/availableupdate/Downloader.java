package com.huawei.hms.availableupdate;

/** Downloads an update package; its listener is told the progress and the outcome. */
public interface Downloader {
    void download(DownloadListener listener, DownloadRequest request);

    void cancel();
}
