package com.meizu.cloud.pushsdk.reflect;

/**
 * A class named by a string, loaded when first needed, and the methods to call on it.
 */
public class ReflectiveInvoker {
    private final String className;
    private Class<?> targetClass;

    private ReflectiveInvoker(String className) {
        this.className = className;
    }

    public static ReflectiveInvoker forName(String className) {
        return new ReflectiveInvoker(className);
    }

    public MethodInvoker getMethod(String name, Class<?>... paramTypes) {
        return new MethodInvoker(this, name, paramTypes);
    }

    public Class<?> getTargetClass() throws ClassNotFoundException {
        if (targetClass == null) {
            targetClass = Class.forName(className);
        }
        return targetClass;
    }
}
