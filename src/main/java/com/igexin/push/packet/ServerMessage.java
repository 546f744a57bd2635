package com.igexin.push.packet;

import java.nio.charset.StandardCharsets;

// A push message from the server (type 37): its JSON text (task, message and action chain).
public final class ServerMessage extends Command {

    public static final int TYPE_ID = 37;

    public String json = "";

    public ServerMessage() {
        this.type = TYPE_ID;
    }

    @Override
    public byte[] encode() {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void decode(byte[] data) {
        json = new String(data, StandardCharsets.UTF_8);
    }
}
