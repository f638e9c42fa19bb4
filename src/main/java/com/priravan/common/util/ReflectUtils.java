package com.priravan.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches fields and methods of the host's objects and classes by name. A failed lookup or call
 * is logged and answers null, or the default value when the expected type is a primitive, so
 * that callers may unbox the result.
 */
public class ReflectUtils {

    /**
     * @param obj      the instance, or null for a static field
     * @param declared true to read a field of any access declared in cls itself, false for a
     *                 public field of cls or its ancestors
     */
    public static <T> T getValue(Class<T> type, Class<?> cls, String name, Object obj,
            boolean declared) {
        try {
            return cast(findField(cls, name, declared).get(obj));
        } catch (Exception e) {
            LogUtils.e(e);
            return defaultValue(type);
        }
    }

    public static <T> void setValue(Class<T> type, Class<?> cls, String name, Object obj,
            T value, boolean declared) {
        try {
            findField(cls, name, declared).set(obj, value);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Calls a public method of cls, or one it inherits, on obj.
     */
    public static <T> T invoke(Class<T> type, Class<?> cls, String name, Class<?>[] paramTypes,
            Object obj, Object[] args) {
        try {
            Method method = cls.getMethod(name, paramTypes);
            method.setAccessible(true);
            return cast(method.invoke(obj, args));
        } catch (Exception e) {
            LogUtils.e(e);
            return defaultValue(type);
        }
    }

    public static <T> T invokeStatic(Class<T> type, Class<?> cls, String name,
            Class<?>[] paramTypes, Object[] args) {
        return invoke(type, cls, name, paramTypes, null, args);
    }

    private static Field findField(Class<?> cls, String name, boolean declared)
            throws NoSuchFieldException {
        Field field = declared ? cls.getDeclaredField(name) : cls.getField(name);
        field.setAccessible(true);
        return field;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }

    private static <T> T defaultValue(Class<T> type) {
        if (type != null && type.isPrimitive() && type != void.class) {
            return cast(Array.get(Array.newInstance(type, 1), 0));
        }
        return null;
    }
}
