// Stand-in for appcompat's ActionBarContainer (appcompat is not served on Maven Central):
// a plain FrameLayout with the background fields that unnamed.ActionBarBackground reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public class ActionBarContainer extends FrameLayout {
    public boolean mIsSplit;
    public boolean mIsStacked;
    public Drawable mBackground;
    public Drawable mStackedBackground;
    public Drawable mSplitBackground;

    public ActionBarContainer(Context context) {
        super(context);
    }
}
