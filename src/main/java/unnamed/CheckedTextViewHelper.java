/*
 * Manages the check mark drawable of a CheckedTextView and its tint. loadAttributes reads the
 * check mark and tint attributes once from XML, and it prefers the compat check mark over the
 * platform one. The tint list and mode are kept in fields, each with a flag that records whether
 * it was ever set. applyCheckMarkTint copies whichever were set onto a wrapped, mutated copy of
 * the view's current check mark.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import androidx.appcompat.R;

public class CheckedTextViewHelper {
  public ColorStateList checkMarkTintList = null;
  public PorterDuff.Mode checkMarkTintMode = null;
  /**
   * Each flag is set only by its setter and never cleared, so an explicit null tint list or mode
   * still counts as set and is applied.
   */
  public boolean hasCheckMarkTintList = false;
  public boolean hasCheckMarkTintMode = false;

  public final CheckedTextView view;
  public boolean skipUpdate;

  public CheckedTextViewHelper(CheckedTextView view) {
    this.view = view;
  }

  public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
    Context viewContext = view.getContext();
    int[] attrsId = R.styleable.CheckedTextView;
    TintTypedArray a =
        TintTypedArray.obtainStyledAttributes(
            viewContext,
            attrs,
            attrsId,
            defStyleAttr,
            0);
    ViewCompat.saveAttributeDataForStyleable(
        view,
        view.getContext(),
        attrsId,
        attrs,
        a.getWrappedTypeArray(),
        defStyleAttr,
        0);
    try {
      // True only after the compat check mark was found and set; it then keeps the platform check
      // mark attribute below from replacing it.
      boolean useMaterialThemeColors = false;
      if (a.hasValue(R.styleable.CheckedTextView_checkMarkCompat)) {
        final int resId = a.getResourceId(R.styleable.CheckedTextView_checkMarkCompat, 0);
        // An id of 0 means the attribute holds no resource reference, so nothing is loaded.
        if (resId != 0) {
          try {
            view.setCheckMarkDrawable(ContextCompatHelper.getDrawable(view.getContext(), resId));
            useMaterialThemeColors = true;
          } catch (Resources.NotFoundException e) {
            // Falls back to the platform check mark below
          }
        }
      }
      if (!useMaterialThemeColors && a.hasValue(R.styleable.CheckedTextView_android_checkMark)) {
        final int resId = a.getResourceId(R.styleable.CheckedTextView_android_checkMark, 0);
        if (resId != 0) {
          view.setCheckMarkDrawable(ContextCompatHelper.getDrawable(view.getContext(), resId));
        }
      }
      if (a.hasValue(R.styleable.CheckedTextView_checkMarkTint)) {
        CheckedTextViewCompat.setCheckMarkTintList(
            view,
            a.getColorStateList(R.styleable.CheckedTextView_checkMarkTint));
      }
      if (a.hasValue(R.styleable.CheckedTextView_checkMarkTintMode)) {
        CheckedTextViewCompat.setCheckMarkTintMode(
            view,
            DrawableUtils.parseTintMode(
                a.getInt(R.styleable.CheckedTextView_checkMarkTintMode, -1), null));
      }
    } finally {
      // Released in finally so the typed array is recycled even when a drawable lookup throws.
      a.recycle();
    }
  }

  public void setCheckMarkTintList(ColorStateList tintList) {
    checkMarkTintList = tintList;
    hasCheckMarkTintList = true;

    applyCheckMarkTint();
  }

  public ColorStateList getCheckMarkTintList() {
    return checkMarkTintList;
  }

  public void setCheckMarkTintMode(PorterDuff.Mode tintMode) {
    checkMarkTintMode = tintMode;
    hasCheckMarkTintMode = true;

    applyCheckMarkTint();
  }

  public PorterDuff.Mode getCheckMarkTintMode() {
    return checkMarkTintMode;
  }

  public void applyCheckMarkTint() {
    Drawable checkMarkDrawable = CheckedTextViewCompat.getCheckMarkDrawable(view);
    // Does nothing without a check mark or before either setter has run. Wrapping and mutating
    // keep the tint off drawable state shared with other users of the same resource.
    if (checkMarkDrawable != null && (hasCheckMarkTintList || hasCheckMarkTintMode)) {
      checkMarkDrawable = DrawableCompat.wrap(checkMarkDrawable).mutate();
      if (hasCheckMarkTintList) {
        DrawableCompat.setTintList(checkMarkDrawable, checkMarkTintList);
      }
      if (hasCheckMarkTintMode) {
        DrawableCompat.setTintMode(checkMarkDrawable, checkMarkTintMode);
      }
      // The wrapped drawable gets the view's current state now, so a stateful tint shows the right
      // color before the next state change.
      if (checkMarkDrawable.isStateful()) {
        checkMarkDrawable.setState(view.getDrawableState());
      }
      // Reinstalled so the view draws the wrapped, tinted drawable.
      view.setCheckMarkDrawable(checkMarkDrawable);
    }
  }

  /**
   * Alternates between applying and skipping. Starting from false, the first call sets skipUpdate
   * and tints, the second only clears it, and the third tints again.
   */
  public void toggleDeferredApply() {
    if (skipUpdate) {
      skipUpdate = false;
    } else {
      skipUpdate = true;
      applyCheckMarkTint();
    }
  }
}
