package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the user lets the app post notifications.
 */
public final class AppOpsHelper {
    public final Context context;

    private AppOpsHelper(Context context) {
        this.context = context;
    }

    public static AppOpsHelper from(Context context) {
        return new AppOpsHelper(context);
    }

    /** Before API 24 the platform tells nothing, and notifications count as allowed. */
    public boolean isEnabled() {
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
