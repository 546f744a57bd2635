package com.igexin.base.common.net;

// One step of a send codec: packs what is sent for the next step and unpacks what is read.
public abstract class Codec {

    public final String url;
    public final byte type;
    public Codec next;

    protected Codec(String url, byte type) {
        this.url = url;
        this.type = type;
    }

    public final void setNext(Codec next) {
        this.next = next;
    }

    public abstract Object pack(Object message);

    public abstract Object unpack(Object data);
}
