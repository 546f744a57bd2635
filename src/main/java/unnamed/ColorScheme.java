package unnamed;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Represent a color scheme.
 *
 * <p>Use {@link ColorSchemeBuilder} to obtain an instance of this class.
 */
public final class ColorScheme {

  public final Integer colorPrimary;
  public final Integer colorSecondary;
  public final Integer colorTertiary;
  public final Integer colorQuaternary;

  public ColorScheme(
      Integer colorPrimary,
      Integer colorSecondary,
      Integer colorTertiary,
      Integer colorQuaternary) {
    this.colorPrimary = colorPrimary;
    this.colorSecondary = colorSecondary;
    this.colorTertiary = colorTertiary;
    this.colorQuaternary = colorQuaternary;
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();

    if (colorPrimary != null) {
      bundle.putInt(StringDecoder._se_v1("").intern(), colorPrimary);
    }
    if (colorSecondary != null) {
      bundle.putInt(StringDecoder._se_v1("").intern(), colorSecondary);
    }
    if (colorTertiary != null) {
      bundle.putInt(StringDecoder._se_v1("").intern(), colorTertiary);
    }
    if (colorQuaternary != null) {
      bundle.putInt(StringDecoder._se_v1("").intern(), colorQuaternary);
    }

    return bundle;
  }

  /** Builder for {@link ColorScheme}. */
  public static final class ColorSchemeBuilder {

    public Integer colorPrimary;
    public Integer colorSecondary;
    public Integer colorTertiary;
    public Integer colorQuaternary;

    /** Constructs an instance of this builder. */
    public ColorSchemeBuilder() {}

    /**
     * Set the primary color. The alpha channel is forced to fully opaque.
     */
    public ColorSchemeBuilder setPrimaryColor(int color) {
      colorPrimary = color | 0xff000000;
      return this;
    }

    /** Construct a {@link ColorScheme} defined by this builder. */
    public ColorScheme build() {
      return new ColorScheme(colorPrimary, colorSecondary, colorTertiary, colorQuaternary);
    }

  }

}
