package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.push.command2.CommandHandler;
import com.vivo.push.command2.CommandHandlers;
import com.vivo.push.model.PushPackageInfo;
import com.vivo.push.sdk.PushCallback;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the channel: it turns the push host's intents into commands and runs their
 * handlers with the app's callback, sends the app's commands through the gate to the host, and
 * keeps the tags, alias and request results that come back.
 */
public final class PushCenter {
    private static final String TAG = "PushCenter";
    private static final PushCenter INSTANCE = new PushCenter();

    private volatile Context context;
    private volatile PushMessageCallback callback;
    private volatile boolean verifyEnabled = true;
    private final List<String> tags = new ArrayList<>();
    private volatile String alias;
    private final Map<String, Integer> results = new HashMap<>();

    private PushCenter() {
    }

    public static PushCenter getInstance() {
        return INSTANCE;
    }

    /** Joins the app: its context, and its callback for what the host sends. */
    public void init(Context context, PushMessageCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** Whether messages from the host must carry a valid signature. */
    public boolean isVerifyEnabled() {
        return verifyEnabled;
    }

    public void setVerifyEnabled(boolean verifyEnabled) {
        this.verifyEnabled = verifyEnabled;
    }

    /** Reads a host intent into the command of its type and runs that command's handler (with the app's PushCallback when the app has set none). */
    public void onReceive(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        if (callback == null) {
            callback = new PushCallback();
        }
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            LogUtil.warn(TAG, "no command in " + intent);
            return;
        }
        PacketStream stream = new PacketStream(extras);
        CommandTask task = CommandHandlers.create(stream.getInt(Command.EXTRA_COMMAND_TYPE, -1));
        if (task == null) {
            LogUtil.warn(TAG, "no handler for " + intent);
            return;
        }
        if (task instanceof CommandHandler) {
            ((CommandHandler) task).setPushCallback(callback);
        }
        task.getCommand().readFromStream(stream);
        task.context = this.context;
        TaskExecutor.execute(task);
    }

    /** Sends the app's command to the push host through the gate. */
    public void sendCommand(Command command) {
        CommandTask task = CommandHandlers.createSender(command);
        task.context = context;
        task.run();
    }

    /** The push host's version code, or 0 without a host. */
    public long getVersion() {
        PushPackageInfo host = context == null ? null : PackageUtils.getPushPackageInfo(context);
        if (host == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(host.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Whether a push host is installed and enabled. */
    public boolean isPushActive() {
        PushPackageInfo host = context == null ? null : PackageUtils.getPushPackageInfo(context);
        return host != null && !host.isDisabled();
    }

    public synchronized void storeItems(List<String> items) {
        tags.clear();
        tags.addAll(items);
    }

    public synchronized List<String> getTags() {
        return new ArrayList<>(tags);
    }

    public void storeItem(String item) {
        alias = item;
    }

    public String getAlias() {
        return alias;
    }

    /** Keeps the result code of the app's request. */
    public synchronized void reportResult(String requestId, int code) {
        LogUtil.d(TAG, requestId + ": " + code);
        results.put(requestId, code);
    }

    public synchronized Integer getResult(String requestId) {
        return results.get(requestId);
    }

    /** Debug mode starts from a clean state: the kept tags, alias and results go. */
    public synchronized void onDebugEnabled() {
        tags.clear();
        alias = null;
        results.clear();
    }
}
