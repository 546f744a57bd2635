package com.getui.gtc.f;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.ConfigStore;

import java.util.Map;

/** The config a space was given; null names the core's own, saved under the app's package name. */
public final class SpaceConfig {
    private SpaceConfig() {
    }

    public static Map<String, String> of(Object space) {
        return ConfigStore.getInstance().getConfigByName(
                space == null ? GtcProvider.context().getPackageName() : space.toString());
    }
}
