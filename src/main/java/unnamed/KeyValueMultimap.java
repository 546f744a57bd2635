/*
 * Declares a collection in which one key can hold several values, offered as a map of collections,
 * an entry collection, a key set and a value collection, with put, remove and removeAll to change
 * it. The annotations mark which arguments may be null and must be compatible with the key or
 * value type, and which results callers may ignore.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.CompatibleWith;
import com.google.errorprone.annotations.DoNotMock;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * The annotation directs tests to use a real implementation rather than a mock of this interface.
 */
@DoNotMock("Use ImmutableMultimap, HashMultimap, or another implementation")
public interface KeyValueMultimap<K, V> {
  Map<K, Collection<V>> asMap();

  void clear();

  boolean containsEntry(@CheckForNull @CompatibleWith("K") Object key, @CheckForNull @CompatibleWith("V") Object value);

  boolean containsKey(@CheckForNull @CompatibleWith("K") Object key);

  Collection<Map.Entry<K, V>> entries();

  Collection<V> get(K key);

  boolean isEmpty();

  Set<K> keySet();

  @CanIgnoreReturnValue
  boolean put(K key, V value);

  @CanIgnoreReturnValue
  boolean remove(@CheckForNull @CompatibleWith("K") Object key, @CheckForNull @CompatibleWith("V") Object value);

  @CanIgnoreReturnValue
  Collection<V> removeAll(@CheckForNull @CompatibleWith("K") Object key);

  int size();

  Collection<V> values();
}
