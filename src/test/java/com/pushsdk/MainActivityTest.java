/*
 * Each test builds MainActivity through Robolectric's full lifecycle and works on the plugin
 * registry of its Flutter engine. The tests check which plugins are registered and what the
 * package-info plugin answers with and without a recorded install source. They check that the
 * other plugin answers not-implemented. They also check that removing a plugin, or destroying the
 * activity, stops its messenger from delivering calls. The call helper sends a MethodCall with no
 * arguments on an empty channel name and returns the Reply it captured, read back straight after
 * send.
 */
package com.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import unnamed.MethodChannelPlugin;
import unnamed.PackageInfoPlugin;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Records the one reply a call gets. */
    static final class Reply implements MethodChannel.Result {
        /**
         * Stays null until a callback runs, which is how a test sees that a call got no reply.
         */
        String kind;
        Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            // Only the message is kept; the error code and details are dropped.
            value = errorMessage;
        }

        @Override
        public void notImplemented() {
            // Leaves value as it was, so only kind tells this reply apart.
            kind = "notImplemented";
        }
    }

    private static Reply call(PluginRegistry plugins, Class<? extends io.flutter.embedding.engine.plugins.FlutterPlugin> plugin,
            String method) {
        Reply reply = new Reply();
        // The boolean that send returns is ignored here. The Reply is read as soon as send
        // returns, so the tests rely on the plugin answering within the call.
        plugins.getMessenger(plugin).send("", new MethodCall(method, null), reply);
        return reply;
    }

    @Test
    public void startRegistersThePluginsWithTheEngine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PluginRegistry plugins = activity.getFlutterEngine().getPlugins();
        assertTrue(plugins.get(PackageInfoPlugin.class) instanceof PackageInfoPlugin);
        assertTrue(plugins.get(MethodChannelPlugin.class) instanceof MethodChannelPlugin);
    }

    @Test
    public void packageInfoAnswersWithThePackageFacts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The install source is recorded for the package that the error text at 510 names; without
        // it, the plugin answers an error.
        shadowOf(activity.getPackageManager()).setInstallSourceInfo("com.pushsdk", "store.app", "store.app");
        PluginRegistry plugins = activity.getFlutterEngine().getPlugins();
        Reply reply = call(plugins, PackageInfoPlugin.class, "");
        // The reply value is the assertion message, so a failure shows the plugin's error text.
        assertEquals(String.valueOf(reply.value), "success", reply.kind);
        // The hidden keys are all "", so each fact overwrites the one before: the installer is
        // the last one set (no signing digest is found: "" names no digest algorithm).
        assertEquals(Collections.singletonMap("", "store.app"), reply.value);

        // Any method name other than the empty one is answered as not implemented.
        assertEquals("notImplemented", call(plugins, PackageInfoPlugin.class, "other").kind);
    }

    @Test
    public void packageInfoWithoutInstallSourceAnswersAnError() {
        PluginRegistry plugins = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getFlutterEngine().getPlugins();
        Reply reply = call(plugins, PackageInfoPlugin.class, "");
        assertEquals("error", reply.kind);
        // With no install source recorded, the error message names the package.
        assertEquals("Package is not installed: com.pushsdk", reply.value);
    }

    @Test
    public void methodChannelPluginAnswersNotImplemented() {
        PluginRegistry plugins = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getFlutterEngine().getPlugins();
        assertEquals("notImplemented", call(plugins, MethodChannelPlugin.class, "").kind);
    }

    @Test
    public void detachedPluginNoLongerAnswers() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PluginRegistry plugins = controller.get().getFlutterEngine().getPlugins();
        io.flutter.plugin.common.BinaryMessenger messenger = plugins.getMessenger(PackageInfoPlugin.class);
        // The messenger taken before removal still exists, but it no longer reaches the plugin:
        // send returns false and no callback runs.
        plugins.remove(PackageInfoPlugin.class);
        Reply reply = new Reply();
        assertFalse(messenger.send("", new MethodCall("", null), reply));
        assertNull(reply.kind);
        // After removal the registry hands out no messenger for that plugin.
        assertNull(plugins.getMessenger(PackageInfoPlugin.class));

        io.flutter.plugin.common.BinaryMessenger channelMessenger = plugins.getMessenger(MethodChannelPlugin.class);
        assertNotNull(channelMessenger);
        // Destroying the activity also cuts off the plugin that was never removed, so its
        // messenger's send returns false.
        controller.destroy();
        assertFalse(channelMessenger.send("", new MethodCall("", null), new Reply()));
    }
}
