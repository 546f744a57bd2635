package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public final class PushAppUtil {
    private PushAppUtil() {
    }

    /** Whether the package is the push app: it serves the push host's service. */
    public static boolean isPushApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(PackageUtils.pushServiceIntent().setPackage(packageName), 0);
        return services != null && !services.isEmpty();
    }
}
