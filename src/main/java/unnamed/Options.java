/*
 * Holds typed values keyed by Option and contributes them to a disk cache key. updateDiskCacheKey
 * walks the entries in the map's index order and lets each Option write its own value into the
 * digest. get falls back to the option's default when no value is stored. equals and hashCode
 * depend only on the stored map, and set and remove return this so calls can be chained.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;

public final class Options implements CacheKey {
    public final SimpleMap<Option<?>, Object> values = new ArrayMap<>();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);
            updateDigest(key, value, messageDigest);
        }
    }

    /**
     * The unchecked cast relies on set accepting only a T for an Option<T>.
     */
    public static <T> void updateDigest(Option<T> key, Object value, MessageDigest md) {
        key.update((T) value, md);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // The method tests containsKey rather than checking for null, so a stored null is returned
        // instead of the default.
        return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
    }

    public void putAll(Options other) {
        values.putAll(other.values);
    }

    public Options remove(Option<?> option) {
        values.remove(option);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    public <T> Options set(Option<T> option, T t) {
        values.put(option, t);
        return this;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder.decode("").intern() + values + "";
    }
}
