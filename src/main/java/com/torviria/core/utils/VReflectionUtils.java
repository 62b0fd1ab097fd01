/*
 * Wraps Java reflection to reach platform and ROM classes and members outside the public SDK. Most
 * helpers catch exceptions and fall back to null, a caller-supplied default or doing nothing, so a
 * missing class or member goes unnoticed by the caller; invokeMethodAll instead rethrows whatever
 * fails. Field and method lookups start at the object's runtime class and climb superclasses,
 * stopping before Object. Build queries such as ROM version, OS name, overseas flag and corner
 * radius, plus some Method handles, are cached in static fields.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class VReflectionUtils {

    /**
     * -1 means not yet resolved; any later value above -1, including 0 from the property fallback,
     * is returned without another lookup.
     */
    private static float sRomVersion = -1.0f;
    private static Method sGetOsName = null;
    private static Method sGetRomVersion = null;
    private static Method sBaseCanvasSetNightMode = null;
    private static Method sViewSetNightMode = null;
    private static String sOsName = "";
    private static boolean sOverSeas = false;
    private static int sRRadius = 0;
    private static boolean sRRadiusHasInit = false;
    private static boolean isDomesticViewStyle = false;

    /**
     * Set only after a successful reflective query, so a failing query is retried on every call
     * while the last sOverSeas value, false at first, is returned.
     */
    private static boolean isInitOverSeas = false;

    public static float getRomVersion() {
        float romVersion = 0;
        try {
            if (sRomVersion > -1) {
                return sRomVersion;
            }
            if (sGetRomVersion == null) {
                Class<?> clz = Class.forName("android.os.FtBuild");
                sGetRomVersion = clz.getDeclaredMethod("getRomVersion");
            }
            // The cast unboxes a Float; any other result type throws and, like a missing class or
            // method, falls through to the property-based fallback.
            romVersion = (float) sGetRomVersion.invoke(null);
            sRomVersion = romVersion;
        } catch (Exception e) {
            VLogUtils.e("ReflectionUtils", "getRomVersion failed: ");
            // The fallback result is cached even when it is 0, so the reflective path is not tried
            // again.
            sRomVersion = getRomVersionByProperties();
        }
        return sRomVersion;
    }

    private static float getRomVersionByProperties() {
        String rom = VSystemPropertiesUtils.get("ro.vivo.os.version", "");
        if (VStringUtils.isEmpty(rom)) {
            rom = VSystemPropertiesUtils.get("ro.vivo.rom.version", "");
        }
        if (VStringUtils.isEmpty(rom)) {
            return 0;
        }
        // Only the segment after the first underscore is parsed: "ab_13.5" and "ab_13.5_c" both
        // give 13.5, "13.5" alone is parsed whole, and text that does not parse gives the default
        // 0.
        String[] split = rom.split("_");
        int length = VCollectionUtils.size(split);
        if (length >= 2) {
            return VStringUtils.parseFloat(split[1], 0);
        } else {
            return VStringUtils.parseFloat(rom, 0);
        }
    }

    public static boolean isOverSeas() {
        if (isDomesticViewStyle)
            return false;
        if (isInitOverSeas) {
            return sOverSeas;
        }
        try {
            Class<?> clz = Class.forName("android.os.FtBuild");
            Method m = clz.getDeclaredMethod("isOverSeas");
            sOverSeas = (boolean) m.invoke(null);
            VLogUtils.i("ReflectionUtils", "isOverSeas sOverSeas : " + sOverSeas);
            isInitOverSeas = true;
        } catch (Exception e) {
        }
        return sOverSeas;
    }

    public static void setNightMode(View view, int nightMode) {
        if (view != null) {
            try {
                // The handle is cached only once found; if the hidden method is absent the lookup
                // fails again on every call and the error is ignored.
                if (sViewSetNightMode == null) {
                    Class<?> viewClass = Class.forName("android.view.View");
                    sViewSetNightMode = viewClass.getDeclaredMethod("setNightMode", int.class);
                    sViewSetNightMode.setAccessible(true);
                }
                sViewSetNightMode.invoke(view, nightMode);
            } catch (Exception e) {
            }
        }
    }

    public static void setCanvasNightMode(Canvas canvas, int nightMode) {
        try {
            if (sBaseCanvasSetNightMode == null) {
                // Looked up on BaseCanvas, which Canvas extends, because getDeclaredMethod does
                // not see methods declared in a superclass; a null canvas makes invoke throw,
                // which is ignored.
                Class<?> canvasClass = Class.forName("android.graphics.BaseCanvas");
                sBaseCanvasSetNightMode = canvasClass.getDeclaredMethod("setNightMode", int.class);
                sBaseCanvasSetNightMode.setAccessible(true);
            }
            sBaseCanvasSetNightMode.invoke(canvas, nightMode);
        } catch (Exception e) {
        }
    }

    public static Object newInstance(String cls, Class<?>[] parameterTypes, Object[] parameters) {
        try {
            Class<?> clz = Class.forName(cls);
            Constructor<?> constructor = clz.getDeclaredConstructor(parameterTypes);
            // Any failure, including a missing class or constructor or an exception thrown by the
            // constructor, yields null.
            return constructor.newInstance(parameters);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 反射调用对象的方法
     *
     * @param target         方法所属对象
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @param args           参数值
     * @return 反射结果
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return invokeMethod(target, methodName, parameterTypes, args, null);
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args, Object defaultResult) {
        if (target == null) {
            return defaultResult;
        }

        // Lookup starts at the target's runtime class and climbs, so an inherited method is found;
        // a null Method makes the call below return defaultResult.
        Method declaredMethod = getDeclaredMethod(target, methodName, parameterTypes);

        Object result = invokeMethod(target, declaredMethod, args, defaultResult);

        return result;
    }

    public static Object invokeMethod(Object target, Method method, Object[] args) {
        return invokeMethod(target, method, args, null);
    }

    public static Object invokeMethod(Object target, Method method, Object[] args, Object defaultResult) {
        if (method != null) {
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                // Exceptions from setAccessible or from the invoked method itself become
                // defaultResult, but a void method or one returning null yields null, not
                // defaultResult.
                return method.invoke(target, args);
            } catch (Exception e) {
                return defaultResult;
            }
        }
        return defaultResult;
    }

    /*
     *Integer、Float、Double、Boolean 类型的参数按对应的基本类型查找方法，
     *其余参数按其实际类型查找；沿父类链向上查找。
     */
    public static Object invokeMethodAll(Object target, String methodName, Object... args) {
        Class cls = target.getClass();
        try {
            // Parameter types come from each argument's runtime class and must match the
            // declaration exactly, so a Long stays Long and will not find a long parameter, and a
            // subtype argument will not match a supertype parameter; a null argument throws
            // NullPointerException here.
            Class[] cl = new Class[args.length];
            for (int i = 0, len = args.length; i < len; i++) {
                if (args[i].getClass() == Integer.class) {
                    cl[i] = int.class;
                } else if (args[i].getClass() == Float.class) {
                    cl[i] = float.class;
                } else if (args[i].getClass() == Double.class) {
                    cl[i] = double.class;
                } else if (args[i].getClass() == Boolean.class) {
                    cl[i] = boolean.class;
                } else {
                    cl[i] = args[i].getClass();
                }
            }
            Method method = null;
            while (cls != Object.class) {
                try {
                    method = cls.getDeclaredMethod(methodName, cl);
                    if (method != null)
                        break;
                } catch (Exception e) {
                }
                cls = cls.getSuperclass();
            }
            if (method == null) {
                throw new android.util.AndroidRuntimeException("can not find method: " + methodName);
            } else {
                method.setAccessible(true);
                // Exceptions thrown by the called method arrive wrapped in
                // InvocationTargetException and are rethrown in that form, as is the not-found
                // error thrown inside this try.
                return method.invoke(target, args);
            }
        } catch (Throwable th) {
            // rethrow never returns; the throw keyword only tells the compiler this path ends, and
            // checked exceptions leave without being declared.
            throw com.torviria.core.utils.VReflectionUtils.rethrow(th);
        }

    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return invokeStaticMethod(className, methodName, parameterTypes, args, null);
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args, Object defaultResult) {
        try {
            Class<?> clz = Class.forName(className);
            // The lookup also climbs superclasses; invoking an instance method with a null
            // receiver throws, which is caught and turns into defaultResult like any other
            // failure.
            Method m = getDeclaredMethodByClass(clz, methodName, parameterTypes);
            if (m != null) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        } catch (Exception e) {
        }
        return defaultResult;
    }

    public static Object getDeclaredFieldValue(Object target, String name) {
        return getDeclaredFieldValue(target, name, null);
    }

    public static Object getDeclaredFieldValue(Object target, String name, Object defaultResult) {
        Field field = getDeclaredField(target, name);
        if (field == null) {
            return defaultResult;
        }
        field.setAccessible(true);
        try {
            return field.get(target);
        } catch (Exception e) {
        }
        return defaultResult;
    }

    public static Object getStaticFieldValue(String className, String name) {
        return getStaticFieldValue(className, name, null);
    }

    public static Object getStaticFieldValue(String className, String name, Object defaultResult) {
        try {
            Class<?> cls = Class.forName(className);
            // A missing field leaves f null, and the resulting NullPointerException is caught, so
            // a missing class and a missing field both return defaultResult; an instance field
            // fails the same way because the receiver is null.
            Field f = getDeclaredFieldByClazz(cls, name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
        }
        return defaultResult;
    }

    public static void setFieldValue(Object target, String name, Object value) {
        Field field = getDeclaredField(target, name);
        if (field == null) {
            return;
        }
        field.setAccessible(true);
        try {
            // Failures such as a value of the wrong type are ignored, leaving the field unchanged.
            field.set(target, value);
        } catch (Exception e) {
        }
    }

    public static Field getDeclaredField(Object target, String name) {
        if (target == null) {
            return null;
        }
        Field field = getDeclaredFieldByClazz(target.getClass(), name);

        return field;
    }

    public static Field getDeclaredFieldByClazz(Class clazz, String name) {
        // Returns the declaration nearest the runtime class, so a subclass field hides a
        // superclass field of the same name; starting at Object returns null at once.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
            }
            clazz = clazz.getSuperclass();

        }
        return null;
    }

    public static Method getDeclaredMethod(Object target, String methodName, Class<?>... parameterTypes) {
        if (target == null) {
            return null;
        }

        Method method = getDeclaredMethodByClass(target.getClass(), methodName, parameterTypes);
        return method;
    }

    public static Method getDeclaredMethodByClass(Class clazz, String methodName, Class<?>[] parameterTypes) {
        // Also stops at null, so a search starting from an interface ends with null when the
        // interface does not declare the method.
        while (clazz != null && clazz != Object.class) {
            try {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    public static Class classForName(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (Exception e) {
        }
        return null;
    }

    public static String getOsName() {
        try {
            if (!TextUtils.isEmpty(sOsName)) {
                return sOsName;
            }
            if (sGetOsName == null) {
                Class<?> clz = Class.forName("android.os.FtBuild");
                sGetOsName = clz.getDeclaredMethod("getOsName");
            }
            // If the call returns null the next call queries again; if it throws, the fixed
            // fallback name is cached and reflection is never retried.
            String osName = (String) sGetOsName.invoke(null);
            sOsName = osName;
        } catch (Exception e) {
            sOsName = "Funtouch";
        }
        return sOsName;
    }

    public static int getRRadius(Context mContext) {
        try {
            // Queries only while unset; a failed query leaves the flag false and the radius 0, so
            // it is retried on the next call, while the result of the first successful query, from
            // whichever method was chosen then, is kept for all later calls.
            if (!sRRadiusHasInit && sRRadius == 0) {
                Class deviceInfoClass = Class.forName("android.util.FtDeviceInfo");
                String methodName = "getUpRoundRaidus";
                if (VDeviceUtils.isFold()) {//检测是否是折叠屏
                    methodName = "getFoldedUpRoundRaidus";
                }
                Method method = deviceInfoClass.getDeclaredMethod(methodName, Context.class);
                method.setAccessible(true);
                // The method is invoked on a fresh instance made with the class's no-argument
                // constructor, with the given context as its argument; the cast expects an Integer
                // result.
                sRRadius = (int) method.invoke(deviceInfoClass.newInstance(), mContext);
                sRRadiusHasInit = true;
                return sRRadius;
            } else {
                return sRRadius;
            }
        } catch (Exception e) {
            VLogUtils.d("ReflectionUtils", "getRRadius stackTrace:" + e);
        }
        return sRRadius;
    }

    // 不声明受检异常地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // T is erased, so the cast checks nothing at run time and th propagates as the same
        // object; the RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) th;
    }
}
