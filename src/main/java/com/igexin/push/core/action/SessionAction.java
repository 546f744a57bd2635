/*
 * Handles the server's session packet. It compares the packet's sequence number with
 * PushConfig.sessionSeq and, when they differ, either adopts the new session or only saves its
 * number. It then always answers with an item list built from the current state.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.c.c.SessionPacket;
import com.igexin.push.packet.ItemListPacket;
import com.igexin.push.core.command.TaskBase;
import com.igexin.push.packet.Command;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushSession;
import com.igexin.push.core.storage.StorageManager;

public final class SessionAction extends TaskBase {
    private static final String b = "";

    @Override
    public final void onStart() {
    }

    @Override
    public final boolean dispatchMessage(Command packet) {
        if (packet instanceof SessionPacket) {
            SessionPacket sessionPacket = (SessionPacket) packet;
            // Any session packet resets the last session time, whether or not the sequence number
            // changed.
            PushConfig.lastSessionTime = 0L;
            StringBuilder tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(sessionPacket.seq)
                    .append(StringDecoder._se_v1("").intern()).append(PushConfig.sessionSeq);
            String str = tempBuilder.toString();
            Logger2.log(str);
            tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(sessionPacket.host)
                    .append(StringDecoder._se_v1("").intern()).append(sessionPacket.extra);
            Logger2.log(tempBuilder.toString());
            // A matching sequence number skips straight to the reply.
            if (sessionPacket.seq != PushConfig.sessionSeq) {
                PushConfig.sessionValid = false;
                tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.sessionSeq);
                String separator = StringDecoder._se_v1("").intern();
                tempBuilder.append(separator).append(sessionPacket.seq);
                String suffix = StringDecoder._se_v1("").intern();
                str = tempBuilder.append(suffix).toString();
                Logger2.log(str);
                tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.sessionHost)
                        .append(separator).append(sessionPacket.host).append(suffix);
                Logger2.log(tempBuilder.toString());
                // The new session is adopted only when both host and extra are non-empty. The
                // sequence number and host then replace the old ones, and storage is committed.
                if (!TextUtils.isEmpty(sessionPacket.host) && !TextUtils.isEmpty(sessionPacket.extra)) {
                    StorageManager storage = StorageManager.getInstance();
                    PushConfig.sessionSeq = sessionPacket.seq;
                    // An extra already held is kept. For example, if sessionExtra is "x", a packet
                    // with extra "y" leaves "x".
                    if (TextUtils.isEmpty(PushConfig.sessionExtra)) {
                        PushConfig.sessionExtra = sessionPacket.extra;
                    }
                    PushConfig.sessionHost = sessionPacket.host;
                    storage.commit();
                } else {
                    // With no host or extra, sessionSeq stays unchanged, and only the packet's
                    // number is saved as the session id. The next packet with the same number
                    // therefore still counts as a change.
                    StorageManager storage = StorageManager.getInstance();
                    storage.saveSessionId(String.valueOf(sessionPacket.seq));
                }
                PushConfig.sessionRetryTime = 0L;
            }
            tempBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.sessionSeq)
                    .append(StringDecoder._se_v1("").intern()).append(PushConfig.sessionHost)
                    .append(StringDecoder._se_v1("").intern())
                    .append(PushConfig.sessionExtra);
            Logger2.log(tempBuilder.toString());
            // The item list uses the possibly updated sessionSeq, masked to its low 24 bits.
            ItemListPacket itemListPacket = PushSession.buildItemList();
            str = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(itemListPacket.timestamp).toString();
            boolean isTcp = true;
            // The key is built from the item list's timestamp. The third argument is the same flag
            // PushSession passes as withTimeout.
            CoreManager.Holder.getInstance().connectionManager.send(str, itemListPacket, isTcp);
        }
        // Returns true for every command, including ones that are not a SessionPacket.
        return true;
    }

    @Override
    public final void onStop() {
    }

    public final boolean c() {
        return false;
    }
}
