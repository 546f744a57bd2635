/*
 * Checks the routes the sender takes to deliver a command to a host package. Before a bound
 * Messenger channel has answered, a command goes as an explicit service intent; once the channel
 * is connected, it goes over the channel. A command becomes a package-scoped broadcast when
 * starting a service throws. Signed commands go only to a package that serves the push action or
 * has a receiver for it. Each test uses the Robolectric application and its shadow package
 * manager, so components registered earlier in a test stay resolvable for later steps of that
 * test.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.vivo.push.command.TokenCommand;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Sending commands to the push host and to other packages (com.vivo.push.a.CommandSender); every action is the hidden "". */
@RunWith(RobolectricTestRunner.class)
public class SenderTest {
    /** Sorts after the app's package, which answers the host's action too. */
    private static final String HOST = "org.push.host";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets the tests register services and receivers that the sender's intent queries
     * then resolve.
     */
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    /**
     * Registers a service named after the package, with a filter for the hidden action, so that
     * the package resolves as a push host; the component is returned so tests can match it against
     * started intents.
     */
    private ComponentName addService(String packageName) {
        ComponentName service = new ComponentName(packageName, packageName + ".PushService");
        packages.addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter("");
        packages.addIntentFilterForService(service, filter);
        return service;
    }

    /** A context where starting a service is refused, as for an app in the background. */
    static final class NoServiceContext extends ContextWrapper {
        NoServiceContext(Context base) {
            super(base);
        }

        /**
         * Throwing here stands in for the platform's refusal; every other call reaches the wrapped
         * application, so broadcasts still land in its shadow.
         */
        @Override
        public ComponentName startService(Intent service) {
            throw new IllegalStateException("not allowed to start service");
        }
    }

    @Test
    public void commandGoesThroughTheBoundChannelOnceItAnswersElseAnIntent() {
        ComponentName hostService = addService(HOST);
        List<Bundle> received = new ArrayList<>();
        // The handler runs on the main looper, so received stays empty until that looper is idled.
        Messenger host = new Messenger(new Handler(Looper.getMainLooper(), message -> received.add(message.getData())));
        // Makes a bindService call for hostService connect to this Messenger's binder instead of
        // failing.
        shadowOf(app).setComponentNameAndServiceForBindService(hostService, host.getBinder());

        // Nothing has been idled yet, so the bind has not been answered and the sender cannot use
        // the channel.
        com.vivo.push.a.CommandSender.send(app, HOST, new TokenCommand("first"));
        // not yet connected: the channel binds (Robolectric lists the bind among the started services)
        // and the command goes as an explicit service intent
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The bind is listed first and the command second, so the bind is issued before the
        // fallback intent.
        assertEquals(hostService, started.get(0).getComponent());
        Intent command = started.get(1);
        assertEquals(HOST, command.getComponent().getPackageName());
        assertEquals("first", command.getStringExtra(""));
        // 2013 is the type that TokenCommand writes into the command type extra.
        assertEquals(2013, command.getIntExtra(Command.EXTRA_COMMAND_TYPE, 0));
        assertEquals(app.getPackageName(), command.getStringExtra(Command.EXTRA_PACKAGE_NAME));

        // Idling delivers the service connection, so the next send finds the channel connected.
        shadowOf(Looper.getMainLooper()).idle();
        com.vivo.push.a.CommandSender.send(app, HOST, new TokenCommand("second"));
        // This second idle runs the Messenger's handler, which is what fills received.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected: no more intents", 2, shadowOf(app).getAllStartedServices().size());
        assertEquals(1, received.size());
        assertEquals("second", received.get(0).getString(""));
        // The channel message also carries the host package, which the service-intent route is not
        // checked for here.
        assertEquals(HOST, received.get(0).getString(ChannelMessage.EXTRA_HOST_PACKAGE));
        assertEquals(app.getPackageName(), received.get(0).getString(ChannelMessage.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void refusedServiceFallsBackToABroadcast() {
        // No host service is registered in this test, but the refusal comes from startService
        // itself, so the broadcast fallback is reached either way.
        com.vivo.push.a.CommandSender.send(new NoServiceContext(app), HOST, new TokenCommand("t"));
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        // The broadcast has no component but has a package, so only the host package can receive
        // it.
        assertNull(broadcast.getComponent());
        assertEquals(HOST, broadcast.getPackage());
        assertEquals("t", broadcast.getStringExtra(""));
    }

    @Test
    public void signedCommandGoesOnlyToThePushAppOrAPackageWithAReceiver() {
        com.vivo.push.a.CommandSender.sendSigned(app, new TokenCommand("t"), "com.other");
        // At this point com.other has neither a push service nor a receiver, so sendSigned neither
        // starts a service nor broadcasts.
        assertNull("no push app and no receiver: not sent", shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        ComponentName receiver = new ComponentName("com.other", "com.other.Receiver");
        packages.addReceiverIfNotPresent(receiver);
        // A receiver with the hidden action is enough to qualify com.other, even without any
        // service.
        packages.addIntentFilterForReceiver(receiver, new IntentFilter(""));
        com.vivo.push.a.CommandSender.sendSigned(app, new TokenCommand("t"), "com.other");
        Intent toReceiverApp = shadowOf(app).getNextStartedService();
        assertEquals("com.other", toReceiverApp.getPackage());
        // The flags are compared as a whole, so any added or missing flag fails this check.
        assertEquals(1048576, toReceiverApp.getFlags());

        // Once the host serves the action, a signed command to it is accepted.
        addService(HOST);
        com.vivo.push.a.CommandSender.sendSigned(app, new TokenCommand("t"), HOST);
        Intent toPushApp = shadowOf(app).getNextStartedService();
        assertEquals(HOST, toPushApp.getPackage());
        // the signature and public key extras (all under "") are written last: without a key store, no key
        assertNull(toPushApp.getStringExtra(""));
    }
}
