package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.igexin.push.core.CoreManager;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.core.feedback.FeedbackHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The push client's service: it starts the core, hands the intents and command bundles it gets
// to the command dispatcher (intents also to the feedback handler), and sends its log lines to
// the app's log clients that bind to it.
public class PushService extends Service {

    // a client registers with what 1 (its messenger in replyTo) and gets lines with what 2
    public static final int REGISTER = 1;
    public static final int LINE = 2;
    // the key the log client reads a line under, hidden ("") in its code
    public static final String LINE_KEY = "";

    private static final List<Messenger> logClients = new CopyOnWriteArrayList<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REGISTER && msg.replyTo != null) {
                logClients.add(msg.replyTo);
            }
        }
    });

    // Sends a line to each log client; a client that is gone is dropped.
    public static void log(String line) {
        for (Messenger client : logClients) {
            Message msg = Message.obtain(null, LINE);
            Bundle data = new Bundle();
            data.putString(LINE_KEY, line);
            msg.setData(data);
            try {
                client.send(msg);
            } catch (RemoteException e) {
                logClients.remove(client);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CoreManager.Holder.getInstance().start(this);
        com.igexin.push.core.PushConfig.serviceStarted = true;
        log("push service started");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PushCommandDispatcher.handleIntent(intent);
            PushCommandDispatcher.handleSwitchIntent(intent);
            FeedbackHandler.handleFeedbackIntent(intent);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                PushCommandDispatcher.dispatchCommand(extras);
            }
            log("intent handled: " + intent.getAction());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
