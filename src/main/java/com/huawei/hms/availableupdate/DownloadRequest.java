package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/** An update package to download: its package name, address, size in bytes and SHA-256 hash. */
public class DownloadRequest {
    public final String packageName;
    public final String url;
    public final int size;
    public final String hash;

    public DownloadRequest(String packageName, String url, int size, String hash) {
        this.packageName = packageName;
        this.url = url;
        this.size = size;
        this.hash = hash;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && size > 0 && !TextUtils.isEmpty(hash);
    }
}
