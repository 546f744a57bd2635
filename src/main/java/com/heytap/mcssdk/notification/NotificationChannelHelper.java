/*
 * Creates the app's default notification channel on Android 8.0 (API 26) and later.
 * createDefaultChannel runs the work on ThreadHelper and skips it when PushSettings reports the
 * channel as already created. Otherwise it builds the channel with a localized name and stores the
 * success flag back in PushSettings.
 */
package com.heytap.mcssdk.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.PushSettings;
import com.heytap.mcssdk.utils.ThreadHelper;
import com.pushsdk.R;

public class NotificationChannelHelper {
    private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";

    private static final int IMPORTANCE_DEFAULT = 3;
    private static final String APP_NAME = "Heytap PUSH";

    /**
     * Returns false without creating anything when the context is null or no NotificationManager
     * is found. Otherwise it registers the channel and returns true. It needs API 26, which
     * createDefaultChannel checks before scheduling the call.
     */
    @TargetApi(26)
    private boolean createChannel(Context context, String channelId, String channelName, int importance) {
        if (context == null) return false;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());

        if (notificationManager == null) {
            return false;
        }

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(notificationChannel);
        return true;
    }

    public void createDefaultChannel(Context context) {
        // NotificationChannel exists only from API 26, so older releases return before any
        // background work is scheduled.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (PushSettings.getInstance().hasDefaultChannelCreated()) {
                    return;
                }
                String defaultChannelName = context.getString(R.string.system_default_channel);
                // Falls back to a built-in name when the localized resource is null or empty.
                if (TextUtils.isEmpty(defaultChannelName)) {
                    defaultChannelName = StringDecoder.decode("").intern();
                }
                // Importance 3 is NotificationManager.IMPORTANCE_DEFAULT. The boolean result is
                // stored whether it is true or false.
                boolean createDefaultChannelResult = NotificationChannelHelper.this.createChannel(context, StringDecoder.decode("").intern(), defaultChannelName, 3);
                PushSettings.getInstance().setDefaultChannelCreated(createDefaultChannelResult);
            }
        });
    }

}
