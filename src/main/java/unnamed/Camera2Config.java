/*
 * Wraps an androidx.camera.core.q instance and reads typed values from it. The overridden methods
 * b, d, l, o and p all forward to the wrapped config. Each typed getter calls l with one of the
 * static option keys and passes the caller's fallback value along. createOption builds keys for
 * per-request settings from a CaptureRequest.Key. Builder stores values under such keys in an l0,
 * and build wraps the result of m0.c applied to it.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public final class Camera2Config implements androidx.camera.core.q {

    /**
     * Each static key is made by q.b.a from a decoded id string and the value's class.
     * TEMPLATE_TYPE uses Integer.TYPE, and getTemplateType unboxes what l returns with intValue().
     */
    public static final androidx.camera.core.q.b<Integer> TEMPLATE_TYPE = androidx.camera.core.q.b.a(StringDecoder._se_v1("").intern(), Integer.TYPE);

    public static final androidx.camera.core.q.b<CameraDevice.StateCallback> DEVICE_STATE_CALLBACK = androidx.camera.core.q.b.a(StringDecoder._se_v1("").intern(), CameraDevice.StateCallback.class);

    public static final androidx.camera.core.q.b<CameraCaptureSession.StateCallback> SESSION_STATE_CALLBACK = androidx.camera.core.q.b.a(StringDecoder._se_v1("").intern(), CameraCaptureSession.StateCallback.class);

    public static final androidx.camera.core.q.b<CameraCaptureSession.CaptureCallback> SESSION_CAPTURE_CALLBACK = androidx.camera.core.q.b.a(StringDecoder._se_v1("").intern(), CameraCaptureSession.CaptureCallback.class);

    public static final androidx.camera.core.q.b<androidx.camera.camera2.impl.a> SESSION_IMPL = androidx.camera.core.q.b.a(StringDecoder._se_v1("").intern(), androidx.camera.camera2.impl.a.class);
    /**
     * Every getter and overridden method reads from this one wrapped instance, and Camera2Config
     * keeps no option values of its own.
     */
    public final androidx.camera.core.q config;

    public Camera2Config(androidx.camera.core.q config) {
        this.config = config;
    }

    public static androidx.camera.core.q.b<Object> createOption(CaptureRequest.Key<?> key) {
        // The id is a decoded prefix followed by key.getName(), and the CaptureRequest.Key itself
        // goes in as the third argument. Two keys with the same name therefore produce the same id
        // string.
        return androidx.camera.core.q.b.b(StringDecoder._se_v1("").intern() + key.getName(), Object.class, key);
    }

    @Override
    public boolean b(androidx.camera.core.q.b<?> b) {
        return config.b(b);
    }

    public androidx.camera.camera2.impl.a getSessionImpl(androidx.camera.camera2.impl.a valueIfMissing) {
        return config.l(SESSION_IMPL, valueIfMissing);
    }

    @Override
    public Set<androidx.camera.core.q.b<?>> d() {
        return config.d();
    }

    public Set<androidx.camera.core.q.b<?>> collectOptions() {
        // Gathers into a fresh HashSet each option that o hands to the collector for the decoded
        // string. The collector returns true on every call, and repeated options collapse into one
        // set entry.
        final Set<androidx.camera.core.q.b<?>> options = new HashSet<androidx.camera.core.q.b<?>>();
        androidx.camera.core.q.c collector = new androidx.camera.core.q.c() {
            @Override
            public boolean a(androidx.camera.core.q.b<?> b) {
                options.add(b);
                return true;
            }
        };
        o(StringDecoder._se_v1("").intern(), collector);
        return options;
    }

    public int getTemplateType(int valueIfMissing) {
        return config.l(TEMPLATE_TYPE, valueIfMissing).intValue();
    }

    public CameraDevice.StateCallback getDeviceStateCallback(CameraDevice.StateCallback valueIfMissing) {
        return config.l(DEVICE_STATE_CALLBACK, valueIfMissing);
    }

    public CameraCaptureSession.CaptureCallback getCaptureCallback(CameraCaptureSession.CaptureCallback valueIfMissing) {
        return config.l(SESSION_CAPTURE_CALLBACK, valueIfMissing);
    }

    public CameraCaptureSession.StateCallback getSessionStateCallback(CameraCaptureSession.StateCallback valueIfMissing) {
        return config.l(SESSION_STATE_CALLBACK, valueIfMissing);
    }

    @Override
    public <ValueT> ValueT l(androidx.camera.core.q.b<ValueT> b, ValueT t) {
        return config.l(b, t);
    }

    @Override
    public void o(String s, androidx.camera.core.q.c c) {
        config.o(s, c);
    }

    @Override
    public <ValueT> ValueT p(androidx.camera.core.q.b<ValueT> b) {
        return config.<ValueT>p(b);
    }

    public static final class Builder implements androidx.camera.core.q.a {
        public final androidx.camera.core.l0 mutableConfig = androidx.camera.core.l0.f();

        public <ValueT> Builder insertOption(CaptureRequest.Key<ValueT> key,
                ValueT value) {
            // The raw type is needed because createOption yields an Object-typed key while value
            // is ValueT. The key's id comes from the CaptureRequest.Key name, so inserting the
            // same key twice uses one id.
            androidx.camera.core.q.b objectKey = createOption(key);
            mutableConfig.m(objectKey, value);
            // Returns this so that several insertOption calls can be chained before build().
            return this;
        }

        public Camera2Config build() {
            return new Camera2Config(androidx.camera.core.m0.c(mutableConfig));
        }
    }
}
