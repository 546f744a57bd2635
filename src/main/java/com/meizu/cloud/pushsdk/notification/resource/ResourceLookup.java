/*
 * Provides one process-wide lookup object that turns a resource name and type into an id in the
 * app's own package, logging each request.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceLookup {

    private static ResourceLookup instance;
    private AssetManager assets;

    private ResourceLookup(Context context) {
        initAssets(context);
    }

    /**
     * The instance is created on the first call and reused afterwards, so contexts passed in later
     * calls are not used to build it.
     */
    public static ResourceLookup getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLookup(context);
        }
        return instance;
    }

    private void initAssets(Context context) {
        assets = context.getAssets();
    }

    public int getResourceId(Context context, String key, String type) {
        String message = H2a8295d5._se_v1("").intern() + type + H2a8295d5._se_v1("").intern() + key;
        DebugLogger.i(H2a8295d5._se_v1("").intern(), message);
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The lookup uses the context given to this call, not the one used at creation.
        return context.getResources().getIdentifier(key, type, appInfo.packageName);
    }
}
