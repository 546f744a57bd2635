/*
 * Covers two configuration paths. One is DimConfigLoader.applyConfig, whose values become readable
 * from DimManager. The other is ConfigApi: saving a named config, reading it back alone or from
 * the map of all configs, selecting it through an SdkConfig, and notifying registered listeners.
 * The listener records each call as configId=config, so the test can check both what was sent and
 * how many calls arrived after unregistering.
 */
package com.getui.gtc.dyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dimconfig.DimConfigLoader;
import com.getui.gtc.dyc.api.ConfigApi;
import com.getui.gtc.dyc.api.ConfigListener;
import com.getui.gtc.dyc.api.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void configValuesGoToTheDeviceInfoManager() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        // the config keys are hidden (""): a value under "" is no interval ("12" splits into its
        // characters, with no interval after them) but is the plain values' value
        DimConfigLoader.applyConfig(Collections.singletonMap("", "12"));
        // The value applied under the empty key is readable from DimManager under that key; a key
        // that was never applied gives null.
        assertEquals("12", DimManager.getInstance().get(new DimRequest.Builder().key("").build()));
        assertNull(DimManager.getInstance().get(new DimRequest.Builder().key("other").build()));
    }

    @Test
    public void configApiSavesReadsAndTellsTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        final List<String> told = new ArrayList<>();
        // Records each callback as id=map; Map.toString of the singleton map gives {k=v}, hence
        // the expected "app-1={k=v}".
        ConfigListener listener = (configId, config) -> told.add(configId + "=" + config);
        ConfigApi.registerConfig(app, listener);

        Map<String, String> config = Collections.singletonMap("k", "v");
        ConfigApi.saveConfig(app, "app-1", config);
        // The list is checked right after saving, so the listener is expected to be called before
        // saveConfig returns.
        assertEquals(Collections.singletonList("app-1={k=v}"), told);
        assertEquals(config, ConfigApi.getConfigByName(app, "app-1"));
        assertEquals(config, ConfigApi.getAllConfigs(app).get("app-1"));
        assertNull(ConfigApi.getConfigByName(app, "none"));

        SdkConfig complete = new SdkConfig.SdkConfigBuilder().withAppId("app-1").withAppKey("key")
                .withAppSecret("secret").withEndpoint("http://127.0.0.1").build();
        // A complete SdkConfig with the same app id returns the saved map; the same config without
        // an app secret is expected to return null.
        assertEquals(config, ConfigApi.getConfig(app, complete));
        SdkConfig noSecret = new SdkConfig.SdkConfigBuilder().withAppId("app-1").withAppKey("key")
                .withEndpoint("http://127.0.0.1").build();
        assertNull(ConfigApi.getConfig(app, noSecret));

        ConfigApi.unregisterConfig(app, listener);
        // This save happens after unregistering; told must stay at one entry, showing the removed
        // listener is no longer called.
        ConfigApi.saveConfig(app, "app-1", Collections.emptyMap());
        assertEquals(1, told.size());
    }
}
