/*
 * Checks Camera2Config built from CaptureRequest values. The Builder inserts two values, and the
 * test reads them back through options that createOption makes from the same keys, expecting
 * exactly two options. A config with nothing set must return the given fallbacks from its getters
 * and throw IllegalArgumentException when asked for an absent option.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.q;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Camera2ConfigTest {

    @Test
    public void theBuilderPutsCaptureRequestOptionsIn() {
        Camera2Config config = new Camera2Config.Builder()
                .insertOption(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                .insertOption(CaptureRequest.JPEG_QUALITY, (byte) 80)
                .build();

        // createOption on the same key must give an option equal to the one the Builder stored, or
        // the lookups below would find nothing.
        q.b<Object> aeMode = Camera2Config.createOption(CaptureRequest.CONTROL_AE_MODE);
        assertTrue(config.b(aeMode));
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON, config.p(aeMode));
        // The value is cast to byte on both sides because assertEquals compares boxed objects, and
        // an Integer 80 is not equal to a Byte 80.
        assertEquals((byte) 80, config.p(Camera2Config.createOption(CaptureRequest.JPEG_QUALITY)));
        Set<q.b<?>> options = config.collectOptions();
        // Two inserts with different keys give exactly two options.
        assertEquals(2, options.size());
        assertEquals(config.d(), options);
    }

    @Test
    public void missingOptionsGiveTheValueIfMissing() {
        Camera2Config config = new Camera2Config.Builder().build();
        // The empty callback is used only so the test can check that the same object comes back.
        CameraDevice.StateCallback callback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
            }

            @Override
            public void onError(CameraDevice camera, int error) {
            }
        };

        // With no template type set, the fallback argument 3 comes back unchanged.
        assertEquals(3, config.getTemplateType(3));
        assertSame(callback, config.getDeviceStateCallback(callback));
        assertFalse(config.b(Camera2Config.TEMPLATE_TYPE));
        // Asking for the unset SESSION_IMPL option throws instead of returning a default.
        assertThrows(IllegalArgumentException.class, () -> config.p(Camera2Config.SESSION_IMPL));
    }
}
