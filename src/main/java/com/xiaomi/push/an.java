package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.analytics.upload.StatsManager;

// The periodic job that uploads the queued error entries and keeps the time of the upload.
public class an extends k.a {
    protected final Context context;

    public an(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void run() {
        upload(StatsManager.getInstance(context));
        at.a(context).a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), System.currentTimeMillis());
    }

    protected void upload(StatsManager manager) {
        StatsManager.flushErrors(manager);
    }
}
