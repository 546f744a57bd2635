package com.xiaomi.mipush.sdk;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.analytics.cache.ErrorReporter;
import com.xiaomi.analytics.upload.StatsHelper;
import com.xiaomi.analytics.upload.StatsManager;
import com.xiaomi.cache.StatCache;

// The xiaomi channel's entry, which the push client reaches by reflection: registering starts the stats helper.
public final class MiPushClient {
    public static final String COMMAND_REGISTER = StringDecoder._se_v1("").intern();

    private MiPushClient() {
    }

    public static void registerPush(Context context) {
        Context appContext = context.getApplicationContext();
        StatsHelper.initialize(appContext, StatsManager.getInstance(appContext).getConfig(),
                new ErrorReporter(appContext), new StatCache(appContext));
    }
}
