package com.huawei.hms.update.provider;

import android.content.Context;

import com.huawei.hms.availableupdate.CacheFileProvider;

import java.io.File;

/** Where update packages are kept: files of the app's cache, mapped by CacheFileProvider. */
public class UpdateProvider {
    private UpdateProvider() {
    }

    public static File getLocalFile(Context context, String name) {
        CacheFileProvider provider = new CacheFileProvider();
        provider.setContext(context);
        return provider.resolveCacheFile(name);
    }
}
