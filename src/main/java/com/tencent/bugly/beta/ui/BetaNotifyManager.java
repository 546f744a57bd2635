/*
 * Shows one notification for the upgrade download. show records the task and fragment in this
 * singleton and sets the global context. It registers a single BetaReceiver, on the application
 * context, for the click action and for connectivity changes. It then posts a notification whose
 * click and action broadcast back to that receiver, carrying 1 or 2.
 */
package com.tencent.bugly.beta.ui;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.pushsdk.R;
import com.tencent.bugly.beta.download.BetaReceiver;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.global.GlobalState;

// Shows the upgrade download's notification; its click, like a network change, comes back to BetaReceiver,
// which it registers for both.
public final class BetaNotifyManager {
    public static final BetaNotifyManager instance = new BetaNotifyManager();
    private static final String CHANNEL = "beta";

    public String intentFilter = StringDecoder._se_v1("").intern();
    public DownloadTask task;
    public Fragment fragment;
    /**
     * Created on the first show and kept, so later calls don't register a second receiver.
     */
    private BetaReceiver receiver;

    private BetaNotifyManager() {
    }

    // Notifies of the download; a click acts on the task (1), its action shows the upgrade screen (2).
    public synchronized void show(Context context, DownloadTask task, Fragment fragment) {
        // The application context outlives the caller, so the receiver and the pending intents
        // stay valid after an activity ends.
        Context app = context.getApplicationContext();
        GlobalState.INSTANCE.context = app;
        this.task = task;
        this.fragment = fragment;
        if (receiver == null) {
            receiver = new BetaReceiver();
            IntentFilter filter = new IntentFilter(intentFilter);
            filter.addAction(BetaReceiver.CONNECTIVITY_CHANGE);
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 an export flag is passed. Not exported, the receiver still gets the
                // system's connectivity broadcast and this app's own click intents.
                app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, filter);
            }
        }
        BetaReceiver.addTask(task);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, app.getString(R.string.beta_update),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        // Request codes 1 and 2 keep the two pending intents apart. With one code,
        // FLAG_UPDATE_CURRENT would let the second overwrite the first's extra.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(app.getString(R.string.beta_update))
                .setContentIntent(PendingIntent.getBroadcast(app, 1, clickIntent(app, 1),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .addAction(0, app.getString(R.string.beta_details), PendingIntent.getBroadcast(app, 2,
                        clickIntent(app, 2), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // A fixed id taken from the channel name, so each show replaces the earlier notification
        // instead of adding another.
        manager.notify(CHANNEL.hashCode(), builder.build());
    }

    Intent clickIntent(Context context, int what) {
        // setPackage limits the broadcast to this app.
        return new Intent(intentFilter).setPackage(context.getPackageName())
                .putExtra(StringDecoder._se_v1("").intern(), what);
    }
}
