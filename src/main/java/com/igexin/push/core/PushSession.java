package com.igexin.push.core;

import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.packet.ContentPacket;
import com.igexin.push.packet.CredentialPacket;
import com.igexin.push.packet.ItemListPacket;

import org.json.JSONException;
import org.json.JSONObject;

// The client's login on the push connection and what it sends for the app.
public final class PushSession {

    private static final PushSession INSTANCE = new PushSession();

    public static PushSession getInstance() {
        return INSTANCE;
    }

    private static int send(com.igexin.push.packet.Command command, boolean withTimeout) {
        return CoreManager.Holder.getInstance().connectionManager.send("" + PushConfig.clientId, command, withTimeout);
    }

    // Logs in on a new connection with the app's and client's credentials.
    public static int login() {
        return send(new CredentialPacket(PushConfig.appId, PushConfig.appKey, PushConfig.clientId, PushConfig.token), true);
    }

    // The server took the login: the client is online and its heartbeat and reports start.
    public static void onLoggedIn() {
        PushConfig.loggedIn = true;
        PushConfig.online = true;
        PushConfig.running = true;
        ClientNotifier.getInstance().notifyOnline();
        TaskScheduler.getInstance().schedule(TaskScheduler.TaskPhase.READY);
        PushCommandDispatcher.startTasks();
    }

    // The app's session (set by its intents) ends until its next intent.
    public static void reset() {
        PushConfig.sessionActive = false;
    }

    // What the client holds for the session just set up.
    public static ItemListPacket buildItemList() {
        ItemListPacket packet = new ItemListPacket();
        packet.timestamp = System.currentTimeMillis();
        packet.sessionId = (int) (PushConfig.sessionSeq & 0xffffff);
        packet.message = PushConfig.clientId == null ? "" : PushConfig.clientId;
        return packet;
    }

    // An app request about a message (or its cancel) sent to the server.
    public static int submitRequest(String taskId, String messageId, boolean cancel, boolean withTimeout) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", cancel ? "cancel" : "request");
            json.put("taskid", taskId);
            json.put("messageid", messageId);
            ContentPacket packet = new ContentPacket();
            packet.payload = json.toString();
            return send(packet, withTimeout);
        } catch (JSONException e) {
            return -1;
        }
    }

    // Quiet hours from the start hour for the given number of hours.
    public static void setSilentTime(int startHour, int duration) {
        com.igexin.push.config.PushConfig.silentStartHour = startHour;
        com.igexin.push.config.PushConfig.silentDuration = duration;
    }
}
