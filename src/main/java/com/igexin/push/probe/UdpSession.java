package com.igexin.push.probe;

import com.igexin.push.core.storage.StorageManager;

// Address probing on Wi-Fi, its results kept in the secondary slot.
public final class UdpSession extends ProbeSession {

    private static UdpSession instance;

    private UdpSession() {
        super(StorageManager.get(StorageManager.STATE_SECONDARY), StorageManager.get(StorageManager.CONFIG_SECONDARY));
    }

    // a constant: the probing set up while constructing asks for it
    @Override
    public int getChannelType() {
        return XfrConfig.Channel.UDP;
    }

    public static synchronized UdpSession getInstance() {
        if (instance == null) {
            instance = new UdpSession();
        }
        return instance;
    }
}
