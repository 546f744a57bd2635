package unnamed;

import java.util.Objects;

/** The SimpleMap that Options keeps its values in, its entries ordered by key hash (as an array map). */
public class ArrayMap<K, V> extends SimpleMap<K, V> {

    @Override
    protected int insertIndex(K key) {
        int index = 0;
        while (index < size() && Objects.hashCode(keyAt(index)) <= Objects.hashCode(key)) {
            index++;
        }
        return index;
    }
}
