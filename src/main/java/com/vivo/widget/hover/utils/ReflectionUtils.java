/*
 * Calls hidden framework and title-view methods through reflection and logs exceptions instead of
 * throwing them, so a missing method leaves the call without effect.
 * ViewGroup.interceptPointerIcon and InputManager.setPointerIconType are resolved once and cached
 * in static fields. The remaining calls go through invokeMethod or invokeNoArgMethod, which
 * resolve the method again on every call. getFirstHoverChild is the only call that returns a
 * value, and it yields null when the lookup or the call fails.
 */
package com.vivo.widget.hover.utils;

import android.hardware.input.InputManager;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.HoverEffect;

import java.lang.reflect.Method;

public abstract class ReflectionUtils {
    /**
     * 断开指针穿透
     * @param viewGroup
     */
    private static Method interceptPointerIcon;
    /**
     * The Method is looked up only while the cache is empty, so a failed lookup is retried on the
     * next call and a successful one is reused.
     */
    public static void interceptPointerIcon(ViewGroup viewGroup, boolean value){
        Method method;
        try {
            if(interceptPointerIcon == null){
                Class clazz = Class.forName("android.view.ViewGroup");
                method = clazz.getDeclaredMethod("interceptPointerIcon", new Class[]{boolean.class});
                method.setAccessible(true);
                interceptPointerIcon = method;
            }
            method = interceptPointerIcon;
            method.invoke(viewGroup,value);
        } catch (Throwable e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     *关闭TitleView的HoverView
     */
    public static void disableBbkTitleViewHover(Object obj){
        invokeMethod("com.vivo.common.BbkTitleView","enableHover",boolean.class,obj,false);
    }

    /**
     * 设置UI主题模式
     * @param obj
     * @param value
     */
    public static void setNightMode(View obj,int value){
        invokeMethod("android.view.View","setNightMode",int.class,obj,value);
    }

    /**
     * 修改TitleView的HoverStyle
     * @param obj
     * @param value
     */
    public static void setHoverEffect(View obj,HoverEffect value){
        // The lookup passes HoverEffect as the parameter type, so the target must declare
        // setHoverEffect with exactly that type.
        invokeMethod("com.vivo.widget.title.VivoTitleView","setHoverEffect",HoverEffect.class,obj,value);
    }

    /**
     * 通过反射调用隐藏的setPointerIconType
     * @param obj
     * @param value
     */
    public static void setPointerIcon(InputManager obj,int value){
        Method method;
        try {
            if(setPointerIconType == null){
                Class clazz = Class.forName("android.hardware.input.InputManager");
                method = clazz.getDeclaredMethod("setPointerIconType", new Class[]{int.class});
                method.setAccessible(true);
                setPointerIconType = method;
            }
            method = setPointerIconType;
            method.invoke(obj,value);
        } catch (Throwable e) {
            LogUtils.e(e.toString());
        }
    }
    private static Method setPointerIconType;


    /**
     * 拿到ViewGroup的第一个Hover子View
     * @param viewGroup
     */
    public static View getFirstHoverChild(ViewGroup viewGroup){
        Object obj = invokeNoArgMethod("android.view.ViewGroup","getFirstHoverChild",viewGroup);
        if(obj != null){
            return (View) obj;
        } else {
            return null;
        }
    }

    /**
     * 反射
     * @param className
     * @param methodName
     * @param clazz
     * @param obj
     * @param value
     */
    private static void invokeMethod(String className, String methodName, Class clazz, Object obj,Object value){
        try {
            Class clazz1 = Class.forName(className);
            // getDeclaredMethod matches only methods declared by the named class itself, and
            // invoke rejects an obj that is not an instance of that class; either failure is
            // logged and nothing happens.
            Method method = clazz1.getDeclaredMethod(methodName, new Class[]{clazz});
            method.setAccessible(true);
            method.invoke(obj,value);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * 反射调用无参方法并返回结果
     */
    private static Object invokeNoArgMethod(String className, String methodName, Object obj){
        try {
            Class clazz1 = Class.forName(className);
            Method method = clazz1.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // Returns the hidden method's own result, which may itself be null; the catch also
            // turns lookup or call failures into null.
            return method.invoke(obj);
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return null;
        }
    }
}
