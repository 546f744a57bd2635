/*
 * Stand-in for the photo library plugin's method handler (a Flutter plugin, not served on Maven
 * Central): it keeps the activity it is given, starts no activity for a result, and answers every
 * call from the Flutter side as not implemented.
 */
package com.fluttercandies.photo_manager.core;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import unnamed.PermissionHandler;

public class PhotoManagerPlugin implements MethodChannel.MethodCallHandler {
    public final Context context;
    public final BinaryMessenger messenger;
    public final PermissionHandler permissionHandler;
    public Activity activity;

    /** Takes no result: the stand-in starts no activity. */
    private final PluginRegistry.ActivityResultListener resultListener =
            (requestCode, resultCode, data) -> false;

    public PhotoManagerPlugin(Context context, BinaryMessenger messenger, Activity activity,
            PermissionHandler permissionHandler) {
        this.context = context;
        this.messenger = messenger;
        this.activity = activity;
        this.permissionHandler = permissionHandler;
    }

    /** Sets the activity the plugin works with; null when it is detached. */
    public void f(Activity activity) {
        this.activity = activity;
    }

    /** The listener for the activity results of the plugin's requests. */
    public PluginRegistry.ActivityResultListener g() {
        return resultListener;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
