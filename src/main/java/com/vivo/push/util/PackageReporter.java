/*
 * Reads the app's own version code from PackageManager and hands it, with the package name, to
 * StatsRecorder. Each getInstance call wraps the application context in a new instance.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Records the app's package and version code when the push host asks for them. */
public final class PackageReporter {
    private final Context context;

    private PackageReporter(Context context) {
        this.context = context;
    }

    public static PackageReporter getInstance(Context context) {
        return new PackageReporter(context.getApplicationContext());
    }

    public void report() {
        try {
            // The cast to int keeps only the low 32 bits of the long version code.
            long version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            StatsRecorder.getInstance().record(context.getPackageName(), (int) version);
        } catch (PackageManager.NameNotFoundException e) {
            // On a miss nothing is recorded; the error is only logged.
            LogUtil.error("PackageReporter", context.getPackageName(), e);
        }
    }
}
