/*
 * Helpers for posted notifications: reflection writes into Notification fields, a registry of tags
 * to ids lets notifications be cancelled per tag, and a title-to-URI map built on first use
 * resolves notification sounds. recordTag adds ids to notificationTags, and cancelByTag,
 * cancelById and removeTag read and trim it. cancelNotificationByKey chains an id lookup in
 * AdStatistics, removeNotificationSound and cancelById. The reflected Field objects are set once
 * in the static initializer, and each setter does nothing when a field it needs is still null.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.AdStatistics;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
    /**
     * Guards only removeNotificationSound; the other methods run without it.
     */
    private static final Object lock = new Object();
    /**
     * Maps a tag to the ids of notifications recorded under it, stored as decimal strings. The
     * outer map is concurrent, but each inner set is a plain HashSet.
     */
    private static final Map<String, Set<String>> notificationTags = new ConcurrentHashMap<>();
    private static Field extrasField;
    private static Field flagsField;
    private static Field contentIntentField;

    // Fields of the notification looked up by reflection
    static {
        try {
            extrasField = Notification.class.getDeclaredField(StringDecoder.decode("").intern());
            flagsField = Class.forName(StringDecoder.decode("").intern()).getDeclaredField(StringDecoder.decode("").intern());
            flagsField.setAccessible(true);
            contentIntentField = Notification.class.getDeclaredField(StringDecoder.decode("").intern());
            contentIntentField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            String msg = StringDecoder.decode("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder.decode("").intern(), msg);
        } catch (ClassNotFoundException e) {
           e.printStackTrace();
        }
    }

    public static void setContentIntent(Notification notification, PendingIntent pendingIntent) {
        if (contentIntentField != null) {
            try {
                contentIntentField.set(notification, pendingIntent);
            } catch (IllegalAccessException e) {
                String msg = StringDecoder.decode("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder.decode("").intern(), msg);
            }
        }
    }

    /**
     * Reads the object held in notification's extras field and writes 1 when set is true or 0
     * otherwise into flagsField on that object. Nothing happens unless both reflected fields were
     * found.
     */
    public static void setExtraFlag(Notification notification, boolean set) {
        if (extrasField != null && flagsField != null ) {
            try {
                Object extras = extrasField.get(notification);
                int flag = set ? 1 : 0;
                flagsField.set(extras, flag);
            } catch (IllegalAccessException e) {
                String msg = StringDecoder.decode("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder.decode("").intern(), msg);
            }
        }
    }

    public static void cancelAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(StringDecoder.decode("").intern());
        if(notificationManager != null)
            notificationManager.cancelAll();
    }

    public static void cancelByTag(Context context, String tag) {
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(StringDecoder.decode("").intern());
        if(notificationManager == null || TextUtils.isEmpty(tag)) {
            return;
        }
        // Each stored id string is parsed back with Integer.parseInt and cancelled. The set is
        // then emptied but left in the map, so later recordTag calls reuse it.
        Set<String> set = notificationTags.get(tag);
        if (set != null) {
            for(String id: set) {
                String msg =  StringDecoder.decode("").intern() + id + StringDecoder.decode("").intern();
                DebugLogger.i(StringDecoder.decode("").intern(), msg);
                notificationManager.cancel(Integer.parseInt(id));
            }
            set.clear();
        }
    }

    public static void cancelById(Context context, String tag, int id) {
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(StringDecoder.decode("").intern());
        if (notificationManager != null) {
            String msg =  StringDecoder.decode("").intern() + id;
            DebugLogger.i(StringDecoder.decode("").intern(), msg);
            notificationManager.cancel(id);
            // The id is cancelled even when tag has no set; only the registry update depends on
            // the set existing.
            Set<String> set = notificationTags.get(tag);
            if(set != null) {
                set.remove(String.valueOf(id));
            }
        }
    }

    public static void cancelNotificationByKey(Context context, String packageName, String key) {
        int id = AdStatistics.getNotificationId(context, packageName, key);
        // The notification is cancelled only when removeNotificationSound reports that
        // AdStatistics removed a record for key. packageName also serves as the registry tag.
        if (removeNotificationSound(context, packageName, key)) {
            cancelById(context, packageName, id);
        }
    }

    /**
     * Under lock, removes the id for sound from packageName's tag set, then returns whatever
     * AdStatistics.removeRingtoneRecord reports. An empty sound returns false before any lookup.
     */
    public static boolean removeNotificationSound(Context context, String packageName, String sound) {
        synchronized (lock) {
            if(TextUtils.isEmpty(sound)) {
                return false;
            }
            int id = AdStatistics.getNotificationId(context, packageName, sound);
            DebugLogger.e(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern() + sound + StringDecoder.decode("").intern() + id);
            removeTag(context, packageName, id);
            return AdStatistics.removeRingtoneRecord(context, packageName, sound);
        }
    }

    /**
     * Maps lowercased ringtone titles to content URIs and is built once by loadRingtones. It stays
     * null until loading runs, and also when the cursor was null.
     */
    private static Map<String, Uri> ringtoneUris;

    /**
     * Returns null when there is no default notification ringtone, even if sound names a known
     * title. Matching ignores case because both the keys and the lookup are lowercased, so "Chime"
     * and "chime" find the same entry.
     */
    public static Uri getRingtoneUri(Context context, String sound) {
        if (context == null || TextUtils.isEmpty(sound)) {
            return null;
        }
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            return null;
        }
        if (ringtoneUris == null) {
            loadRingtones(context);
        }
        if (ringtoneUris == null || ringtoneUris.size() == 0) return null;
        return ringtoneUris.get(sound.toLowerCase());
    }

    /**
     * Because the method is synchronized and checks for null on entry, concurrent first callers
     * load the map only once. A null cursor leaves ringtoneUris null, so the next getRingtoneUri
     * call tries again.
     */
    private static synchronized void loadRingtones(Context context) {
        if (ringtoneUris != null) return;
        Cursor cursor = null;
        try {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            cursor = manager.getCursor();
            if (cursor == null) return;
            ringtoneUris = new HashMap<>(cursor.getCount());
            // Each row's URI is its base URI with the row id appended, so base "base" and id 7
            // give "base/7". Rows with an empty title are skipped, and a later row with the same
            // lowercased title overwrites an earlier one.
            for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                Uri entry = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX));
                Uri ringtoneUri = ContentUris.withAppendedId(entry, cursor.getLong(RingtoneManager.ID_COLUMN_INDEX));
                if (TextUtils.isEmpty(name) || ringtoneUri == null)
                    continue;
                ringtoneUris.put(name.toLowerCase(), ringtoneUri);
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern() + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The first id recorded for a tag creates its set. Ids are stored as strings, so recording 42
     * twice keeps a single entry "42".
     */
    public static void recordTag(Context context, String tag, int id) {
        Set<String> set = notificationTags.get(tag);
        String msg = StringDecoder.decode("").intern() + id;
        DebugLogger.i(StringDecoder.decode("").intern(), msg);
        if (set == null) {
            set = new HashSet<>();
            set.add(String.valueOf(id));
            notificationTags.put(tag, set);
        } else {
            set.add(String.valueOf(id));
        }
    }

    /**
     * Unknown tags are ignored, and the log line is written only when a set exists.
     */
    public static void removeTag(Context context, String tag, int id) {
        Set<String> set = notificationTags.get(tag);
        if (set != null) {
            set.remove(String.valueOf(id));
            String msg = StringDecoder.decode("").intern() + id;
            DebugLogger.i(StringDecoder.decode("").intern(), msg);
        }
    }

}
