/* Stand-in for the camera library's OptionsBundle (the library is not served): a config holding its options' values. */
package androidx.camera.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps options in the order they were put in, whereas the camera library's OptionsBundle keeps
 * them sorted by id, so d() and o() can visit them in another order.
 */
public class m0 implements q {

    final Map<q.b<?>, Object> options = new LinkedHashMap<>();

    m0() {
    }

    /** A bundle holding the config's options as they are now. */
    @SuppressWarnings("unchecked")
    public static m0 c(q config) {
        m0 bundle = new m0();
        for (q.b<?> option : config.d()) {
            bundle.options.put(option, config.p((q.b<Object>) option));
        }
        return bundle;
    }

    @Override
    public boolean b(q.b<?> option) {
        return options.containsKey(option);
    }

    @Override
    public Set<q.b<?>> d() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(options.keySet()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ValueT> ValueT l(q.b<ValueT> option, ValueT valueIfMissing) {
        return options.containsKey(option) ? (ValueT) options.get(option) : valueIfMissing;
    }

    @Override
    public void o(String idStem, q.c matcher) {
        for (q.b<?> option : d()) {
            if (option.id.startsWith(idStem) && !matcher.a(option)) {
                return;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ValueT> ValueT p(q.b<ValueT> option) {
        if (!options.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option.id);
        }
        return (ValueT) options.get(option);
    }
}
