package com.tencent.bugly.beta.download;

import java.io.File;

// One upgrade download, made by the app that asks for the upgrade; the upgrade part only starts, stops and checks it.
// Status: 0 not started, 1 done, 2 downloading, 3 to 5 stopped or failed.
public abstract class DownloadTask {
    public abstract String getDownloadUrl();

    public abstract int getStatus();

    public abstract File getSaveFile();

    public abstract String getMD5();

    public abstract void download();

    public abstract void stop();
}
