package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Resources over the same assets and configuration as the wrapped ones, which still load the drawables.
 */
public class WrappedResources extends Resources {
    public final Resources wrapped;

    public WrappedResources(Resources wrapped) {
        super(wrapped.getAssets(), wrapped.getDisplayMetrics(), wrapped.getConfiguration());
        this.wrapped = wrapped;
    }

    /** The drawable as the wrapped resources load it, without a theme. */
    public Drawable getWrappedDrawable(int id) throws NotFoundException {
        return wrapped.getDrawable(id, null);
    }
}
