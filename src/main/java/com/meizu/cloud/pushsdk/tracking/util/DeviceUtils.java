/*
 * Reads the screen's pixel width and height from the context's display metrics and returns them as
 * a Point, x for width and y for height.
 */
package com.meizu.cloud.pushsdk.tracking.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Facts about the device's screen.
 */
public class DeviceUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
