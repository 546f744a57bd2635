/*
 * Resolves notification resource ids at run time by looking up resource names and types in the
 * calling app's package through the shared ResourceLookup instance. Each getter passes a fixed
 * name and type pair. Only the Flyme icon getter chooses its name, first from the system's Flyme
 * version and, failing that, from the display density.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ResourceIds {
    public static int getSmallIconId(Context context) {
        // Android's getIdentifier returns 0 when the app has no resource of this name and type, so
        // callers get 0 rather than an exception for a missing resource.
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getLargeIconId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    /**
     * Versions 1 to 6 share one drawable name, and 7 and 8 each get their own. Any other version,
     * including 0, a negative value or anything above 8, falls through to the density check.
     */
    public static int getFlymeIconId(Context context) {
        ResourceLookup lookup = ResourceLookup.getInstance(context);
        int value = MzSystemUtils.getFlymeVersion();
        // The same resource type is used in every branch; only the name changes.
        String type = H2a8295d5._se_v1("").intern();
        String drawable;
        // Choose by Flyme version; otherwise fall back to the screen density
        if (value > 0 && value <= 6) {
            drawable = H2a8295d5._se_v1("").intern();
        } else if (value == 7) {
            drawable = H2a8295d5._se_v1("").intern();
        } else if (value == 8) {
            drawable = H2a8295d5._se_v1("").intern();
        } else {
            String density = String.valueOf(context.getResources().getDisplayMetrics().density);
            // Density is compared as text, so it is cut to three characters: a density of 2.625
            // becomes "2.625" and then "2.6", while 3.0 stays "3.0".
            if (density.length() > 3) {
                density = density.substring(0, 3);
            }
            // Four density strings share one drawable name.
            if (H2a8295d5._se_v1("").intern().equals(density)
                    || H2a8295d5._se_v1("").intern().equals(density)
                    || H2a8295d5._se_v1("").intern().equals(density)
                    || H2a8295d5._se_v1("").intern().equals(density)) {
                drawable = H2a8295d5._se_v1("").intern();
            } else {
                // One more density string selects a second name, and every other density gets the
                // remaining default name.
                drawable = H2a8295d5._se_v1("").intern().equals(density)
                        ? H2a8295d5._se_v1("").intern()
                        : H2a8295d5._se_v1("").intern();
            }
        }
        return lookup.getResourceId(context, drawable, type);
    }

    public static int getColorIconId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getLayoutId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getTextId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getTitleId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getTimeId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getContentId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getButtonId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getBackgroundId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getDividerId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }

    public static int getStyleId(Context context) {
        return ResourceLookup.getInstance(context).getResourceId(context, H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
    }
}
