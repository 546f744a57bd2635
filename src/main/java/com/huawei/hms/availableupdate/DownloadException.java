package com.huawei.hms.availableupdate;

/** A download that stopped before its end (cancelled). */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
