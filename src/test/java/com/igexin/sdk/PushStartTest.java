package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.igexin.base.core.net.Dispatcher;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.ClientNotifier;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.packet.CredentialPacket;
import com.igexin.push.probe.HeartbeatTask;
import com.igexin.push.probe.XfrManager;
import com.pushsdk.MainActivity;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

    @Test
    public void appStartStartsThePushServiceTheCoreAndTriesTheConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskExecutor.getInstance().init(app);
        // the connectivity service's name is hidden (""): the test puts one under it, so the network is up
        shadowOf(app).setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        PushConfig.pushEnabled = true;
        PushConfig.serviceEnabled = true;
        com.igexin.push.config.PushConfig.silentDuration = 0;
        // as in a new install: no saved server config, no session left by the other tests
        com.igexin.push.check.PrefStore.put(app, com.igexin.push.config.ConfigManager.CONFIG, null);
        com.igexin.net.session.ConnectionManager.getInstance().closeConnections();
        com.igexin.net.session.ConnectionManager.getInstance().connector = null;
        com.igexin.net.session.ConnectionManager.getInstance().pendingQueue.clear();
        com.igexin.push.core.CoreManager.Holder.getInstance().connectionManager.connected = false;
        try (ServerSocket server = new ServerSocket(0)) {
            SDKUrlConfig.connectAddress = "tcp://127.0.0.1:" + server.getLocalPort();
            // two probing candidates that nothing listens on; none probed yet, so the session goes to
            // the connect address
            SDKUrlConfig.xfrAddress = new String[] {"tcp://127.0.0.1:1", "tcp://127.0.0.1:2"};
            PushConfig.appContext = app;
            XfrManager.getInstance().getCache().applyAddresses(null);

            Robolectric.buildActivity(MainActivity.class).setup();
            // the core layer under the push client is started with the app
            assertSame(app, com.getui.gtc.base.GtcProvider.context());
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(PushService.class.getName(), started.getComponent().getClassName());

            Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
            assertTrue(PushConfig.sdkInitialized);
            assertTrue(PushConfig.serviceStarted);
            server.setSoTimeout(8000);
            try (Socket client = server.accept()) {
                client.setSoTimeout(8000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                byte[] header = new byte[Dispatcher.HEADER];
                in.readFully(header);
                assertEquals(CredentialPacket.TYPE_ID, header[0]);
            }
            // the start has set the address probing going: its task waits on the runtime between runs
            HeartbeatTask probing = HeartbeatTask.getInstance();
            long end = System.currentTimeMillis() + 8000;
            while (!TaskExecutor.getInstance().eventBus.contains(probing) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(TaskExecutor.getInstance().eventBus.contains(probing));
        }
        SDKUrlConfig.xfrAddress = new String[0];
        com.igexin.net.session.ConnectionManager.getInstance().closeConnections();
    }

    @Test
    public void intentsAndBundlesReachTheDispatcher() {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        PushService service = Robolectric.buildService(PushService.class).get();

        // a running client answers an intent with its online status
        PushConfig.running = true;
        service.onStartCommand(new Intent("x"), 0, 1);
        assertEquals(ClientNotifier.ONLINE, shadowOf(app).getNextStartedService().getIntExtra(ClientNotifier.KEY_ACTION, 0));
        assertTrue(PushConfig.sessionActive);

        // a bundle of extras is a command: the app's session ends until its next intent; the command
        // names are hidden (""), so none applies and nothing else answers
        service.onStartCommand(new Intent("x").putExtra("", "anything"), 0, 2);
        assertEquals(ClientNotifier.ONLINE, shadowOf(app).getNextStartedService().getIntExtra(ClientNotifier.KEY_ACTION, 0));
        assertFalse(PushConfig.sessionActive);
        assertFalse(shadowOf(app).getNextStartedService() != null);
        PushConfig.running = false;

        // switch and feedback broadcasts reach the service through the receiver, with their extras
        final List<Intent> started = new ArrayList<>();
        ContextWrapper context = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                started.add(service);
                return null;
            }
        };
        new PushReceiver().onReceive(context, new Intent("x").putExtra("", true));
        // the switch's key is hidden (""): the boolean under it turns the push control on
        service.onStartCommand(started.get(0), 0, 3);
        assertTrue(CoreManager.Holder.getInstance().flag);
        // the feedback's fields share the hidden key: the package name must be the expected identifier,
        // and the handler puts the replacement under that key
        PushConfig.expectedIdentifier = app.getPackageName();
        PushConfig.replacementIdentifier = "5";
        new PushReceiver().onReceive(context, new Intent("x").putExtra("", app.getPackageName()));
        service.onStartCommand(started.get(1), 0, 4);
        assertEquals("5", started.get(1).getStringExtra(""));
    }
}
