package com.igexin.net;

// Turns what is sent into the bytes written.
public interface MessageEncoder {

    Object encode(Object context, Object payload);
}
