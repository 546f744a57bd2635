/*
 * Posts one push notification. show fills a Notification.Builder with the texts, app icon, alert
 * defaults, optional ringtone and a click broadcast, then calls the style hooks in a fixed order.
 * applyLargeIcon and applyExpandableStyle work on the builder before build. buildContentView,
 * buildBigContentView and decorateNotification then change the built Notification. All hooks are
 * empty here, and subclasses override them, using loadBitmap, getAppIcon and shouldSkipImages for
 * images. After posting, the id is recorded with the message's upload package name through
 * NotificationHelper.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.networking.ConnectionFactory;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.util.NetworkUtils;

import java.io.File;

/**
 * Builds and posts a message's notification: texts, app icon, alerts, ringtone and the click that comes back to
 * the app's push receiver; each style adds its large icon, expanded look, custom views or extras.
 */
public abstract class BaseNotification implements NotificationCallback {
    private static final String TAG = "BaseNotification";
    /**
     * On Android O and later every push notification goes to this one channel id.
     */
    private static final String CHANNEL = "push";

    protected final Context context;
    protected final PushNotificationBuilder notificationBuilder;

    public BaseNotification(Context context, PushNotificationBuilder notificationBuilder) {
        this.context = context;
        this.notificationBuilder = notificationBuilder;
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationModel model = NotificationModel.from(message);
        // Without a model the id comes from the clock, masked to a non-negative int: the low 31
        // bits of the current milliseconds.
        int id = model != null ? model.getNotifyId() : (int) (System.currentTimeMillis() & 0x7fffffff);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every show. Creating a channel whose id already exists updates its name and
            // adds no second channel, and the name is the app's label.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // An application icon of 0 means none is set, so the platform's default app icon is used
        // instead.
        int icon = context.getApplicationInfo().icon;
        builder.setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        AdvanceSetting setting = message.getAdvanceSetting();
        if (setting != null) {
            // Each NotifyType flag adds its default, so sound and vibrate without lights give
            // DEFAULT_SOUND | DEFAULT_VIBRATE. Without an AdvanceSetting no defaults are set.
            builder.setDefaults((setting.getNotifyType().isSound() ? Notification.DEFAULT_SOUND : 0)
                    | (setting.getNotifyType().isLights() ? Notification.DEFAULT_LIGHTS : 0)
                    | (setting.getNotifyType().isVibrate() ? Notification.DEFAULT_VIBRATE : 0));
        }
        if (message.getAdvanceSettingEx() != null) {
            // The sound title is looked up as a ringtone. If no URI comes back, the builder keeps
            // whatever sound the defaults chose.
            Uri ringtone = NotificationHelper.getRingtoneUri(context, message.getAdvanceSettingEx().getSoundTitle());
            if (ringtone != null) {
                builder.setSound(ringtone);
            }
        }
        // The notify id also serves as the PendingIntent request code, so each notification id
        // gets its own click intent.
        PendingIntent click = clickIntent(message, id);
        builder.setContentIntent(click);
        applyLargeIcon(builder, message);
        applyExpandableStyle(builder, message);
        // Hooks that run after build change the built Notification, so they come after everything
        // the builder hooks set.
        Notification notification = builder.build();
        buildContentView(notification, message);
        buildBigContentView(notification, message, click);
        decorateNotification(notification, message);
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, notification);
        NotificationHelper.recordTag(context, message.getUploadDataPackageName(), id);
        DebugLogger.i(TAG, "shown " + id + " " + message);
    }

    /** The click is a broadcast to the app's push receiver with the message (hidden action and extras). */
    private PendingIntent clickIntent(MessageV3 message, int id) {
        // The action and extra names come from StringDecoder. The intent is limited to this app's
        // package and carries the whole MessageV3 as an extra.
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), message);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code, and FLAG_IMMUTABLE stops its receiver from changing the intent.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void applyLargeIcon(Notification.Builder builder, MessageV3 message) {
    }

    public void applyExpandableStyle(Notification.Builder builder, MessageV3 message) {
    }

    public void buildContentView(Notification notification, MessageV3 message) {
    }

    public void buildBigContentView(Notification notification, MessageV3 message, PendingIntent click) {
    }

    public void decorateNotification(Notification notification, MessageV3 message) {
    }

    /** Images are not loaded while the device is offline. */
    public boolean shouldSkipImages() {
        // True when NetworkUtils reports that the device is not online.
        return !NetworkUtils.isOnline(context);
    }

    /** The image at the URL, or null. */
    public Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = context.getCacheDir();
        // Each URL maps to one cache file named from its hash, push-image- followed by the hex of
        // url.hashCode(), so a later download of the same URL writes the same file.
        String name = "push-image-" + Integer.toHexString(url.hashCode());
        // A failed download gives null. After a successful one, decodeFile still returns null if
        // the file cannot be decoded as an image.
        if (!ConnectionFactory.download(url, dir.getPath(), name).build().execute().isSuccess()) {
            return null;
        }
        return BitmapFactory.decodeFile(new File(dir, name).getPath());
    }

    /** The icon of the installed app, or null. */
    public Bitmap getAppIcon(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Drawable drawable = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
            // A BitmapDrawable already holds a bitmap, while any other drawable is drawn onto a
            // new ARGB bitmap.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // A drawable with no intrinsic size reports -1, which is raised to 1 so createBitmap
            // never gets a zero or negative size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLogger.e(TAG, "no app " + packageName);
            return null;
        }
    }
}
