package com.vivo.fastrenderengine.utils;

import com.torviria.core.utils.VReflectionUtils;

import java.lang.reflect.Method;

/**
 * The engine's reflection calls on vendor-only members, handed on to VReflectionUtils.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * Returns null when the target is null or has no such method.
     */
    public static Method getDeclaredMethod(Object target, String methodName, Class<?>... parameterTypes) {
        return VReflectionUtils.getDeclaredMethod(target, methodName, parameterTypes);
    }

    /**
     * Failures are swallowed and give null.
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return VReflectionUtils.invokeMethod(target, methodName, parameterTypes, args);
    }

    /**
     * Finds the method from the arguments' types (boxed numbers and booleans as primitives) up the
     * class chain. A missing method throws, so callers catch.
     */
    public static Object invokeMethodAll(Object target, String methodName, Object... args) {
        return VReflectionUtils.invokeMethodAll(target, methodName, args);
    }

    /**
     * Calls a static method whose parameter types are the arguments' types, boxed numbers and
     * booleans taken as primitives. Failures give null.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = args[i].getClass();
            if (type == Integer.class) {
                type = int.class;
            } else if (type == Long.class) {
                type = long.class;
            } else if (type == Float.class) {
                type = float.class;
            } else if (type == Double.class) {
                type = double.class;
            } else if (type == Boolean.class) {
                type = boolean.class;
            }
            types[i] = type;
        }
        return VReflectionUtils.invokeStaticMethod(className, methodName, types, args);
    }
}
