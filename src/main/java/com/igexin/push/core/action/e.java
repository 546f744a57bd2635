package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.packet.StatusMessage;
import com.igexin.push.core.command.a_2;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;

public final class e extends a_2 {
    private static final String b = SdkConfig.tag + StringDecoder._se_v1("").intern();

    @Override
    public final void a() {
    }

    @Override
    public final boolean a(Object packet) {
        if (packet instanceof StatusMessage) {
            StatusMessage statusMessage = (StatusMessage) packet;
            boolean statusIsOne = statusMessage.status == 1;
            if (statusIsOne) {
                Logger2.log(b + StringDecoder._se_v1("").intern());
                Logger2.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.clientId).toString());
                PushConfig.online = true;
                CoreManager.Holder.getInstance().connectionManager.tryConnect();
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
