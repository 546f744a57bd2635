/*
 * Resources wrapper that routes getDrawable through DrawableLoader while its context is still
 * alive, passing itself as the resources. Once the weakly held context has been collected, it
 * falls back to getWrappedDrawable from the wrapped Resources. The static enabled flag is
 * process-wide and shared by every instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class ContextResources extends WrappedResources {
    public static boolean enabled;
    /**
     * Weak so that this wrapper does not keep the context reachable; a null from get() selects the
     * fallback path in getDrawable.
     */
    public final WeakReference<Context> contextRef;

    public ContextResources(Context context, Resources resources) {
        super(resources);
        this.contextRef = new WeakReference<>(context);
    }

    public static boolean checkEnabled() {
        isEnabled();
        return false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean z) {
        enabled = z;
    }

    @Override
    public Drawable getDrawable(int i) throws Resources.NotFoundException {
        Context context = this.contextRef.get();
        if (context != null) {
            return DrawableLoader.getInstance().loadDrawable(context, this, i);
        }
        return getWrappedDrawable(i);
    }
}
