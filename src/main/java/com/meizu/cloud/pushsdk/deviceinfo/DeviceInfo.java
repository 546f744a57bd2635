/*
 * Gathers device and app attributes into three maps when a DeviceInfo is built: strings (build
 * properties, device id, screen resolution), objects (package, version name and code, receiver
 * flag) and extras (network type). The private constructor records build info first and always,
 * then the four context-based groups only when the Builder carries a non-null context. The put
 * helpers drop any entry whose key or value is null or empty, so a missing attribute is left out
 * instead of being stored blank. The getters hand back the backing maps themselves.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.DeviceIdUtils;
import com.meizu.cloud.pushsdk.tracking.util.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    private static final String TAG = "";
    /**
     * Filled through putString and putResolution; only putString filters out empty values.
     */
    private final HashMap<String, String> stringValues = new HashMap<String, String>();
    private final HashMap<String, Object> objectValues = new HashMap<String, Object>();
    private final HashMap<String, Object> extraValues = new HashMap<String, Object>();
    /**
     * Build info needs no context, so it is recorded even without one; the device id, screen,
     * network and app steps are skipped together when the context is null.
     */
    private DeviceInfo (Builder builder) {
        putBuildInfo();
        if(Builder.getContext(builder) != null)
        {
            putDeviceId(Builder.getContext(builder));
            putScreenSize(Builder.getContext(builder));
            putNetworkType(Builder.getContext(builder));
            putAppInfo(Builder.getContext(builder));
        }
        DebugLogger.i(TAG,StringDecoder.decode("").intern());
    }
    /**
     * Joins width and height around a decoded separator, e.g. 1080 and 2340 give "1080",
     * separator, "2340". There is no empty check because the value always contains digits.
     */
    private void putResolution(String key, int w, int h) {
        String value = String.valueOf(w) +
                StringDecoder.decode("").intern() + String.valueOf(h);
        stringValues.put(key, value);
    }
    /**
     * Same filtering as putExtra but into objectValues; an empty String counts as absent, while a
     * number such as 0 is kept.
     */
    private void putObject(String key, Object value) {
        if(TextUtils.isEmpty(key) || value == null)
            return;
        if(value instanceof String && ((String) value).isEmpty())
            return;
        objectValues.put(key, value);
    }

    private void putString(String key, String value) {
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        stringValues.put(key, value);
    }

    /**
     * A null or empty id from DeviceIdUtils is dropped by putString, so the key is simply missing.
     */
    private void putDeviceId(Context context)
    {
        String deviceId = DeviceIdUtils.getDeviceId(context);
        putString(StringDecoder.decode("").intern(), deviceId);
    }

    private void putExtra(String key, Object value) {
        if(TextUtils.isEmpty(key) || value == null)
            return;
        if(value instanceof String && ((String) value).isEmpty())
            return;
        extraValues.put(key, value);
    }

    /**
     * The network type goes to extraValues, kept apart from the other two maps.
     */
    private void putNetworkType(Context context)
    {
        String networkType = MzSystemUtils.getNetWorkType(context);
        putExtra(StringDecoder.decode("").intern(),networkType);
    }

    private void putBuildInfo()
    {
        String brand = android.os.Build.BRAND;
        putString(StringDecoder.decode("").intern(), brand);
        String model = android.os.Build.MODEL;
        putString(StringDecoder.decode("").intern(), model);
        String osVersion = Build.VERSION.RELEASE;
        putString(StringDecoder.decode("").intern(), osVersion);
        String display = Build.DISPLAY;
        putString(StringDecoder.decode("").intern(), display);
        String language = MzSystemUtils.getCurrentLanguage();
        putString(StringDecoder.decode("").intern(), language);
    }
    private void putAppInfo(Context context)
    {
        String packageName = context.getPackageName();
        putObject(StringDecoder.decode("").intern(), packageName);
        String versionName = MzSystemUtils.getAppVersionName(context);
        putObject(StringDecoder.decode("").intern(), versionName);
        // versionCode is boxed, so a null result is possible and putObject drops it.
        Integer versionCode = MzSystemUtils.getAppVersionCode(context);
        putObject(StringDecoder.decode("").intern(), versionCode);
        // The flag below stores the lookup result as 1 or 0, so this key is present whenever a
        // context is given.
        String checkReceiver = MzSystemUtils.findReceiver(context,
                StringDecoder.decode("").intern(),context.getPackageName());
        // 1 when the receiver was found, 0 otherwise
        putObject(StringDecoder.decode("").intern(),
                (TextUtils.isEmpty(checkReceiver)) ? 0 : 1);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter this instance.
     */
    public Map<String, String> getStringValues() {
        return stringValues;
    }

    /**
     * Being public, it can also be called after construction; a later call replaces the resolution
     * under the same key.
     */
    public void putScreenSize(Context context) {
        Point screenSize = DeviceUtils.getScreenSize(context);
        // With no size, an error is logged and no resolution is stored, rather than a 0 by 0
        // value.
        if(screenSize == null)
        {
            DebugLogger.e(TAG,StringDecoder.decode("").intern());
            return;
        }

        int width = screenSize.x;
        int height = screenSize.y;
        putResolution(StringDecoder.decode("").intern(), width, height);
    }

    public Map<String, Object> getObjectValues() {
        return objectValues;
    }

    public Map<String, Object> getExtraValues() {
        return extraValues;
    }
    /**
     * The context is optional; build() without setContext yields only the build-info entries.
     */
    public static class Builder {
        private Context context = null;

        /**
         * Static accessor that the private constructor uses to read the builder's context.
         */
        public static Context getContext(Builder sbl) {
            return sbl.context;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
