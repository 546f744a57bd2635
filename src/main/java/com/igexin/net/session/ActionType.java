package com.igexin.net.session;

// What the session's handler is asked to do (messages carry the value less one), and the session
// commands handed on to the push connection.
public final class ActionType {

    public static final int RECONNECT = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECTED = 3;
    public static final int FINISHED = 4;
    public static final int DISCONNECT = 5;
    public static final int RESET = 6;

    public static final int START = 7;
    public static final int STOP = 8;
    public static final int DEFAULT = START;
    public static final int CLOSED = STOP;

    private ActionType() {
    }
}
