package unnamed;

/**
 * Supplies an integer value and a boolean state.
 */
public interface ValueSource {
    int getCount();

    boolean isEnabled();
}
