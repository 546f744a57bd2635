/*
 * Tracks at most one Activity through a shared singleton that holds only a weak reference.
 * bindActivity stores a new activity only when none is held and finishes the newcomer otherwise;
 * unbindActivity clears the reference only for the activity currently held.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    public static final ActivityHolder instance = new ActivityHolder();

    public WeakReference<Activity> activityRef;

    /**
     * Returns null both before any bind and after the held activity has been garbage collected.
     */
    public final Activity getActivity() {
        if (null == activityRef) {
            return null;
        }
        return activityRef.get();
    }

    public boolean bindActivity(Activity activity) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        Activity holderActivity = getActivity();
        // The newly passed activity is finished, not the held one, so the first bound activity
        // stays.
        if (holderActivity != null) {
            activity.finish();
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        activityRef = new WeakReference<>(activity);
        return true;
    }

    public void unbindActivity(Activity activity) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        Activity holderActivity = getActivity();
        if (null != activity && activity.equals(holderActivity)) {
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            activityRef = null;
        }

    }

}
