/*
 * Static helpers that pass check-mark tint and drawable calls straight to the platform's
 * CheckedTextView methods, adding no version checks or state of their own.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

/**
 * The check mark of a {@link CheckedTextView}: its drawable and tint.
 */
public final class CheckedTextViewCompat {
    /**
     * Private so that this holder of static methods is never instantiated.
     */
    private CheckedTextViewCompat() {
    }

    public static void setCheckMarkTintList(CheckedTextView view, ColorStateList tint) {
        view.setCheckMarkTintList(tint);
    }

    public static void setCheckMarkTintMode(CheckedTextView view, PorterDuff.Mode tintMode) {
        view.setCheckMarkTintMode(tintMode);
    }

    public static Drawable getCheckMarkDrawable(CheckedTextView view) {
        return view.getCheckMarkDrawable();
    }
}
