package com.huawei.hms.framework.network.grs.parse;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The local routing config of each app package, loaded once from its assets. */
public class RecordLoader {
    private static final Map<String, RecordLoader> LOADERS = new ConcurrentHashMap<>(16);

    private final GrsLocalConfigBase localConfig;

    private RecordLoader(Context context) {
        localConfig = new JsonConfigParser(context, true);
    }

    /** The loader of the context's package, loading its config on the first call. */
    public static RecordLoader load(Context context, GrsBaseInfo grsBaseInfo) {
        RecordLoader loader = LOADERS.get(context.getPackageName());
        if (loader == null) {
            loader = new RecordLoader(context);
            loader.localConfig.initCountryServers(grsBaseInfo);
            LOADERS.put(context.getPackageName(), loader);
        }
        return loader;
    }

    /** The loader of a package that has loaded its config, or null. */
    public static RecordLoader getInstance(String packageName, GrsBaseInfo grsBaseInfo) {
        return LOADERS.get(packageName);
    }

    public GrsLocalConfigBase getConfig() {
        return localConfig;
    }

    public Set<String> getKeys() {
        return localConfig.getServiceIds();
    }

    public LocalConfig getLocalConfig() {
        return localConfig.getConfigModel();
    }
}
