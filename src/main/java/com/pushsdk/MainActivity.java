package com.pushsdk;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import unnamed.MethodChannelPlugin;
import unnamed.PackageInfoPlugin;
import unnamed.PhotoManagerFlutterPlugin;

/** The app's launcher: a Flutter activity that registers the app's plugins with its engine. */
public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new PackageInfoPlugin());
        flutterEngine.getPlugins().add(new MethodChannelPlugin());
        flutterEngine.getPlugins().add(new PhotoManagerFlutterPlugin());
        com.igexin.sdk.PushManager.getInstance().initialize(this);
    }
}
