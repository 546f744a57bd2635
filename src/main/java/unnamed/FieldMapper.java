/*
 * Flattens an object's instance fields into an insertion-ordered map by reflection. Simple values
 * become entries. Any other value is walked recursively, and its fields are keyed by the parent
 * key, a decoded separator and the field name. A field b inside field a is therefore stored under
 * a, then the separator, then b.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FieldMapper {

    public static Map<String, Object> toMap(final Object object) {
        final Map<String, Object> map = new LinkedHashMap<>();
        try {
            collectFields(object, map, null);
        } catch (final IllegalAccessException e) {
            // The reflective access failure is a checked exception, so it is rethrown unchecked
            // with the original as cause.
            throw new IllegalArgumentException(e);
        }
        return map;
    }

    /**
     * Matched by exact runtime class, so subclasses don't count as simple. Primitive fields arrive
     * boxed from Field.get and match through these wrapper classes.
     */
    public static final Set<Class<?>> SIMPLE_TYPES = Collections.unmodifiableSet(
            new HashSet<>(
                    Arrays.<Class<?>>asList(
                            Object.class,
                            String.class,
                            Boolean.class,
                            Character.class,
                            Byte.class,
                            Short.class,
                            Integer.class,
                            Long.class,
                            Float.class,
                            Double.class
                    )
            )
    );

    public static boolean isSimpleValue(final Object value) {
        // Null values and enum constants are stored as leaves instead of being walked.
        return value == null || value instanceof Enum || SIMPLE_TYPES.contains(value.getClass());
    }

    public static void collectFields(final Object object, final Map<String, Object> map, final String parentKey) throws IllegalAccessException {
        if (object == null) return;
        // Only fields declared on the runtime class are visited; inherited fields are not
        // included.
        for (final Field field : object.getClass().getDeclaredFields()) {
            // Synthetic and static fields are skipped, so only per-instance state is mapped.
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) continue;
            // Needed so private fields can be read; Field.get would otherwise throw
            // IllegalAccessException.
            field.setAccessible(true);
            final Object value = field.get(object);
            final String fullKey = parentKey == null ? field.getName() : parentKey + StringDecoder._se_v1("").intern() + field.getName();
            if (isSimpleValue(value)) {
                map.put(fullKey, value);
            } else {
                collectFields(value, map, fullKey);
            }
        }
    }

}
