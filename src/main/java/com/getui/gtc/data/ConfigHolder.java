/*
 * Holder.getInstance() returns a shared instance, created when the nested Holder class is first
 * used. Its PreferenceStore reads the context from GtcProvider at that moment.
 */
package com.getui.gtc.data;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.PreferenceStore;

/** Holds the core's preference store. */
public final class ConfigHolder {
    public final PreferenceStore store = new PreferenceStore(GtcProvider.context());

    public static final class Holder {
        private static final ConfigHolder INSTANCE = new ConfigHolder();

        public static ConfigHolder getInstance() {
            return INSTANCE;
        }
    }
}
