/*
 * Reads a value from a class named at run time by creating an instance through reflection and
 * calling one of its no-argument methods. All three methods follow the same steps: load the class,
 * make its declared constructors accessible, build an instance with the first one, then invoke a
 * declared method looked up by a fixed name. They differ only in that method name and in casting
 * the result to String or int. Every failure, including a missing class or method, is caught as a
 * Throwable, logged at debug level, and yields null or 0.
 */
package com.getui.gtc.store;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.GtcLogUtil;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 数据反射封装
 */
public final class ReflectiveLoader {

    /**
     * 反射创建指定类的实例并调用其无参方法，读取字符串数据
     *
     * @param className 类名
     * @return 返回读取到的数据，失败时为 null
     */
    public static String loadString(String className) {
        String value = null;
        try {
            Class<?> mineCls = Class.forName(className);
            Constructor<?>[] constructors = mineCls.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            // The first declared constructor is called with no arguments, so it must take none;
            // otherwise newInstance throws and the default value is returned.
            Constructor<?> constructor = constructors[0];
            // getDeclaredMethod finds only methods declared on this class itself, not inherited
            // ones, so the named method must be declared directly on it.
            Method method = mineCls.getDeclaredMethod(StringDecoder.decode("").intern());
            method.setAccessible(true);
            Object object = constructor.newInstance();
            value = (String) method.invoke(object);
        } catch (Throwable throwable) {
            GtcLogUtil.fileDebug(StringDecoder.decode("").intern() + throwable.toString());
        }
        return value;
    }


    /**
     * 反射创建指定类的实例并调用其无参方法，读取整数数据
     *
     * @param className 类名
     * @return 返回读取到的数据，失败时为 0
     */
    public static int loadInt(String className) {
        int value = 0;
        try {
            Class<?> mineCls = Class.forName(className);
            Constructor<?>[] constructors = mineCls.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = mineCls.getDeclaredMethod(StringDecoder.decode("").intern());
            method.setAccessible(true);
            Object object = constructor.newInstance();
            // If the method returns null or a non-Integer, the cast throws and is caught, so the
            // result stays 0.
            value = (int) method.invoke(object);
        } catch (Throwable throwable) {
            GtcLogUtil.fileDebug(StringDecoder.decode("").intern() + throwable.toString());
        }
        return value;
    }

    /**
     * 反射创建指定类的实例并调用另一个无参方法，读取字符串数据
     *
     * @param className 类名
     * @return 返回读取到的数据，失败时为 null
     */
    public static String loadStringFallback(String className) {
        String value = null;
        try {
            Class<?> mineCls = Class.forName(className);
            Constructor<?>[] constructors = mineCls.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            Constructor<?> constructor = constructors[0];
            Method method = mineCls.getDeclaredMethod(StringDecoder.decode("").intern());
            method.setAccessible(true);
            Object object = constructor.newInstance();
            // Same steps as loadString, but the fixed method name passed to getDeclaredMethod
            // above is a different one.
            value = (String) method.invoke(object);
        } catch (Throwable throwable) {
            GtcLogUtil.fileDebug(StringDecoder.decode("").intern() + throwable.toString());
        }
        return value;
    }
}
