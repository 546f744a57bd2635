/*
 * Reads two boolean flags by reflectively invoking no-argument methods on named classes, returning
 * the raw InvokeResult so callers can tell a failed invocation from a false value.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectiveInvoker;

public class FlagReader {

    public static InvokeResult<Boolean> getFlagPrimary() {
        return ReflectiveInvoker.forName(H2a8295d5._se_v1("").intern())
                .getMethod(H2a8295d5._se_v1("").intern()).invoke();
    }

    public static InvokeResult<Boolean> getFlagSecondary() {
        return ReflectiveInvoker.forName(H2a8295d5._se_v1("").intern())
                .getMethod(H2a8295d5._se_v1("").intern()).invoke();
    }
}
