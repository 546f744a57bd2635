package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;

/**
 * Colour state lists of resources, under a theme where the platform level allows.
 */
public final class ColorResources {
    private ColorResources() {
    }

    public static ColorStateList getColorStateList(Resources res, int id, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= 23) {
            return res.getColorStateList(id, theme);
        }
        return res.getColorStateList(id);
    }
}
