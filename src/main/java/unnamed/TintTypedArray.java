/*
 * Wraps the TypedArray that Context.obtainStyledAttributes returns and passes each read on to it
 * unchanged. Callers create it with the static factory, read values by their index in the attrs
 * array, then call recycle once done. The wrapped array is exposed for platform calls that this
 * class does not forward.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * The styled attributes of a view, read through the platform's {@link TypedArray}.
 */
public class TintTypedArray {
    public final TypedArray wrapped;

    public TintTypedArray(TypedArray wrapped) {
        this.wrapped = wrapped;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set,
            int[] attrs, int defStyleAttr, int defStyleRes) {
        return new TintTypedArray(
                context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public TypedArray getWrappedTypeArray() {
        return wrapped;
    }

    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        return wrapped.getColorStateList(index);
    }

    public int getInt(int index, int defValue) {
        return wrapped.getInt(index, defValue);
    }

    public void recycle() {
        // The wrapped array must not be read after this.
        wrapped.recycle();
    }
}
