package com.pushsdk;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import unnamed.PackageInfoPlugin;

/**
 * Starts the app under Robolectric (README): launches MainActivity from the manifest, records the
 * app's install source, then does the Flutter side's part, one method call to the package-info
 * plugin, and prints the reply.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the host's part that a device does: it records where the app was installed from
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), "store.app", "store.app");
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
