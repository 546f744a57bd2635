/*
 * Looks up strings by resource name through whatever activity ActivityHolder.instance holds at
 * call time. With no activity, getStringId gives 0 and getString gives null.
 */
package com.huawei.hms.utils;

import android.app.Activity;

import com.huawei.hms.availableupdate.ActivityHolder;

/** The update screens' strings, by resource name, from the activity bound to ActivityHolder. */
public class ResourceLoaderUtil {
    private ResourceLoaderUtil() {
    }

    public static int getStringId(String name) {
        Activity activity = ActivityHolder.instance.getActivity();
        return activity == null ? 0 : activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }

    public static String getString(String name) {
        Activity activity = ActivityHolder.instance.getActivity();
        // A name with no string resource gives id 0, for which getString throws
        // Resources.NotFoundException rather than returning null.
        return activity == null ? null : activity.getString(getStringId(name));
    }
}
