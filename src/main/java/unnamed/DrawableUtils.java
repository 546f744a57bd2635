package unnamed;

import android.graphics.PorterDuff;

/**
 * Drawable attribute values.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** The blending mode of a tintMode attribute value (the platform's enum values), else {@code defaultMode}. */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }
}
