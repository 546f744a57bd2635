/*
 * Collects facts about the app and device once, when the Subject is built, into a map that keeps
 * insertion order. Without a context, only the language is recorded. getFacts returns the live map
 * itself, so any change a caller makes shows in later reads.
 */
package com.meizu.cloud.pushsdk.tracking.tracker;

import android.content.Context;
import android.graphics.Point;

import com.meizu.cloud.pushsdk.tracking.util.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Who the events are about: the app and the device.
 */
public class Subject {
    private final Map<String, Object> facts = new LinkedHashMap<String, Object>();

    private Subject(Builder builder) {
        Context context = builder.context;
        // Package, version, screen and network all need a context, so a Subject built without one
        // carries only "language".
        if (context != null) {
            facts.put("package", context.getPackageName());
            facts.put("version", MzSystemUtils.getAppVersionName(context));
            Point screen = DeviceUtils.getScreenSize(context);
            // The point is written as x, then "x", then y; a Point of 1080,2340 becomes
            // "1080x2340".
            facts.put("screen", screen.x + "x" + screen.y);
            facts.put("network", MzSystemUtils.getNetWorkType(context));
        }
        // This sits outside the check because the language is read without a context.
        facts.put("language", MzSystemUtils.getCurrentLanguage());
    }

    public Map<String, Object> getFacts() {
        return facts;
    }

    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Subject build() {
            return new Subject(this);
        }
    }
}
