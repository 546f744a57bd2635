package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A bound channel to the push host's service that answers an action: the first use binds it, and
 * once connected it sends each message as a Bundle through the service's Messenger.
 */
public final class HostChannel implements ServiceConnection {
    private static final String TAG = "HostChannel";
    private static final Map<String, HostChannel> CHANNELS = new HashMap<>();

    private final Context context;
    private final String action;
    private volatile Messenger messenger;
    private boolean binding;

    private HostChannel(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    /** The channel of this application for the action. */
    public static synchronized HostChannel of(Context context, String action) {
        Context appContext = context.getApplicationContext();
        HostChannel channel = CHANNELS.get(action);
        if (channel == null || channel.context != appContext) {
            channel = new HostChannel(appContext, action);
            CHANNELS.put(action, channel);
        }
        return channel;
    }

    /** Whether the host's service is connected; starts binding it when it is not. */
    public boolean isConnected() {
        if (messenger != null) {
            return true;
        }
        bind();
        return false;
    }

    /** Sends the message; false when the channel is not connected or the host is gone. */
    public boolean send(Bundle data) {
        Messenger target = messenger;
        if (target == null) {
            return false;
        }
        Message message = Message.obtain();
        message.setData(data);
        try {
            target.send(message);
            return true;
        } catch (RemoteException e) {
            messenger = null;
            LogUtil.error(TAG, action, e);
            return false;
        }
    }

    /** Unbinds every channel. */
    public static synchronized void release() {
        for (HostChannel channel : CHANNELS.values()) {
            channel.unbind();
        }
        CHANNELS.clear();
    }

    private synchronized void unbind() {
        if (binding) {
            context.unbindService(this);
            binding = false;
        }
        messenger = null;
    }

    private synchronized void bind() {
        if (binding) {
            return;
        }
        ServiceInfo service = PackageUtils.findHostService(context, new Intent(action), 0);
        if (service == null) {
            LogUtil.d(TAG, action);
            return;
        }
        Intent intent = new Intent(action).setClassName(service.packageName, service.name);
        try {
            binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil.error(TAG, action, e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service != null) {
            messenger = new Messenger(service);
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        messenger = null;
        binding = false;
    }
}
