package com.meizu.cloud.pushsdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectiveInvoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilsTest {

    /*
     * The system property class and the telephony service are named by hidden strings (""): no class "" loads and
     * getSystemService("") is null, so the device has no id here.
     */
    @Test
    public void noDeviceIdWhenPropertyAndTelephonyCannotBeReached() {
        assertNull(SystemPropertyReader.getProperty("ro.serialno"));
        assertTrue(DeviceIdUtils.isSystemPropertyEmpty());
        assertNull(DeviceIdUtils.getDeviceId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aStaticMethodIsCalledByNameWithItsArguments() {
        InvokeResult<Integer> parsed = ReflectiveInvoker.forName("java.lang.Integer")
                .getMethod("parseInt", String.class).invoke("42");
        assertTrue(parsed.success);
        assertEquals(Integer.valueOf(42), parsed.value);

        InvokeResult<Object> failed = ReflectiveInvoker.forName("java.lang.Integer")
                .getMethod("parseInt", String.class).invoke("x");
        assertFalse(failed.success);

        // a method that isn't public is found among the declared ones
        InvokeResult<Integer> hidden = ReflectiveInvoker.forName(DeviceIdUtilsTest.class.getName())
                .getMethod("twice", int.class).invoke(21);
        assertEquals(Integer.valueOf(42), hidden.value);
    }

    private static int twice(int value) {
        return 2 * value;
    }
}
