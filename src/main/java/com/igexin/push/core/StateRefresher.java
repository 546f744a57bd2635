package com.igexin.push.core;

// Brings the push connection in line with the current state: connects when it may.
public final class StateRefresher {

    private static final StateRefresher INSTANCE = new StateRefresher();

    public static StateRefresher getInstance() {
        return INSTANCE;
    }

    public static void refresh() {
        CoreManager.Holder.getInstance().connectionManager.tryConnect();
    }
}
