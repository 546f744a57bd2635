/*
 * Creates instances of the class supplied by a ReflectiveInvoker, using the declared constructor
 * that matches the given parameter types, including non-public ones. Failures are logged and
 * reported through the returned InvokeResult rather than thrown.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {

    private final ReflectiveInvoker target;
    private final Class<?>[] paramTypes;

    public ConstructorInvoker(ReflectiveInvoker target, Class<?>... paramTypes) {
        this.target = target;
        this.paramTypes = paramTypes;
    }

    /**
     * The constructor is looked up again on every call, with no caching. Value and success are set
     * only when construction succeeds; any exception, such as no matching constructor or one
     * thrown by the constructor, leaves the result as created. The cast to T is unchecked.
     */
    public <T> InvokeResult<T> newInstance(Object... initArgs) {
        Constructor<?> constructor;
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            constructor = this.target.getTargetClass().getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            result.value = (T) constructor.newInstance(initArgs);
            result.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
        return result;
    }
}
