/*
 * Keeps per-package push settings in one private SharedPreferences file, each under the package
 * name, a dot and the field name, so one file serves many packages. When nothing is kept, reads
 * fall back to empty text, 0 for numbers, and true for the refresh flag, the skip-verify flag and
 * both message switches. Writes go through apply, so they reach memory at once and disk later.
 * Argument order differs between methods (pushId before packageName, but packageName before
 * secret), so calls need care.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the push client keeps per app package: push id and its expiry, token, secret, switches, alias, the
 * notification ids of ringtones, and the time an advertised package was pushed.
 */
public class AdStatistics {
    private static final String PREFERENCES = "push_statistics";

    /**
     * Every call asks the context for the same named file in private mode, so all methods read and
     * write one shared store.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * For package com.example.app and name token this gives com.example.app.token.
     */
    private static String key(String packageName, String name) {
        return packageName + "." + name;
    }

    private static String getString(Context context, String packageName, String name) {
        // Returns empty text, never null, when nothing is kept.
        return preferences(context).getString(key(packageName, name), "");
    }

    private static void putString(Context context, String packageName, String name, String value) {
        // apply writes in the background, and a read right after still sees the new value from
        // memory.
        preferences(context).edit().putString(key(packageName, name), value).apply();
    }

    private static boolean getBoolean(Context context, String packageName, String name, boolean byDefault) {
        return preferences(context).getBoolean(key(packageName, name), byDefault);
    }

    private static void putBoolean(Context context, String packageName, String name, boolean value) {
        preferences(context).edit().putBoolean(key(packageName, name), value).apply();
    }

    public static String getPushId(Context context, String packageName) {
        return getString(context, packageName, "push_id");
    }

    public static void putPushId(Context context, String pushId, String packageName) {
        putString(context, packageName, "push_id", pushId);
    }

    /** The time (in seconds) the push id expires. */
    public static int getPushIdExpireTime(Context context, String packageName) {
        // Stored as an int of seconds; 0 when nothing was kept.
        return preferences(context).getInt(key(packageName, "push_id_expire_time"), 0);
    }

    public static void putPushIdExpireTime(Context context, int expireTime, String packageName) {
        preferences(context).edit().putInt(key(packageName, "push_id_expire_time"), expireTime).apply();
    }

    public static String getToken(Context context, String packageName) {
        return getString(context, packageName, "token");
    }

    public static void saveToken(Context context, String token, String packageName) {
        putString(context, packageName, "token", token);
    }

    public static boolean needRefresh(Context context, String packageName) {
        // True when never set, so a package with nothing kept is treated as needing a refresh.
        return getBoolean(context, packageName, "need_refresh", true);
    }

    public static void setNeedRefresh(Context context, String packageName, boolean needRefresh) {
        putBoolean(context, packageName, "need_refresh", needRefresh);
    }

    public static String getSecret(Context context, String packageName) {
        return getString(context, packageName, "secret");
    }

    public static void putSecret(Context context, String packageName, String secret) {
        putString(context, packageName, "secret", secret);
    }

    /** Whether one message may pass unverified while no secret is kept; so until it is cleared. */
    public static boolean isSkipVerify(Context context, String packageName) {
        return getBoolean(context, packageName, "skip_verify", true);
    }

    public static void setSkipVerify(Context context, String packageName, boolean skip) {
        putBoolean(context, packageName, "skip_verify", skip);
    }

    public static boolean isNotificationMessageSwitchOn(Context context, String packageName) {
        return getBoolean(context, packageName, "notification_message_switch", true);
    }

    /**
     * Tells an unset switch from one set on, which the getter cannot, since it also returns true
     * when unset.
     */
    public static boolean hasNotificationMessageSwitch(Context context, String packageName) {
        return preferences(context).contains(key(packageName, "notification_message_switch"));
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        putBoolean(context, packageName, "notification_message_switch", on);
    }

    public static boolean isThroughMessageSwitchOn(Context context, String packageName) {
        return getBoolean(context, packageName, "through_message_switch", true);
    }

    public static boolean hasThroughMessageSwitch(Context context, String packageName) {
        return preferences(context).contains(key(packageName, "through_message_switch"));
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        putBoolean(context, packageName, "through_message_switch", on);
    }

    public static String getSubAlias(Context context, String packageName) {
        return getString(context, packageName, "sub_alias");
    }

    public static void setSubAlias(Context context, String packageName, String alias) {
        putString(context, packageName, "sub_alias", alias);
    }

    public static void saveState(Context context, int state, String packageName) {
        preferences(context).edit().putInt(key(packageName, "state"), state).apply();
    }

    /**
     * Keyed by the advertised package, not the receiving one, under ad_time, for example
     * com.example.ad.ad_time.
     */
    public static void saveAdPackageTime(Context context, String adPackage, long time) {
        preferences(context).edit().putLong(key(adPackage, "ad_time"), time).apply();
    }

    public static int getNotificationId(Context context, String packageName, String sound) {
        // The sound is part of the key, so each package keeps one notification id per sound, for
        // example com.example.app.ringtone.beep; 0 when none is kept.
        return preferences(context).getInt(key(packageName, "ringtone." + sound), 0);
    }

    /** Forgets the notification that played the sound; false when none was kept. */
    public static boolean removeRingtoneRecord(Context context, String packageName, String sound) {
        String name = key(packageName, "ringtone." + sound);
        // Checked first so the result can tell a removal from a missing record.
        if (!preferences(context).contains(name)) {
            return false;
        }
        preferences(context).edit().remove(name).apply();
        return true;
    }
}
