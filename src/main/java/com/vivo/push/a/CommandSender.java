/*
 * Sends a command from the app to a push package by one of two routes. send first tries the shared
 * HostChannel and stops only when the channel is connected, the app is not one fixed package and
 * the message goes through; otherwise it writes the command into an explicit intent for the target
 * package. sendSigned builds a similar intent with the app's metadata value, a signature and a
 * public key, and sends it only to a push app or to a package with a matching receiver. start
 * tries a service first and falls back to a broadcast.
 */
package com.vivo.push.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.ChannelMessage;
import com.vivo.push.HostChannel;
import com.vivo.push.security.AppKeys;
import com.vivo.push.SendableCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PushAppUtil;
import com.vivo.push.util.KeyEncoder;

import java.util.List;

public final class CommandSender {
    public static void send(Context context, String packageName, SendableCommand command) {
        boolean flagged = command.isSpecialCommand();
        // isSpecialCommand picks the channel's action, and HostChannel.of keeps one channel per
        // action for the application context.
        HostChannel channel = HostChannel.of(context, flagged ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        // When the channel is not yet bound, isConnected starts the bind and returns false, so
        // that send goes by intent while the bind completes.
        boolean available = channel.isConnected();
        // A package already set on the command is kept; only an empty one is filled with this
        // app's package, before either route writes it.
        if (TextUtils.isEmpty(command.getPackageName())) {
            command.setPackageName(context.getPackageName());
        }
        String tag = StringDecoder._se_v1("").intern();
        if (available) {
            String packageName2 = context.getPackageName();
            // The channel route is skipped when this app's package equals that fixed name.
            if (!StringDecoder._se_v1("").intern().equals(packageName2)) {
                // The target package goes in as the message's host package, and the command writes
                // its fields into the message's data Bundle.
                ChannelMessage message = new ChannelMessage(command.getPackageName(), packageName, new Bundle());
                command.writeToMessage(message);
                // handled by the channel; otherwise fall back to an intent
                if (channel.send(message.toBundle())) {
                    return;
                }
                String warning = StringDecoder._se_v1("").intern();
                LogUtil.warn(tag, warning);
                LogUtil.warn(context, warning);
            }
        }
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(packageName);
        intent.setClassName(packageName, flagged ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        command.writeToIntent(intent);
        try {
            // Failures of both the service start and the broadcast are logged here, not thrown
            // back to the caller.
            start(context, intent);
        } catch (Exception e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    private static void start(Context context, Intent intent) throws Exception {
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
            // A null context is reported by throwing, so the caller's catch logs it.
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern(), e);
            // fall back to a broadcast when the service cannot be started
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void sendSigned(Context context, SendableCommand command, String packageName) {
        String key = StringDecoder._se_v1("").intern();
        String error = StringDecoder._se_v1("").intern();
        try {
            boolean isPushApp = PushAppUtil.isPushApp(context, packageName);
            // The action differs for a push app, and hasReceiver checks that any other package has
            // a receiver for its action.
            String action = isPushApp ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            if (TextUtils.isEmpty(packageName)) {
                LogUtil.warn(context, error);
                throw new Exception(error);
            } else if (isPushApp || hasReceiver(context, action, packageName)) {
                if (TextUtils.isEmpty(command.getPackageName())) {
                    command.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(packageName);
                intent.setClassName(packageName, isPushApp ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), com.vivo.push.util.AppMetaData.from(context).get(key));
                // For Command subclasses this goes through writeToIntent, so the command's fields
                // land in the extras before the signature entries are added.
                command.writeToSignedIntent(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // The signer signs the metadata key string, and the matching public key is added
                // Base64-encoded.
                intent.putExtra(StringDecoder._se_v1("").intern(), AppKeys.getInstance(context).getSigner().sign(key));
                intent.putExtra(StringDecoder._se_v1("").intern(), KeyEncoder.toBase64(AppKeys.getInstance(context).getSigner().getPublicKey2()));
                start(context, intent);
            }
        } catch (Exception e) {
            LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    private static boolean hasReceiver(Context context, String action, String packageName) {
        String tag = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
            // One matching receiver in that package is enough; an empty result or a failed query
            // counts as no receiver.
            List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (queryBroadcastReceivers != null && queryBroadcastReceivers.size() > 0) {
                return true;
            }
            LogUtil.warn(tag, StringDecoder._se_v1("").intern() + action + StringDecoder._se_v1("").intern() + packageName);
            return false;
        } catch (Exception e) {
            LogUtil.warn(tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
