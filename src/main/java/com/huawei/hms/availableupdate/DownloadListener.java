package com.huawei.hms.availableupdate;

import java.io.File;

/** Told a download's status codes (see StatusMessages) with its progress, and its result. */
public interface DownloadListener {
    void onDownloadStatus(int status, int progress, int total, File file);

    void onResult(int resultCode, DownloadRequest request);
}
