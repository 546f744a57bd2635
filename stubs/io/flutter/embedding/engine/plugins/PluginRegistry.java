/*
 * Stand-in for the Flutter engine's plugin registry (the engine is not part of this project).
 * Each plugin is attached with the application context and a messenger of its own, and,
 * while an activity is attached, with an activity binding that hands on the activity's
 * permission and activity results.
 */
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Unlike Flutter, where this registry is an interface, this is a class the engine builds directly.
 */
public class PluginRegistry {

    private final Context applicationContext;
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final Map<Class<?>, FlutterPlugin.FlutterPluginBinding> bindings = new HashMap<>();
    private ActivityBinding activityBinding;

    public PluginRegistry(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        FlutterPlugin.FlutterPluginBinding binding =
                new FlutterPlugin.FlutterPluginBinding(applicationContext, new Messenger());
        plugins.put(plugin.getClass(), plugin);
        bindings.put(plugin.getClass(), binding);
        plugin.onAttachedToEngine(binding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void remove(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin plugin = plugins.remove(pluginClass);
        if (plugin == null) {
            return;
        }
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onDetachedFromActivity();
        }
        plugin.onDetachedFromEngine(bindings.remove(pluginClass));
    }

    public void removeAll() {
        for (Class<?> pluginClass : new ArrayList<>(plugins.keySet())) {
            remove(pluginClass.asSubclass(FlutterPlugin.class));
        }
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    /** The messenger the plugin was attached with, for the Flutter side's calls; null once it is removed. */
    public BinaryMessenger getMessenger(Class<? extends FlutterPlugin> pluginClass) {
        FlutterPlugin.FlutterPluginBinding binding = bindings.get(pluginClass);
        return binding == null ? null : binding.getBinaryMessenger();
    }

    public void attachToActivity(Activity activity) {
        detachFromActivity();
        activityBinding = new ActivityBinding(activity);
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    /**
     * Config changes are not modelled: this stub never calls
     * onDetachedFromActivityForConfigChanges or onReattachedToActivityForConfigChanges, as
     * Flutter's registry does when the activity is recreated.
     */
    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (activityBinding != null) {
            for (io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener
                    : new ArrayList<>(activityBinding.resultListeners)) {
                handled |= listener.onActivityResult(requestCode, resultCode, data);
            }
        }
        return handled;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        if (activityBinding != null) {
            for (io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener
                    : new ArrayList<>(activityBinding.permissionListeners)) {
                handled |= listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        return handled;
    }

    private static final class Messenger implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        @Override
        public boolean send(String channel, MethodCall call, MethodChannel.Result result) {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                return false;
            }
            handler.onMethodCall(call, result);
            return true;
        }
    }

    private static final class ActivityBinding implements ActivityPluginBinding {
        private final Activity activity;
        /**
         * Listeners are kept in lists, unlike Flutter's sets, so one added twice is called twice
         * per result.
         */
        final List<io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener> permissionListeners =
                new ArrayList<>();
        final List<io.flutter.plugin.common.PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();

        ActivityBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addRequestPermissionsResultListener(
                io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(
                io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener listener) {
            permissionListeners.remove(listener);
        }

        @Override
        public void addActivityResultListener(io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void removeActivityResultListener(
                io.flutter.plugin.common.PluginRegistry.ActivityResultListener listener) {
            resultListeners.remove(listener);
        }
    }
}
