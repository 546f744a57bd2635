package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.packet.q;
import com.igexin.push.core.command.a_2;
import com.igexin.push.core.d_2;
import com.igexin.push.core.e_2;

public final class e extends a_2 {
    private static final String b = com.igexin.push.config.c.a + StringDecoder._se_v1("").intern();

    @Override
    public final void a() {
    }

    @Override
    public final boolean a(Object packet) {
        if (packet instanceof q) {
            q statusMessage = (q) packet;
            boolean statusIsOne = statusMessage.b == 1;
            if (statusIsOne) {
                com.igexin.b.a.c.a_2.a(b + StringDecoder._se_v1("").intern());
                com.igexin.b.a.c.a.d.a()
                        .a(new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.a_4).toString());
                e_2.n_2 = true;
                d_2.a.a().h_3.b();
            }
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
