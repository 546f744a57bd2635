/*
 * Stand-in for the app store's service verification kit, an outside library that is not part of this
 * project. It finds the installed app that serves the given intent (among the given packages, when
 * any are named) and hands back its package name; it checks no signatures and the extra values only
 * travel along.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceVerifyKit {
    private ServiceVerifyKit() {
    }

    public static final class Builder {
        /** The kind of component that serves the intent. */
        public enum ComponentType {
            ACTIVITY
        }

        private Context context;
        private Intent intent;
        private final List<String> packages = new ArrayList<>();
        private final Map<String, String> extras = new LinkedHashMap<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType type) {
            this.intent = intent;
            return this;
        }

        public Builder d(List<String> packages) {
            this.packages.addAll(packages);
            return this;
        }

        public Builder a(String key, String value) {
            extras.put(key, value);
            return this;
        }

        /** The package of the first activity that serves the intent, or null. */
        public String b() {
            if (context == null || intent == null) {
                return null;
            }
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                String name = info.activityInfo.packageName;
                if (packages.isEmpty() || packages.contains(name)) {
                    return name;
                }
            }
            return null;
        }
    }
}
