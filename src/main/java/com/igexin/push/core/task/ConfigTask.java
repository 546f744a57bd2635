package com.igexin.push.core.task;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.util.TaskExecutor;
import com.igexin.base.crypto.Codec;
import com.igexin.push.config.ConfigApplier;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigManager$7;
import com.igexin.push.config.ConfigManager$8;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.actions.ConfigAction;
import com.igexin.push.core.storage.PushStorage;
import com.igexin.push.net.http.HttpTask;

import org.json.JSONArray;

public final class ConfigTask extends HttpTask {

    public static final String EMPTY_TEXT = "";

    public static JSONArray idcConfig;

    public ConfigTask(String url, JSONArray config) {
        super(url);
        idcConfig = config;
    }

    private static void setIdcConfig(JSONArray array) {
        idcConfig = array;
    }

    @Override
    public final void onError(Exception e) {
        PushStorage.getInstance().setConfigFailureTime(System.currentTimeMillis());
        Logger2.log(new StringBuilder(StringDecoder.decode("").intern()).append(e.toString()).toString());
    }

    @Override
    public final void onResponse(byte[] buffer) {
        if (buffer == null) {
            return;
        }

        try {
            byte[] base64Decoded = Base64.decode(buffer, 0);
            byte[] decoded = Codec.decrypt(base64Decoded);

            String configString = new String(decoded);
            Logger2.log(StringDecoder.decode("").intern().concat(configString));

            ConfigManager instance = ConfigManager.getInstance();

            ConfigManager$8 q8 = new ConfigManager$8(instance, configString);
            TaskExecutor.getInstance().execute(q8, true, false);

            ConfigApplier.apply(configString, true);

            PushStorage.getInstance().setConfigFailureTime(0L);

            instance = ConfigManager.getInstance();
            String idcStr = idcConfig.toString();
            ConfigManager$7 q7 = new ConfigManager$7(instance, idcStr);
            TaskExecutor.getInstance().execute(q7, true, false);
            SDKUrlConfig.setIdcConfigUrl(ConfigAction.toStringArray(idcConfig));
        } catch (Exception e) {
            PushStorage.getInstance().setConfigFailureTime(System.currentTimeMillis());
            throw e;
        }
    }

    @Override
    public final int getType() {
        return 0;
    }
}
