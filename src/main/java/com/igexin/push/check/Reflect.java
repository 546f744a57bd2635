/*
 * Looks up methods by name and parameter types through reflection, walking up the class hierarchy.
 * findMethod scans each class's declared methods, makes the first match accessible and returns it.
 * findDeclaredMethod scans a given array and does not change accessibility. Both rely on
 * parametersMatch, which treats null given types as wildcards and accepts subtypes of declared
 * types. isSubclassWithin walks the superclass chain for a bounded number of steps.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class Reflect {
    public static final int LIMIT = 5;

    // Searches the class and then its superclasses for a matching method.
    private static Method findMethod(Class<?> type, String name, Class<?>... paramTypes) throws NoSuchMethodException {
        Method result = null;
        while (true) {
            Method[] methods = type.getDeclaredMethods();
            // Checked inside the loop, so a null name fails on the first pass.
            Objects.requireNonNull(name, StringDecoder._se_v1("").intern());
            int count = methods.length;
            for (int i = 0; i < count; i++) {
                Method m = methods[i];
                if (m.getName().equals(name) && parametersMatch(m.getParameterTypes(), paramTypes)) {
                    result = m;
                    // Stops at the first match in getDeclaredMethods order, and reflection does
                    // not define that order.
                    break;
                }
            }
            if (result != null) {
                result.setAccessible(true);
                return result;
            }
            // Interfaces and Object have no superclass, so the search ends with
            // NoSuchMethodException there.
            if (type.getSuperclass() == null) {
                throw new NoSuchMethodException();
            }
            type = type.getSuperclass();
        }
    }

    private static Method findDeclaredMethod(Method[] methods, String name, Class<?>[] paramTypes) {
        Objects.requireNonNull(name, StringDecoder._se_v1("").intern());
        for (Method m : methods) {
            if (m.getName().equals(name) && parametersMatch(m.getParameterTypes(), paramTypes)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Compares type and its ancestors, limit classes at most. With limit 2, only type and its
     * direct superclass are compared.
     */
    private static boolean isSubclassWithin(Class type, Class target, int limit) {
        for (; type != null && target != null && limit > 0; type = type.getSuperclass(), limit--) {
            if (type == target) {
                return true;
            }
            if (type.getSuperclass() == null) {
                return false;
            }
        }
        return false;
    }

    private static boolean parametersMatch(Class<?>[] declared, Class<?>[] given) {
        if (declared == null) {
            // Null and empty arrays count as the same no-argument list.
            return given == null || given.length == 0;
        }
        if (given == null) {
            return declared.length == 0;
        }
        if (declared.length != given.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            // A null entry in given matches any declared type. Otherwise the declared type must be
            // the given type or a supertype of it, so a primitive parameter matches only the exact
            // primitive class.
            if (given[i] != null && !declared[i].isAssignableFrom(given[i])) {
                return false;
            }
        }
        return true;
    }
}
