package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.packet.i;
import com.igexin.push.packet.p;
import com.igexin.push.core.command.a_2;
import com.igexin.push.core.d_2;
import com.igexin.push.core.e_2;
import com.igexin.push.core.l;

public final class f extends a_2 {
    private static final String b = "";

    @Override
    public final void a() {
    }

    @Override
    public final boolean a(Object packet) {
        if (packet instanceof p) {
            p sessionPacket = (p) packet;
            e_2.L = 0L;
            StringBuilder tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(sessionPacket.b)
                    .append(StringDecoder._se_v1("").intern()).append(e_2.w);
            String str = tempBuilder.toString();
            com.igexin.b.a.c.a_2.a(str);
            tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(sessionPacket.d)
                    .append(StringDecoder._se_v1("").intern()).append(sessionPacket.e);
            com.igexin.b.a.c.a_2.a(tempBuilder.toString());
            if (sessionPacket.b != e_2.w) {
                e_2.s = false;
                tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.w);
                String separator = StringDecoder._se_v1("").intern();
                tempBuilder.append(separator).append(sessionPacket.b);
                String suffix = StringDecoder._se_v1("").intern();
                str = tempBuilder.append(suffix).toString();
                com.igexin.b.a.c.a_2.a(str);
                tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.x)
                        .append(separator).append(sessionPacket.d).append(suffix);
                com.igexin.b.a.c.a_2.a(tempBuilder.toString());
                if (!TextUtils.isEmpty(sessionPacket.d) && !TextUtils.isEmpty(sessionPacket.e)) {
                    com.igexin.push.core.e.e storage = com.igexin.push.core.e.e.a();
                    e_2.w = sessionPacket.b;
                    if (TextUtils.isEmpty(e_2.F)) {
                        e_2.F = sessionPacket.e;
                    }
                    e_2.x = sessionPacket.d;
                    storage.d();
                } else {
                    com.igexin.push.core.e.e storage = com.igexin.push.core.e.e.a();
                    storage.a(sessionPacket.b);
                }
                e_2.N = 0L;
            }
            tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(e_2.w)
                    .append(StringDecoder._se_v1("").intern()).append(e_2.x)
                    .append(StringDecoder._se_v1("").intern())
                    .append(e_2.F);
            com.igexin.b.a.c.a_2.a(tempBuilder.toString());
            l.a();
            i itemListPacket = l.d();
            str = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(itemListPacket.b).toString();
            boolean isTcp = true;
            d_2.a.a().h_3.a(str, itemListPacket, isTcp);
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
