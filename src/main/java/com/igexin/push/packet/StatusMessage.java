package com.igexin.push.packet;

// The client's online status from the server (type 20): 1 when online.
public final class StatusMessage extends Command {

    public static final int TYPE_ID = 20;

    public int status;

    public StatusMessage() {
        this.type = TYPE_ID;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) status};
    }

    @Override
    public void decode(byte[] data) {
        status = data.length > 0 ? data[0] : 0;
    }
}
