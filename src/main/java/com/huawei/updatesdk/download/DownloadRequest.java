/*
 * A changeable record of one download's state. Its setters store values without checks, so callers
 * must keep the sizes consistent, with downloaded no greater than total.
 */
package com.huawei.updatesdk.download;

/** A package download: its address, expected hash, total size and bytes received so far. */
public class DownloadRequest {
    private String url;
    private String hash;
    /**
     * This is 0 until set, so any progress figure computed as downloaded over total must check it
     * first.
     */
    private long totalSize;
    private long downloadedSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
