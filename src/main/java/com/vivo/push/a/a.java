package com.vivo.push.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;
import com.vivo.push.b_2;
import com.vivo.push.security.d;
import com.vivo.push.o;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.t;
import com.vivo.push.util.u;

import java.util.List;

public final class a {
    public static void a(Context context, String packageName, o command) {
        boolean flagged = command.c();
        b_2 channel = b_2.a(context, flagged ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        boolean available = channel.a();
        if (TextUtils.isEmpty(command.a())) {
            command.a(context.getPackageName());
        }
        String tag = StringDecoder._se_v1("").intern();
        if (available) {
            String packageName2 = context.getPackageName();
            if (!StringDecoder._se_v1("").intern().equals(packageName2)) {
                a_2 message = new a_2(command.a(), packageName, new Bundle());
                command.a(message);
                // handled by the channel; otherwise fall back to an intent
                if (channel.a(message.b())) {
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
        command.a(intent);
        try {
            a(context, intent);
        } catch (Exception e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    private static void a(Context context, Intent intent) throws Exception {
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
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

    public static void a(Context context, o command, String packageName) {
        String key = StringDecoder._se_v1("").intern();
        String error = StringDecoder._se_v1("").intern();
        try {
            boolean isPushApp = t.d(context, packageName);
            String action = isPushApp ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            if (TextUtils.isEmpty(packageName)) {
                LogUtil.warn(context, error);
                throw new Exception(error);
            } else if (isPushApp || a(context, action, packageName)) {
                if (TextUtils.isEmpty(command.a())) {
                    command.a(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(packageName);
                intent.setClassName(packageName, isPushApp ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), com.vivo.push.util.a.a(context).a(key));
                command.b(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), d.a(context).a().sign(key));
                intent.putExtra(StringDecoder._se_v1("").intern(), u.a(d.a(context).a().getPublicKey2()));
                a(context, intent);
            }
        } catch (Exception e) {
            LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    private static boolean a(Context context, String action, String packageName) {
        String tag = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        try {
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
