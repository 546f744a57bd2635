package com.vivo.push.dispatch;

import android.content.Context;

import com.vivo.push.Command;

/** Hands the app's command that passed the gate to the sender, addressed to the push host. */
public final class PushDispatcher {
    private PushDispatcher() {
    }

    public static void dispatch(Context context, String pushPackage, Command command) {
        com.vivo.push.a.CommandSender.send(context, pushPackage, command);
    }
}
