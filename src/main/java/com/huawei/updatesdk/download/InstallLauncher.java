/*
 * Reports install progress through EventDispatcher and starts PackageInstallerActivity for a
 * package file. launchInstaller first posts (3, 1), then either starts the installer or posts
 * status 4 with a negative code. The code is -10002 when no activity handles the intent, and
 * -10003 when the file is missing, not a regular file, or empty.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.events.EventDispatcher;
import com.huawei.updatesdk.intent.wrapper.SafeIntent2;
import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallLauncher {
    /**
     * Puts the two ints into a Bundle under two separate keys and dispatches the intent wrapped in
     * SafeIntent2.
     */
    public static void postStatusEvent(int i, int i2) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode("").intern(), i);
        bundle.putInt(StringDecoder.decode("").intern(), i2);
        intent.putExtras(bundle);
        EventDispatcher.getInstance().notifyEvent2(SafeIntent2.wrap(intent));
    }

    public static void launchInstaller(Context context, String filePath, String prodId) {
        postStatusEvent(3, 1);
        File file = new File(filePath);
        boolean exists = file.exists();
        String tag = StringDecoder.decode("").intern();
        // An empty file is rejected the same way as a missing one.
        if (exists && file.isFile() && file.length() > 0L) {
            Intent intent = new Intent(context, PackageInstallerActivity.class);
            intent.putExtra(StringDecoder.decode("").intern(), filePath);
            intent.putExtra(StringDecoder.decode("").intern(), prodId);
            // Starting an activity from a context that is not an Activity needs a new task, so the
            // flags are set only in that case.
            if (!(context instanceof Activity)) {
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK
                intent.setFlags(402653184);
            }
            try {
                context.startActivity(intent);
                // A successful start returns at once, so the -10003 path below is reached only for
                // a bad file.
                return;
            } catch (ActivityNotFoundException e) {
                postStatusEvent(4, -10002);
                Logger2.logException(tag, StringDecoder.decode("").intern(), e);
                return;
            }
        }
        Logger2.logMessage(tag, StringDecoder.decode("").intern() + filePath);
        postStatusEvent(4, -10003);
    }
}
