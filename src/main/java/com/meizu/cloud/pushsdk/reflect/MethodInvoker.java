/*
 * Finds and calls a named method on the class supplied by a ReflectiveInvoker, caching each Method
 * found in a static map shared by all instances. Lookup tries public methods, including inherited
 * ones, before declared ones. It matches names exactly and parameters by assignability after
 * primitives are boxed, with AnyType as a wildcard. Exceptions are logged at debug level and
 * reported through the returned InvokeResult instead of being thrown.
 */
package com.meizu.cloud.pushsdk.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    private final ReflectiveInvoker target;
    private final String name;
    private Class<?>[] paramTypes;
    /**
     * Keyed by cacheKey(), which joins the class name, method name and parameter type names
     * without separators. The map is shared by every MethodInvoker.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();

    public MethodInvoker(ReflectiveInvoker target, String name, Class<?>... paramTypes) {
        this.target = target;
        this.name = name;
        this.paramTypes = paramTypes;
    }

    /** Placeholder parameter type that matches any method parameter type. */
    public class AnyType {
    }

    /**
     * Maps a primitive class to its wrapper so that int and Integer compare as equal in
     * paramsMatch; reference types and null pass through unchanged. For example, int.class becomes
     * Integer.class, and String.class stays String.class.
     */
    private Class<?> boxedType(Class<?> cls) {
        if (cls == null) {
            return null;
        } else if (!cls.isPrimitive()) {
            return cls;
        } else {
            if (boolean.class == cls) {
                return Boolean.class;
            } else if (int.class == cls) {
                return Integer.class;
            } else if (long.class == cls) {
                return Long.class;
            } else if (short.class == cls) {
                return Short.class;
            } else if (byte.class == cls) {
                return Byte.class;
            } else if (double.class == cls) {
                return Double.class;
            } else if (float.class == cls) {
                return Float.class;
            } else if (char.class == cls) {
                return Character.class;
            } else {
                return void.class == cls ? Void.class : cls;
            }
        }
    }

    /**
     * Within each array the first match wins, and reflection gives no order for these arrays, so
     * when several overloads match, which one is chosen is not fixed.
     */
    private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
        Class<?> cls = this.target.getTargetClass();
        Method[] methods = cls.getMethods();
        for (Method current : methods) {
            if (this.matchesMethod(current, this.name, this.paramTypes)) {
                return current;
            }
        }

        Method[] declaredMethods = cls.getDeclaredMethods();
        for (Method current2 : declaredMethods) {
            if (this.matchesMethod(current2, this.name, this.paramTypes)) {
                return current2;
            }
        }
        throw new NoSuchMethodException(StringDecoder._se_v1("").intern() + this.name + StringDecoder._se_v1("")
                .intern() + Arrays.toString(this.paramTypes) + StringDecoder._se_v1("").intern() + cls);
    }

    private boolean matchesMethod(Method current, String name, Class<?>[] paramTypes) {
        return current.getName().equals(name) && paramsMatch(current.getParameterTypes(), paramTypes);
    }

    /**
     * Lengths must be equal, and each slot passes if the requested type is AnyType or is
     * assignable to the method's type after boxing. For example, a requested Integer matches a
     * parameter of type int, Number or Object.
     */
    private boolean paramsMatch(Class<?>[] methodParamTypes, Class<?>[] paramTypes) {
        if (methodParamTypes.length != paramTypes.length) {
            return false;
        } else {
            for (int i = 0; i < paramTypes.length; i++) {
                Class<?> boxedMethodType = boxedType(methodParamTypes[i]);
                Class<?> boxedType = boxedType(paramTypes[i]);
                if (paramTypes[i] != AnyType.class && !boxedMethodType.isAssignableFrom(boxedType)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * For example, class a.B, name run and parameters {int} give the key "a.Brunint".
     */
    private String cacheKey() throws ClassNotFoundException {
        Class<?> cls = this.target.getTargetClass();
        StringBuilder key = new StringBuilder(cls.getName());
        key.append(this.name);
        Class<?>[] params = this.paramTypes;
        Class[] paramLength = params;
        int paramLengthLength = params.length;
        for (int j = 0; j < paramLengthLength; j++) {
            Class<?> param = paramLength[j];
            key.append(param.getName());
        }
        return key.toString();
    }

    /**
     * When the number of arguments differs from paramTypes and args is not empty, paramTypes is
     * replaced for good by the runtime classes of args; for example, ("x", 3) gives {String,
     * Integer}. Null arguments then raise an exception, which is caught and logged.
     */
    private <T> InvokeResult<T> invoke(Object instance, Object... args) {
        InvokeResult<T> result = new InvokeResult<T>();
        try {
            String mKey = cacheKey();
            Method method = methodCache.get(mKey);
            if (method == null) {
                if (this.paramTypes.length == args.length) {
                    method = findMethod();
                } else {
                    // Derive parameter types from the actual arguments
                    if (args.length > 0) {
                        paramTypes = new Class[args.length];
                        for (int i = 0; i < args.length; i++) {
                            paramTypes[i] = args[i].getClass();
                        }
                    }
                    method = findMethod();
                }
                // The Method is stored under the key built from paramTypes before any replacement
                // above.
                methodCache.put(mKey, method);
            }
            // This is needed to call non-public methods found through getDeclaredMethods().
            method.setAccessible(true);
            result.value = (T) method.invoke(instance, args);
            result.success = true;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            DebugLogger.d(StringDecoder._se_v1("").intern(), sb.toString());
        }
        return result;
    }

    /**
     * The Class object itself is passed as the instance argument, which Method.invoke ignores for
     * static methods. A ClassNotFoundException yields a new, unset InvokeResult.
     */
    public <T> InvokeResult<T> invoke(Object... args) {
        try {
            return this.invoke(this.target.getTargetClass(), args);
        } catch (ClassNotFoundException e) {
            return new InvokeResult<T>();
        }
    }
}
