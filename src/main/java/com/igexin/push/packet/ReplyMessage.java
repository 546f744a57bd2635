package com.igexin.push.packet;

// The server's reply to a request (type 97): a result code, 0 for success.
public final class ReplyMessage extends Command {

    public static final int TYPE_ID = 97;

    public int result;

    public ReplyMessage() {
        this.type = TYPE_ID;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) result};
    }

    @Override
    public void decode(byte[] data) {
        result = data.length > 0 ? data[0] : -1;
    }
}
