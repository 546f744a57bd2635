package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.c.c.p;
import com.igexin.push.packet.ItemListPacket;
import com.igexin.push.core.command.a_2;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushSession;
import com.igexin.push.core.storage.StorageManager;

public final class f extends a_2 {
    private static final String b = "";

    @Override
    public final void a() {
    }

    @Override
    public final boolean a(Object packet) {
        if (packet instanceof p) {
            p sessionPacket = (p) packet;
            PushConfig.lastSessionTime = 0L;
            StringBuilder tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(sessionPacket.b)
                    .append(StringDecoder._se_v1("").intern()).append(PushConfig.sessionSeq);
            String str = tempBuilder.toString();
            Logger2.log(str);
            tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(sessionPacket.d)
                    .append(StringDecoder._se_v1("").intern()).append(sessionPacket.e);
            Logger2.log(tempBuilder.toString());
            if (sessionPacket.b != PushConfig.sessionSeq) {
                PushConfig.sessionValid = false;
                tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.sessionSeq);
                String separator = StringDecoder._se_v1("").intern();
                tempBuilder.append(separator).append(sessionPacket.b);
                String suffix = StringDecoder._se_v1("").intern();
                str = tempBuilder.append(suffix).toString();
                Logger2.log(str);
                tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.sessionHost)
                        .append(separator).append(sessionPacket.d).append(suffix);
                Logger2.log(tempBuilder.toString());
                if (!TextUtils.isEmpty(sessionPacket.d) && !TextUtils.isEmpty(sessionPacket.e)) {
                    StorageManager storage = StorageManager.getInstance();
                    PushConfig.sessionSeq = sessionPacket.b;
                    if (TextUtils.isEmpty(PushConfig.sessionExtra)) {
                        PushConfig.sessionExtra = sessionPacket.e;
                    }
                    PushConfig.sessionHost = sessionPacket.d;
                    storage.commit();
                } else {
                    StorageManager storage = StorageManager.getInstance();
                    storage.saveSessionId(String.valueOf(sessionPacket.b));
                }
                PushConfig.sessionRetryTime = 0L;
            }
            tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.sessionSeq)
                    .append(StringDecoder._se_v1("").intern()).append(PushConfig.sessionHost)
                    .append(StringDecoder._se_v1("").intern())
                    .append(PushConfig.sessionExtra);
            Logger2.log(tempBuilder.toString());
            ItemListPacket itemListPacket = PushSession.buildItemList();
            str = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(itemListPacket.timestamp).toString();
            boolean isTcp = true;
            CoreManager.Holder.getInstance().connectionManager.send(str, itemListPacket, isTcp);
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
