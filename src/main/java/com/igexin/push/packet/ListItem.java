package com.igexin.push.packet;

// One entry of an item list: its type and text, written as type, length and the UTF-8 bytes.
public final class ListItem {

    public byte type;
    public String value;

    public byte[] encode() {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int length = Math.min(bytes.length, 255);
        byte[] out = new byte[2 + length];
        out[0] = type;
        out[1] = (byte) length;
        System.arraycopy(bytes, 0, out, 2, length);
        return out;
    }
}
