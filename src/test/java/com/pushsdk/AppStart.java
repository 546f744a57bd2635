package com.pushsdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import unnamed.PackageInfoPlugin;

/**
 * Starts the app under Robolectric (README): launches MainActivity from the manifest, then does
 * the Flutter side's part, one method call to the package-info plugin, and prints the reply.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getFlutterEngine().getPlugins().getMessenger(PackageInfoPlugin.class)
                .send("", new MethodCall("", null), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println("package-info reply: " + result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        System.out.println("package-info error: " + errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("package-info: not implemented");
                    }
                });
    }
}
