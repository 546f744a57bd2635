package unnamed;

/** The SimpleMap that Options keeps its values in. */
public class ArrayMap<K, V> extends SimpleMap<K, V> {
}
