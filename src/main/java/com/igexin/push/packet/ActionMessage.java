package com.igexin.push.packet;

// The heartbeat (type 0): sent as a ping, its echo is the server's ack. No body.
public final class ActionMessage extends Command {

    public static final int TYPE_ID = 0;

    public ActionMessage() {
        this.type = TYPE_ID;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void decode(byte[] data) {
    }
}
