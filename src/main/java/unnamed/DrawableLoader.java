/*
 * Loads a drawable by id from the resources held in a WrappedResources, styled with the given
 * context's theme, through one lazily created shared loader instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loads drawables of wrapped resources under a context's theme.
 */
public final class DrawableLoader {
    private static DrawableLoader instance;

    public static synchronized DrawableLoader getInstance() {
        if (instance == null) {
            instance = new DrawableLoader();
        }
        return instance;
    }

    public Drawable loadDrawable(Context context, WrappedResources resources, int id) {
        return resources.wrapped.getDrawable(id, context.getTheme());
    }
}
