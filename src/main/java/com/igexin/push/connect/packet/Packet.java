package com.igexin.push.connect.packet;

// A frame of the push connection: a type and category header around the body bytes.
public class Packet {

    public int type;
    public int category;
    public int extra;
    public byte extraFlags;
    public byte headerSize;
    public byte[] body;
    public byte[] data;
    public int length;

    public void setBody(byte[] body) {
        this.body = body;
        this.data = body;
        this.length = body == null ? 0 : body.length;
    }
}
