package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.connect.c_2;
import com.igexin.push.core.command.a_2;
import com.igexin.push.core.k;

public final class HeartbeatAction extends a_2 {
    private static final String b_3 = "HeartbeatAction";

    @Override
    public final void a() {
    }

    @Override
    public final boolean a(Object packet) {
        if (packet instanceof com.igexin.push.c.c.f) {
            c_2.b.a().c();
            Object[] tempObj = {};
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), tempObj);
            k.a().a(k.a.a);
        }
        return true;
    }

    @Override
    public final void b() {
    }

    @Override
    public final boolean c() {
        return false;
    }
}
