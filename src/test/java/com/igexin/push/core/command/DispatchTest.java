package com.igexin.push.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.base.codec.Codec;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.net.session.ConnectEvent;
import com.igexin.push.c.c.SessionPacket;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.connect.MessageFactory;
import com.igexin.push.core.ClientNotifier;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.TaskScheduler;
import com.igexin.push.core.action.handler.BrowserAction;
import com.igexin.push.core.action.handler.IntentUriAction;
import com.igexin.push.core.action.handler.LaunchAppAction;
import com.igexin.push.core.action.handler.PushActionHandler;
import com.igexin.push.core.action2.NotifyActionBean;
import com.igexin.push.core.actions.ConfigAction;
import com.igexin.push.core.actions.FeedbackAction;
import com.igexin.push.core.feedback.FeedbackHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.ActionMessage;
import com.igexin.push.packet.ContentPacket;
import com.igexin.push.packet.ReplyMessage;
import com.igexin.push.packet.RoutedContentPacket;
import com.igexin.push.packet.StatusMessage;
import com.igexin.push.packet.StatusPacket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

    private Application app;
    private PushCommandDispatcher dispatcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        PushConfig.defaultPackage = app.getPackageName();
        PushConfig.fallbackPackage = app.getPackageName();
        dispatcher = PushCommandDispatcher.getInstance();
    }

    private ShadowApplication shadow() {
        return shadowOf(app);
    }

    /**
     * The next service started, past offline notices of an earlier test's session that the shared scheduler thread
     * stops late, and past the SDK data that the core layer, started by an earlier test's app start, hands on late.
     */
    private Intent nextStartedService() {
        Intent intent;
        do {
            intent = shadow().getNextStartedService();
        } while (intent != null && (intent.getIntExtra(ClientNotifier.KEY_ACTION, 0) == ClientNotifier.OFFLINE
                || !intent.hasExtra(ClientNotifier.KEY_ACTION)));
        return intent;
    }

    @Test
    public void serverPacketsGoToTheirHandlersByType() throws Exception {
        // the packets that update the probed addresses ask the connectivity service, whose name is
        // hidden (""): the test puts one under it
        com.igexin.base.core.task.TaskExecutor.getInstance().init(app);
        shadow().setSystemService("", app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        PushConfig.reconnectDelay = 5000;
        assertTrue(dispatcher.dispatchMessage(new ActionMessage()));
        assertEquals(0L, PushConfig.reconnectDelay);
        assertEquals(TaskScheduler.TaskPhase.ACKED, TaskScheduler.getInstance().getPhase());

        StatusPacket startup = new StatusPacket();
        startup.value = 120_000L;
        dispatcher.dispatchMessage(startup);
        assertEquals(120_000L, SdkConfig.heartbeatInterval);
        SdkConfig.heartbeatInterval = 0;

        PushConfig.loggedIn = false;
        ReplyMessage reply = new ReplyMessage();
        reply.result = 1;
        dispatcher.dispatchMessage(reply);
        assertFalse(PushConfig.loggedIn);
        reply.result = 0;
        dispatcher.dispatchMessage(reply);
        assertTrue(PushConfig.loggedIn);
        assertEquals(ClientNotifier.ONLINE, nextStartedService().getIntExtra(ClientNotifier.KEY_ACTION, 0));

        PushConfig.online = false;
        StatusMessage online = new StatusMessage();
        online.status = 1;
        dispatcher.dispatchMessage(online);
        assertTrue(PushConfig.online);

        SessionPacket session = new SessionPacket();
        session.seq = 77L;
        session.host = "host";
        session.extra = "extra";
        PushConfig.sessionSeq = 1L;
        PushConfig.sessionExtra = null;
        dispatcher.dispatchMessage(session);
        assertEquals(77L, PushConfig.sessionSeq);
        assertEquals("host", PushConfig.sessionHost);
        assertEquals("extra", PushConfig.sessionExtra);

        // a routed JSON command: its name and fields are all under the hidden key (""), so the
        // client-id command takes the value "" as both its name and the new id
        PushConfig.clientId = "old";
        RoutedContentPacket routed = new RoutedContentPacket();
        routed.payload = new JSONObject().put("", "").toString();
        dispatcher.dispatchMessage(routed);
        assertEquals("", PushConfig.clientId);
        assertEquals(Codec.digest(""), PushConfig.token);
    }

    @Test
    public void appCommandsAreMatchedByTheirHiddenNamesSoNoneApplies() {
        PushConfig.clientId = "cid";
        PushConfig.pushEnabled = true;
        PushConfig.lastRequestTime = 0;
        Bundle turnOff = new Bundle();
        turnOff.putString("", "turnOffPush");
        PushCommandDispatcher.dispatchCommand(turnOff);
        Bundle empty = new Bundle();
        empty.putString("", "");
        PushCommandDispatcher.dispatchCommand(empty);
        assertTrue(PushConfig.pushEnabled);
        assertEquals(0L, PushConfig.lastRequestTime);
        assertNull(nextStartedService());
    }

    @Test
    public void notificationClickActionsOpenTheUrlTheIntentOrTheAppOrCancel() throws Exception {
        PushTaskBean task = new PushTaskBean();
        task.setTaskId("t");
        task.setMessageId("m");

        BaseActionBean browser = new BrowserAction().parseAction(new JSONObject().put("", "http://127.0.0.1/page"));
        assertNotNull(browser);
        // the URL's parameter markers are hidden (""): the marker is found before the first character,
        // which is read at index -1, so the browser action fails before it starts anything
        try {
            new BrowserAction().executeAction(task, browser);
            throw new AssertionError("opened");
        } catch (StringIndexOutOfBoundsException expected) {
        }
        assertNull(shadow().getNextStartedActivity());

        String uri = new Intent().setClassName(app, "com.pushsdk.MainActivity").toUri(Intent.URI_INTENT_SCHEME);
        BaseActionBean intentAction = new IntentUriAction().parseAction(new JSONObject().put("", uri));
        new IntentUriAction().executeAction(task, intentAction);
        assertEquals("com.pushsdk.MainActivity", shadow().getNextStartedActivity().getComponent().getClassName());

        // launching an app: its fields share the hidden key, whose value must be an object; the
        // message goes to the app's message service
        assertNull(new LaunchAppAction().parseAction(new JSONObject().put("", "")));
        BaseActionBean launch = new LaunchAppAction().parseAction(new JSONObject().put("", new JSONObject().put("", "x")));
        new LaunchAppAction().executeAction(task, launch);
        Intent delivered = nextStartedService();
        assertEquals(ClientNotifier.MESSAGE, delivered.getIntExtra(ClientNotifier.KEY_ACTION, 0));
        assertEquals("t", delivered.getStringExtra(ClientNotifier.KEY_ID));

        // cancelling: the notification service's name is hidden (""), so there is none to ask;
        // without it the vendor channel's clear is never reached
        NotifyActionBean cancel = (NotifyActionBean) new PushActionHandler().parseAction(new JSONObject().put("", "k1"));
        assertEquals("k1", cancel.notifyKey);
        new PushActionHandler().executeAction(task, cancel);
        assertNull(shadow().getNextStartedActivity());

        // with a notification service under that name, cancelling all clears them and asks the
        // vendor channel, whose client's method is looked up by its hidden name ("") and not found
        shadow().setSystemService("", app.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        final int[] asked = new int[1];
        com.igexin.assist.sdk.AssistManager.getInstance().pushManager = new com.igexin.assist.control.AbstractPushManager() {
            @Override
            public boolean isSupport() {
                return true;
            }

            @Override
            public String getBrandCode() {
                asked[0]++;
                return "";
            }

            @Override
            public void turnOffPush(android.content.Context context) {
            }

            @Override
            public void setSilentTime(android.content.Context context, int startHour, int duration) {
            }
        };
        NotifyActionBean all = (NotifyActionBean) new PushActionHandler().parseAction(new JSONObject().put("", true));
        assertTrue(all.cancelAllNotifications);
        new PushActionHandler().executeAction(task, all);
        assertEquals(1, asked[0]);
        com.igexin.assist.sdk.AssistManager.getInstance().pushManager = null;
    }

    @Test
    public void serverJsonCommandsBindStoreRefreshAndBroadcast() throws Exception {
        JSONObject command = new JSONObject().put("", "");
        new com.igexin.push.core.actions.BindAction().execute(null, command);
        assertEquals(ClientNotifier.BIND, nextStartedService().getIntExtra(ClientNotifier.KEY_ACTION, 0));
        new com.igexin.push.core.actions.UnbindAction().execute(null, command);
        assertEquals(ClientNotifier.UNBIND, nextStartedService().getIntExtra(ClientNotifier.KEY_ACTION, 0));

        PushConfig.clientId = "x";
        new com.igexin.push.core.actions.ClientIdAction().execute(null, command);
        assertEquals("", PushConfig.clientId);

        // the config refresh runs at most every two hours
        PushConfig.lastIdcUpdate = System.currentTimeMillis();
        long before = PushConfig.lastIdcUpdate;
        SDKUrlConfig.setLocation("old");
        new ConfigAction().execute(null, command);
        assertEquals(before, PushConfig.lastIdcUpdate);
        // a config without the delay list still sets the location
        assertEquals("", SDKUrlConfig.getLocation());

        // feedback: its time field shares the hidden key with the name, which is no number
        new FeedbackAction().execute(null, command);
        assertTrue(shadow().getBroadcastIntents().isEmpty());
        new FeedbackAction().execute(null, new JSONObject().put("", 0));
        assertTrue(shadow().getBroadcastIntents().isEmpty());
    }

    @Test
    public void feedbackIntentReachesTheFeedbackReport() {
        com.igexin.net.session.ConnectionManager session = com.igexin.net.session.ConnectionManager.getInstance();
        session.pendingQueue.clear();
        TaskExecutor.getInstance().addFactory(new MessageFactory(app));
        PushConfig.networkConnected = true;
        PushConfig.loggedIn = true;
        PushConfig.clientId = "cid";
        CoreManager.Holder.getInstance().connectionManager.connected = true;
        // its extras share the hidden key (""): the package check needs the package name to be the
        // expected identifier, and the action id is the replacement put under the same key
        PushConfig.expectedIdentifier = app.getPackageName();
        PushConfig.replacementIdentifier = "5";
        Intent click = new Intent().putExtra("", app.getPackageName());
        FeedbackHandler.handleFeedbackIntent(click);

        ConnectEvent sent = (ConnectEvent) session.pendingQueue.poll();
        assertTrue(((String) ((ContentPacket) sent.payload).payload).contains("\"actionid\":\"30015\""));
        CoreManager.Holder.getInstance().connectionManager.connected = false;
        PushConfig.loggedIn = false;
    }
}
