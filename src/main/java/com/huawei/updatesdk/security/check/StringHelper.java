/*
 * Calls the SystemProperties methods by reflection, looking the class and method up again on each
 * call. Any failure to find or call them yields the caller's default.
 */
package com.huawei.updatesdk.security.check;

import java.lang.reflect.Method;

/** Reads the device's system properties (android.os.SystemProperties); a default when it can't. */
public final class StringHelper {
    private StringHelper() {
    }

    public static String get(String key, String defValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defValue);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defValue;
        }
    }

    public static int get(String key, int defValue) {
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            // The reflected getInt returns an int, which invoke boxes as an Integer, so this cast
            // and unboxing hold whenever the call succeeds.
            return (Integer) getInt.invoke(null, key, defValue);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defValue;
        }
    }
}
