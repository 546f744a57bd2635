package unnamed;

import android.util.SparseBooleanArray;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.common.base.Preconditions;

/**
 * An immutable set of int values.
 *
 * <p>This set is backed by a {@link android.util.SparseBooleanArray}, giving it fast querying
 * ({@link #contains(int)}) speed, as well as a compact representation with minimal auto-boxing.
 */
public final class ImmutableIntSet {

  public final SparseBooleanArray values;

  public ImmutableIntSet(SparseBooleanArray values) {
    this.values = values;
  }

  /** Returns whether the set contains the given value. */
  public boolean contains(int value) {
    return values.get(value);
  }

  /** Returns the value at the given index. */
  public int valueAt(int index) {
    Preconditions.checkElementIndex(index, size());
    return values.keyAt(index);
  }

  /** Returns the number of values in the set. */
  public int size() {
    return values.size();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ImmutableIntSet)) {
      return false;
    }
    ImmutableIntSet intSet = (ImmutableIntSet) o;
    if (Util.SDK_INT < 24) {
      // Below API 24 the values are compared one by one
      if (size() != intSet.size()) {
        return false;
      }
      for (int i = 0; i < size(); i++) {
        if (valueAt(i) != intSet.valueAt(i)) {
          return false;
        }
      }
      return true;
    }
    return values.equals(intSet.values);
  }

  @Override
  public int hashCode() {
    int hashCode;
    if (Util.SDK_INT < 24) {
      // Below API 24 the hash is computed from the values one by one
      hashCode = size();
      for (int i = 0; i < size(); i++) {
        hashCode = 31 * hashCode + valueAt(i);
      }
      return hashCode;
    }
    return values.hashCode();
  }

  /** A builder for immutable int sets. */
  public static final class Builder {

    public final SparseBooleanArray values;

    public boolean built;

    /** Creates a new builder. */
    public Builder() {
      values = new SparseBooleanArray();
    }

    /**
     * Adds a new value.
     *
     * <p>Duplicate values are ignored.
     *
     * @param value The value to add.
     * @return This builder, for convenience.
     */
    @CanIgnoreReturnValue
    public Builder add(int value) {
      Preconditions.checkState(!built);
      values.append(value, true);
      return this;
    }

    /**
     * Adds multiple new values.
     *
     * <p>Duplicate values are ignored.
     *
     * @param intSet The values to add.
     * @return This builder, for convenience.
     */
    @CanIgnoreReturnValue
    public Builder addAll(ImmutableIntSet intSet) {
      for (int i = 0; i < intSet.size(); i++) {
        add(intSet.valueAt(i));
      }
      return this;
    }

    /**
     * Adds multiple new values.
     *
     * <p>Duplicate values are ignored.
     *
     * @param values An array of values to add.
     * @return This builder, for convenience.
     */
    @CanIgnoreReturnValue
    public Builder addAllInts(int... values) {
      for (int value : values) {
        add(value);
      }
      return this;
    }

    /** Adds a new value if {@code addValue} is {@code true}. */
    @CanIgnoreReturnValue
    public Builder addIf(int value, boolean addValue) {
      if (addValue) {
        return add(value);
      }
      return this;
    }

    /**
     * Builds a new {@link ImmutableIntSet} instance.
     *
     * @return The newly built {@link ImmutableIntSet} instance.
     */
    public ImmutableIntSet build() {
      Preconditions.checkState(!built);
      built = true;
      return new ImmutableIntSet(values);
    }
  }
}
