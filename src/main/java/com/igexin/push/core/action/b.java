package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.packet.h;
import com.igexin.push.core.command.a_2;
import com.igexin.push.core.l;

public final class b extends a_2 {
    private static final String b = "";

    @Override
    public final void a() {
    }

    @Override
    public final boolean a(Object packet) {
        if (packet instanceof h) {
            h replyMessage = (h) packet;
            boolean isSucceed = replyMessage.b == 0;
            String str = new StringBuilder(StringDecoder._se_v1("").intern()).append(replyMessage.b).toString();
            com.igexin.b.a.c.a_2.a(str);
            if (isSucceed) {
                Object[] tempObj = {};
                com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), tempObj);
                l.a();
                l.c();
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
