/*
 * Requests remote configuration and also holds an IDC array given to the constructor. On success
 * the body is Base64-decoded, decrypted, logged, saved and applied, the stored failure time is
 * reset to 0, and then the IDC array is saved and turned into the IDC URL list. Any failure
 * records the current time as the config failure time.
 */
package com.igexin.push.core.task;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.codec.Codec;
import com.igexin.push.config.ConfigApplier;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.actions.ConfigAction;
import com.igexin.push.core.storage.StatsStore;
import com.igexin.push.http.HttpRequest;

import org.json.JSONArray;

public final class ConfigTask extends HttpRequest {

    public static final String EMPTY_TEXT = "";

    /**
     * This field is static, so each new ConfigTask replaces the array for every instance.
     * onSuccess reads whichever array was set last.
     */
    public static JSONArray idcConfig;

    public ConfigTask(String url, JSONArray config) {
        super(url);
        idcConfig = config;
    }

    private static void setIdcConfig(JSONArray array) {
        idcConfig = array;
    }

    @Override
    public final void onFailure(Exception e) {
        StatsStore.getInstance().setConfigFailureTime(System.currentTimeMillis());
        Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
    }

    @Override
    public final void onSuccess(byte[] buffer) {
        if (buffer == null) {
            return;
        }

        try {
            // Flag 0 is Base64.DEFAULT. Invalid Base64 throws IllegalArgumentException, which the
            // catch handles like any other failure.
            byte[] base64Decoded = Base64.decode(buffer, 0);
            byte[] decoded = Codec.decrypt(base64Decoded);

            String configString = new String(decoded);
            Logger2.log(StringDecoder.decode("").intern().concat(configString));

            ConfigManager instance = ConfigManager.getInstance();

            instance.saveConfig(configString);

            // The config is saved before it is applied, so if apply throws, the saved copy stays
            // while the failure time is set.
            ConfigApplier.apply(configString, true);

            StatsStore.getInstance().setConfigFailureTime(0L);

            instance = ConfigManager.getInstance();
            // A null idcConfig throws a NullPointerException here, after the config has already
            // been applied and the failure time cleared. The catch then sets the failure time
            // again.
            String idcStr = idcConfig.toString();
            instance.saveIdcConfig(idcStr);
            SDKUrlConfig.setIdcConfigUrl(ConfigAction.toStringArray(idcConfig));
        } catch (Exception e) {
            StatsStore.getInstance().setConfigFailureTime(System.currentTimeMillis());
            // The failure time is recorded first, and then the same exception goes on to the
            // caller.
            throw e;
        }
    }

    @Override
    public final int getType() {
        return 0;
    }
}
