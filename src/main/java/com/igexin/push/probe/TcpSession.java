package com.igexin.push.probe;

import com.igexin.push.core.storage.StorageManager;

// Address probing on mobile data, its results kept in the primary slot.
public final class TcpSession extends ProbeSession {

    private static TcpSession instance;

    private TcpSession() {
        super(StorageManager.get(StorageManager.STATE_PRIMARY), StorageManager.get(StorageManager.CONFIG_PRIMARY));
    }

    // a constant: the probing set up while constructing asks for it
    @Override
    public int getChannelType() {
        return XfrConfig.Channel.TCP;
    }

    public static synchronized TcpSession getInstance() {
        if (instance == null) {
            instance = new TcpSession();
        }
        return instance;
    }
}
