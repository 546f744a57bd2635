package com.getui.gtc.data.store;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.AuxTable;
import com.getui.gtc.db.CacheTable;
import com.getui.gtc.db.StoreDb;

/** Holds the core's database and its cache table (counts and times by id). */
public final class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();
    public final CacheTable store = new CacheTable();

    private ConfigHolder() {
        new StoreDb().init(GtcProvider.context(), store, new AuxTable());
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }
}
