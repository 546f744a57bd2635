/*
 * Static wrappers over Context calls that pick an API-level path: most methods forward to a nested
 * helper class, while getMainExecutor and startServiceCompat branch on the SDK version. Receiver
 * registration is the involved path. registerReceiver delegates to registerReceiverWithFlags,
 * which normalizes and validates the flag bits and then dispatches to Api33Helper, Api26Helper or
 * the plain pre-26 call. On the pre-33 paths, a 0x04 registration with no permission falls back to
 * getReceiverPermission, which uses checkSelfPermission to confirm that the app holds that
 * permission.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.base.Preconditions;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Helper for accessing features in {@link Context}.
 */
@SuppressLint("PrivateConstructorForUtilityClass")
public class ContextCompatHelper {
    public static final Object LOCK_A = new Object();
    public static final Object LOCK_B = new Object();

    public static File[] getExternalFilesDirs(Context context, String type) {
        return StorageDirHelper.getFilesDirs(context, type);
    }

    public static File[] getExternalCacheDirs(Context context) {
        return StorageDirHelper.getCacheDirs(context);
    }

    public static int getColor(Context context, int id) {
        return ServiceHelper.getColor(context, id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return ColorResources.getColorStateList(context.getResources(), id, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int id) {
        return FileDrawableHelper.getDrawable(context, id);
    }

    /**
     * On API 28+ the platform main executor is used; earlier, tasks are posted through a Handler
     * bound to the main looper, so both run on the main thread.
     */
    public static Executor getMainExecutor(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return MainExecutorHelper.getMainExecutor(context);
        } else {
            return HandlerExecutors.create(new Handler(context.getMainLooper()));
        }
    }

    /**
     * Convenience overload that registers with no broadcast permission and no scheduler Handler.
     */
    public static Intent registerReceiver(Context context,
            BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerReceiverWithFlags(context, receiver, filter, null, null, flags);
    }

    public static Intent registerReceiverWithFlags(
            Context context, BroadcastReceiver receiver,
            IntentFilter filter, String broadcastPermission,
            Handler scheduler, int flags) {
        // Bits 0x01 and 0x04 are mutually exclusive and are rejected before normalization, so
        // flags 0x05 throws here.
        if ((flags & 0x01) != 0 && (flags & 0x04) != 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // Flag 0x01 implies flag 0x02
        int exportMode = (flags & 0x01) != 0
                ? flags | 0x02 : flags;

        // After normalization exactly one of 0x02 and 0x04 must be set. Flags 0 throws here, 0x06
        // throws at the next check, and 0x01 becomes 0x03 and passes.
        if ((exportMode & 0x02) == 0
                && (exportMode & 0x04) == 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if ((exportMode & 0x02) != 0
                && (exportMode & 0x04) != 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // API 33+ receives the normalized mode unchanged; the lower branches cannot pass the full
        // mode.
        if (Util.isAtLeastT()) {
            return Api33Helper.registerReceiverApi33(context, receiver, filter,
                    broadcastPermission, scheduler, exportMode);
        } else if (Build.VERSION.SDK_INT >= 26) {
            return Api26Helper.registerReceiverApi26(context, receiver, filter,
                    broadcastPermission, scheduler, exportMode);
        } else {
            // Before API 26 registerReceiver takes no flags, so a 0x04 registration without a
            // permission is guarded by the app's own permission instead.
            if ((exportMode & 0x04) != 0
                    && broadcastPermission == null) {
                return context.registerReceiver(receiver, filter,
                        getReceiverPermission(context), scheduler);
            }
            return context.registerReceiver(receiver, filter, broadcastPermission,
                    scheduler);
        }
    }

    /**
     * Builds a permission name from the package name plus a fixed suffix and throws
     * RuntimeException unless checkSelfPermission reports it granted (0), so registration never
     * goes ahead with a permission the app lacks.
     */
    public static String getReceiverPermission(Context context) {
        String permission = context.getPackageName() + StringDecoder._se_v1("").intern();
        if (checkSelfPermission(context, permission) != 0) {
            throw new RuntimeException(StringDecoder._se_v1("").intern() + permission
                    + StringDecoder._se_v1("").intern());
        }
        return permission;
    }

    /**
     * Always returns true; failures show up only as exceptions from Context.startActivities.
     */
    public static boolean startActivities(Context context,
            Intent[] intents, Bundle options) {
        ActivityHelper.startActivities(context, intents, options);
        return true;
    }

    public static void startActivity(Context context, Intent intent,
            Bundle options) {
        ActivityHelper.startActivity(context, intent, options);
    }

    /**
     * Returns 0 for granted and -1 for denied, the PackageManager convention; a null permission
     * throws NullPointerException from the precondition.
     */
    public static int checkSelfPermission(Context context, String permission) {
        Preconditions.checkNotNull(permission, StringDecoder._se_v1("").intern());

        // Below API 33 one specific permission name is answered from AppOpsHelper's enabled state
        // rather than by the package manager.
        if (!Util.isAtLeastT()
                && TextUtils.equals(StringDecoder._se_v1("").intern(), permission)) {
            return AppOpsHelper.from(context).isEnabled() ? 0 : -1;
        }

        // The check runs against this process's own pid and uid.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * On API 26+ the intent starts a foreground service, which obliges that service to enter the
     * foreground promptly; earlier levels use a plain startService.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            Api26Helper.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    public static class Api26Helper {
        public static ComponentName startForegroundService(
                Context context, Intent intent) {
            return context.startForegroundService(intent);
        }

        public static Intent registerReceiverApi26(
                Context context, BroadcastReceiver receiver,
                IntentFilter filter, String broadcastPermission,
                Handler scheduler, int exportMode) {
            // Same permission fallback as the pre-26 branch of registerReceiverWithFlags.
            if ((exportMode & 0x04) != 0
                    && broadcastPermission == null) {
                return context.registerReceiver(receiver, filter,
                        getReceiverPermission(context), scheduler);
            }
            // Only bit 0x01 of the mode is forwarded as the registration flag; bits 0x02 and 0x04
            // are dropped at this level.
            return context.registerReceiver(receiver, filter, broadcastPermission,
                    scheduler, exportMode & 0x01);
        }
    }

    public static class Api33Helper {
        public static Intent registerReceiverApi33(
                Context context, BroadcastReceiver receiver,
                IntentFilter filter, String broadcastPermission,
                Handler scheduler, int exportMode) {
            // Every bit of the normalized mode reaches the platform, unlike the API 26 path.
            return context.registerReceiver(receiver, filter, broadcastPermission,
                    scheduler, exportMode);
        }
    }

    public static class ActivityHelper {
        public static void startActivities(
                Context context, Intent[] intents, Bundle options) {
            context.startActivities(intents, options);
        }

        public static void startActivity(
                Context context, Intent intent, Bundle options) {
            context.startActivity(intent, options);
        }
    }

    public static class MainExecutorHelper {
        public static Executor getMainExecutor(Context context) {
            return context.getMainExecutor();
        }
    }

    public static class FileDrawableHelper {
        public static Drawable getDrawable(Context context, int id) {
            return context.getDrawable(id);
        }

        public static File getNoBackupFilesDir(Context context) {
            return context.getNoBackupFilesDir();
        }

        public static File getCodeCacheDir(Context context) {
            return context.getCodeCacheDir();
        }
    }

    public static class ServiceHelper {
        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }

        public static String getSystemServiceName(Context context,
                Class<?> serviceClass) {
            return context.getSystemServiceName(serviceClass);
        }

        public static <T> T getSystemService(Context context, Class<T> serviceClass) {
            return context.getSystemService(serviceClass);
        }
    }

    public static class StorageDirHelper {
        public static File[] getFilesDirs(Context context, String type) {
            return context.getExternalFilesDirs(type);
        }

        public static File[] getCacheDirs(Context context) {
            return context.getExternalCacheDirs();
        }

        public static File[] getObbDirs(Context context) {
            return context.getObbDirs();
        }
    }
}
