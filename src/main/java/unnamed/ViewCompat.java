package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * View calls that only later platform levels have.
 */
public final class ViewCompat {
    private ViewCompat() {
    }

    /** Keeps the view's attribute data for the layout inspector (API 29 and later). */
    public static void saveAttributeDataForStyleable(View view, Context context, int[] styleable,
            AttributeSet attrs, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        if (Build.VERSION.SDK_INT >= 29) {
            view.saveAttributeDataForStyleable(
                    context, styleable, attrs, typedArray, defStyleAttr, defStyleRes);
        }
    }
}
