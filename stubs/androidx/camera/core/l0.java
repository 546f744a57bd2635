/* Stand-in for the camera library's MutableOptionsBundle (the library is not served): a config that options can be put in. */
package androidx.camera.core;

public final class l0 extends m0 {

    private l0() {
    }

    /** An empty bundle. */
    public static l0 f() {
        return new l0();
    }

    /** Sets the option's value. */
    public <ValueT> void m(q.b<ValueT> option, ValueT value) {
        options.put(option, value);
    }
}
