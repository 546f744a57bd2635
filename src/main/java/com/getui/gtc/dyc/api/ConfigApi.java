/*
 * Static entry points for reading, saving and subscribing to dynamic configuration, each
 * delegating to the ConfigStore or ConfigRegistry singleton. Every method first hands the caller's
 * Context to GtcProvider when not running in the main process, then forwards its arguments
 * unchanged. getConfig alone validates its SdkConfig before delegating.
 */
package com.getui.gtc.dyc.api;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.dyc.ConfigRegistry;
import com.getui.gtc.dyc.util.log.DycLogger;

import java.util.Map;

public class ConfigApi {

  public static Map<String, Map<String, String>> getAllConfigs(Context context) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    return ConfigStore.getInstance().getAllConfigs();
  }

  public static Map<String, String> getConfig(Context context, SdkConfig clientSdkConfig) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }

    // An SdkConfig missing any of app id, key, secret or endpoint yields null without reaching the
    // store.
    if (isValid(clientSdkConfig)) {
      return ConfigStore.getInstance().getConfig(clientSdkConfig);
    }
    return null;
  }

  public static Map<String, String> getConfigByName(Context context, String spaceName) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    return ConfigStore.getInstance().getConfigByName(spaceName);
  }

  public static void registerConfig(Context context, ConfigListener configListener) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    ConfigRegistry.getInstance().register(configListener);
  }

  public static void unregisterConfig(Context context, ConfigListener configListener) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    ConfigRegistry.getInstance().unregister(configListener);
  }

  public static void saveConfig(Context context, String configId, Map<String, String> map) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    ConfigStore.getInstance().saveConfig(configId, map);
  }

  /**
   * Checks every required field instead of stopping at the first gap, so one call logs each
   * problem; for example, an empty app key and endpoint produce two error lines and a false
   * result.
   */
  private static boolean isValid(SdkConfig clientSdkConfig) {
    boolean isSuccess = true;

    if (TextUtils.isEmpty(clientSdkConfig.getAppId())) {
      // Each message appends the endpoint, which prints as null or empty when the endpoint itself
      // is the missing field.
      DycLogger.logError(
          StringDecoder.decode("").intern() + clientSdkConfig
              .getEndpoint());
      isSuccess = false;
    }
    if (TextUtils.isEmpty(clientSdkConfig.getAppKey())) {
      DycLogger.logError(
          StringDecoder.decode("").intern() + clientSdkConfig
              .getEndpoint());
      isSuccess = false;
    }
    if (TextUtils.isEmpty(clientSdkConfig.getAppSecret())) {
      DycLogger.logError(
          StringDecoder.decode("").intern() + clientSdkConfig
              .getEndpoint());
      isSuccess = false;
    }
    if (TextUtils.isEmpty(clientSdkConfig.getEndpoint())) {
      DycLogger.logError(
          StringDecoder.decode("").intern() + clientSdkConfig
              .getEndpoint());
      isSuccess = false;
    }
    return isSuccess;
  }
}
