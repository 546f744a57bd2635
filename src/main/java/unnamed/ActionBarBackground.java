/*
 * Presents an action bar container's backgrounds as one drawable by drawing the container's own
 * background drawables. Both draw and getOutline read the container's flags and drawables each
 * time they run, so changes to the container show on the next draw. In split mode only the split
 * background is used. Otherwise the normal background is drawn first and the stacked one on top of
 * it. Alpha and color filter calls have no effect.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackground extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackground(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.container;
        // Split mode returns here even when the split background is null, so the normal and
        // stacked backgrounds are never drawn in that mode.
        if (actionBarContainer.mIsSplit) {
            if (actionBarContainer.mSplitBackground != null) {
                actionBarContainer.mSplitBackground.draw(canvas);
                return;
            }
            return;
        }
        if (actionBarContainer.mBackground != null) {
            this.container.mBackground.draw(canvas);
        }
        ActionBarContainer actionBarContainer2 = this.container;
        // The stacked background is drawn only when stacking is on. It comes after the normal
        // background so that it paints over it.
        if (actionBarContainer2.mStackedBackground == null || !this.container.mIsStacked) {
            return;
        }
        actionBarContainer2.mStackedBackground.draw(canvas);
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Zero is PixelFormat.UNKNOWN, so the drawable claims no opacity of its own.
        return 0;
    }

    @Override
    public void getOutline(Outline outline) {
        ActionBarContainer actionBarContainer = this.container;
        if (actionBarContainer.mIsSplit) {
            if (actionBarContainer.mSplitBackground != null) {
                OutlineHelper.applyOutline(this.container.mSplitBackground, outline);
                return;
            }
            return;
        }
        // The outline never comes from the stacked background, even when stacking is on. It stays
        // empty if the chosen background is null.
        if (actionBarContainer.mBackground != null) {
            OutlineHelper.applyOutline(this.container.mBackground, outline);
        }
    }

    public static class OutlineHelper {
        public static void applyOutline(Drawable drawable, Outline outline) {
            drawable.getOutline(outline);
        }
    }
}
