package com.getui.gtc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.getui.gtc.dim.device.DeviceIdHelper;
import com.pushsdk.OneRowProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    /** A vendor id service: answers each transaction with an id. */
    static final class IdBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("vendor.IdService");
            reply.writeNoException();
            reply.writeString("oaid-from-service-" + code);
            return true;
        }
    }

    /** A vendor id provider: one row whose column is named as the code asks for it (hidden: ""). */
    public static final class IdProvider extends OneRowProvider {
        public IdProvider() {
            super("oaid-from-provider");
        }
    }

    @Test
    public void noSupplierMatchesThisDeviceSoThereIsNoId() {
        DeviceIdHelper.appContext = RuntimeEnvironment.getApplication();
        DeviceIdHelper.initialized = true;
        assertNull(DeviceIdHelper.provider);
        assertFalse(DeviceIdHelper.isSupported());
        assertNull(DeviceIdHelper.getOaid());
    }

    @Test
    public void theSuppliersReturnWhatTheServiceOrProviderGives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // a bound service, bound by isLimited off the main thread while the main looper delivers the binder
        ComponentName service = new ComponentName("vendor.id", "vendor.id.IdService");
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IdBinder());
        DeviceIdHelper.BaseIdProvider bound = new DeviceIdHelper.BaseIdProvider("vendor.id", "vendor.id.IdService", null, "vendor.IdService");
        AtomicBoolean result = new AtomicBoolean();
        Thread binding = new Thread(() -> result.set(bound.isLimited(app)));
        binding.start();
        while (binding.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            binding.join(10);
        }
        assertTrue(result.get());
        assertEquals("oaid-from-service-1", bound.getOaid(app));

        // a content provider; the hidden scheme and separator ("") leave the URI as the authority and path
        // that the supplier is given
        Robolectric.setupContentProvider(IdProvider.class, "vendor.ids");
        DeviceIdHelper.UriIdProvider byUri = new DeviceIdHelper.UriIdProvider("content://vendor.ids/", "oaid");
        assertEquals("oaid-from-provider", byUri.getOaid(app));

        // reflection on a class whose name is hidden finds none
        DeviceIdHelper.ReflectionIdProvider reflective = new DeviceIdHelper.ReflectionIdProvider();
        assertFalse(reflective.isSupported(app));
        assertNull(reflective.getOaid(app));
    }
}
