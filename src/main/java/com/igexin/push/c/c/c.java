package com.igexin.push.c.c;

import com.igexin.push.packet.Command;

// A command whose body is read by a(byte[]) and written by b().
public abstract class c extends Command {

    public abstract void a(byte[] data);

    public abstract byte[] b();

    @Override
    public final void decode(byte[] data) {
        a(data);
    }

    @Override
    public final byte[] encode() {
        return b();
    }
}
