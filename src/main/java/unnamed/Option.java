package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** An option of a load, named by its key, with a default value. */
public final class Option<T> {

    public final String key;
    public final T defaultValue;

    public Option(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /** Puts the key and the value into the digest. */
    public void update(T value, MessageDigest messageDigest) {
        messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
        messageDigest.update(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Option && key.equals(((Option<?>) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
