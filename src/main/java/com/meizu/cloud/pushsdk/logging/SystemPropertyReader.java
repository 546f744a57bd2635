/*
 * Reads a named system property by reflectively calling a method that takes one String argument,
 * returning its value, or null when the reflective call fails.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectiveInvoker;

public class SystemPropertyReader {

    public static String getProperty(String name) {
        InvokeResult<String> invokeResult = ReflectiveInvoker.forName(H2a8295d5._se_v1("").intern()).getMethod(
                H2a8295d5._se_v1("").intern(), String.class).invoke(name);
        return invokeResult.success ? invokeResult.value : null;
    }
}
