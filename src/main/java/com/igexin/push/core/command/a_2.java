package com.igexin.push.core.command;

import com.igexin.push.packet.Command;

// A command handler under its short names: a(Object) handles, a() starts, b() stops.
public abstract class a_2 extends TaskBase {

    public abstract void a();

    public abstract boolean a(Object packet);

    public abstract void b();

    public abstract boolean c();

    @Override
    public final boolean dispatchMessage(Command cmd) {
        return a(cmd);
    }

    @Override
    public final void onStart() {
        a();
    }

    @Override
    public final void onStop() {
        b();
    }
}
