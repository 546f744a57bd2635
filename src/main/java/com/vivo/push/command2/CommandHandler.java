/*
 * Base for push command handlers built on CommandTask: it holds the message callback, checks a
 * signed message against a public key, and reports whether the app can currently show
 * notifications. verifySignature returns true at once when PushCenter has verification turned off;
 * otherwise a null key, empty data, empty signature or any exception during the check gives false.
 * checkNotifyState returns a status code, with 0 meaning no block was found.
 */
package com.vivo.push.command2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandTask;
import com.vivo.push.PushCenter;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.security.AppKeys;
import com.vivo.push.util.LogUtil;

import java.security.PublicKey;

public abstract class CommandHandler extends CommandTask {
    /**
     * Public and set through setPushCallback; it is null until a caller sets it.
     */
    public PushMessageCallback pushCallback;

    public final void setPushCallback(PushMessageCallback pushMessageCallback) {
        this.pushCallback = pushMessageCallback;
    }

    /**
     * Inputs are checked in order (key, data, signature), so the first missing one decides the
     * logged reason; the signature is Base64 text decoded with NO_WRAP (flag 2), and the data is
     * converted to bytes with the decoded charset name before the AppKeys signer verifies it.
     */
    public final boolean verifySignature(PublicKey publicKey, String data, String signature) {
        String prefix = StringDecoder._se_v1("").intern();
        boolean verifyEnabled = PushCenter.getInstance().isVerifyEnabled();
        String tag = StringDecoder._se_v1("").intern();
        if (!verifyEnabled) {
            LogUtil.debug(tag, StringDecoder._se_v1("").intern());
            return true;
        }
        String reason;
        if (publicKey == null) {
            reason = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(data)) {
            reason = StringDecoder._se_v1("").intern();
        } else if (!TextUtils.isEmpty(signature)) {
            try {
                LogUtil.debug(tag, data.hashCode() + StringDecoder._se_v1("").intern() + signature);
                if (AppKeys.getInstance(this.context).getSigner().verify(data.getBytes(StringDecoder._se_v1("").intern()), publicKey, Base64.decode(signature, 2))) {
                    LogUtil.debug(tag, StringDecoder._se_v1("").intern());
                    return true;
                }
                // A plain verification failure logs the data to debug output and through the
                // context logger, then returns false without reaching the shared reason log below.
                LogUtil.debug(tag, prefix.concat(data));
                LogUtil.logWithContext(this.context, prefix.concat(data));
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                reason = StringDecoder._se_v1("").intern();
            }
        } else {
            reason = StringDecoder._se_v1("").intern();
        }
        LogUtil.debug(tag, reason);
        return false;
    }

    /**
     * The app-wide switch is checked on every API level; the channel check runs only on API 26 and
     * later, where channels exist. A null manager skips both checks, and an error in the channel
     * lookup is only logged, so the result stays 0.
     */
    public final int checkNotifyState() {
        int sdkInt = Build.VERSION.SDK_INT;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        // 2104: notifications are disabled for the app
        if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
            return 2104;
        }
        if (sdkInt >= 26 && notificationManager != null) {
            try {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder._se_v1("").intern());
                // 2121: the channel exists but its importance is none
                if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                    return 2121;
                }
            } catch (Exception e) {
                LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return 0;
    }

    public CommandHandler(Command command) {
        super(command);
    }
}
