/* Stand-in for the camera library's Config (the library is not served): options keyed by id, value class and token. */
package androidx.camera.core;

import java.util.Objects;
import java.util.Set;

public interface q {

    /** A builder that more options can be added to. */
    interface a {
    }

    /** An option: an id, the class of its value, and a token such as a capture request key. */
    final class b<T> {
        final String id;
        final Class<T> valueClass;
        final Object token;

        private b(String id, Class<T> valueClass, Object token) {
            this.id = id;
            this.valueClass = valueClass;
            this.token = token;
        }

        public static <T> b<T> a(String id, Class<T> valueClass) {
            return new b<>(id, valueClass, null);
        }

        public static <T> b<T> b(String id, Class<T> valueClass, Object token) {
            return new b<>(id, valueClass, token);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof b)) {
                return false;
            }
            b<?> other = (b<?>) o;
            return id.equals(other.id) && valueClass.equals(other.valueClass)
                    && Objects.equals(token, other.token);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, valueClass, token);
        }
    }

    /** Sees each option found; returns false to stop the search. */
    interface c {
        boolean a(b<?> option);
    }

    /** Whether the option is set. */
    boolean b(b<?> option);

    /** The options set. */
    Set<b<?>> d();

    /** The option's value, or valueIfMissing. */
    <ValueT> ValueT l(b<ValueT> option, ValueT valueIfMissing);

    /** Hands each option whose id starts with idStem to the matcher. */
    void o(String idStem, c matcher);

    /** The option's value; throws IllegalArgumentException if it is not set. */
    <ValueT> ValueT p(b<ValueT> option);
}
