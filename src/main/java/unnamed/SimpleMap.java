/*
 * Keeps keys and values in two lists that share indexes, and every change edits both lists at the
 * same index. Lookups scan with indexOf, so get, put and remove take time in proportion to the
 * size. A subclass can override insertIndex to choose where a new key lands.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A map kept as two lists, in the order keys were first put (or where insertIndex places them); entries are read by index too. */
public class SimpleMap<K, V> {

    private final List<K> keys = new ArrayList<>();
    private final List<V> values = new ArrayList<>();

    public int size() {
        return keys.size();
    }

    public K keyAt(int index) {
        return keys.get(index);
    }

    public V valueAt(int index) {
        return values.get(index);
    }

    public boolean containsKey(Object key) {
        return keys.contains(key);
    }

    public V get(Object key) {
        // indexOf compares with equals, so a null key is stored and found like any other.
        int index = keys.indexOf(key);
        // Null means either a missing key or a key mapped to null; containsKey tells them apart.
        return index < 0 ? null : values.get(index);
    }

    public V put(K key, V value) {
        int index = keys.indexOf(key);
        if (index < 0) {
            // An insertIndex override must return a value from 0 to size, or add throws.
            index = insertIndex(key);
            keys.add(index, key);
            values.add(index, value);
            return null;
        }
        return values.set(index, value);
    }

    /** Where a new key goes: at the end. */
    protected int insertIndex(K key) {
        return size();
    }

    public void putAll(SimpleMap<? extends K, ? extends V> other) {
        for (int i = 0; i < other.size(); i++) {
            put(other.keyAt(i), other.valueAt(i));
        }
    }

    public V remove(Object key) {
        int index = keys.indexOf(key);
        if (index < 0) {
            return null;
        }
        keys.remove(index);
        return values.remove(index);
    }

    /** Equal when both hold the same keys with equal values, in any order. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimpleMap)) {
            return false;
        }
        SimpleMap<?, ?> other = (SimpleMap<?, ?>) o;
        if (size() != other.size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            // containsKey is checked first because get returns null both for a missing key and for
            // a null value.
            if (!other.containsKey(keys.get(i)) || !Objects.equals(values.get(i), other.get(keys.get(i)))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < size(); i++) {
            // A sum of key^value hashes comes out the same in any order, which matches the
            // order-free equals.
            hash += Objects.hashCode(keys.get(i)) ^ Objects.hashCode(values.get(i));
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < size(); i++) {
            text.append(i == 0 ? "" : ", ").append(keys.get(i)).append('=').append(values.get(i));
        }
        return text.append('}').toString();
    }
}
