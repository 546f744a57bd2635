package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/** Fetches bytes from..to of an address into a stream; returns the HTTP status. */
public interface DownloadConnection {
    int download(String url, OutputStream out, int from, int to, Context context)
        throws IOException, DownloadException;

    void cancel();

    void close();
}
