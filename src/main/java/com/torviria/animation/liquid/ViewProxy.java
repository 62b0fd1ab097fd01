/*
 * Wraps one View and calls three leash operations on it through reflection, so callers get plain
 * methods instead of handling lookup and reflection errors. Each public method resolves its target
 * through getMethod, which caches the Method by name, and then invokes it on the wrapped view. Any
 * failure, including a method View does not have, is logged and swallowed: the call returns null
 * or does nothing.
 */
package com.torviria.animation.liquid;

import android.view.SurfaceControl;
import android.view.View;

import com.torviria.animation.utils.LogKit;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 代理类，封装对 View 的反射调用
 */
public class ViewProxy {

    private final View mView;
    /**
     * Keyed by method name alone; ConcurrentHashMap lets callers on different threads share the
     * cache without locking.
     */
    private final Map mMethodsMap = new ConcurrentHashMap();

    public ViewProxy(View view) {
        mView = view;
    }

    private Method getMethod(String methodName, Class... parameters) throws NoSuchMethodException {
        Method method = (Method) mMethodsMap.get(methodName);
        if (method == null) {
            // getMethod finds only public methods, including inherited ones; on a miss it throws
            // NoSuchMethodException, which each caller catches and logs.
            method = View.class.getMethod(methodName, parameters);
            mMethodsMap.put(methodName, method);
        }
        return method;
    }

    public SurfaceControl createRootWindowAnimationLeash() {
        try {
            Method method = getMethod("createRootWindowAnimationLeash");
            return (SurfaceControl) method.invoke(mView);
        } catch (Exception e) {
            LogKit.w("ViewProxy", "createRootWindowAnimationLeash failed: " + e);
        }
        // Null here means the leash could not be created; WindowAnimationTarget stores the result
        // as it is.
        return null;
    }

    public void destroyRootWindowAnimationLeash() {
        try {
            Method method = getMethod("destroyRootWindowAnimationLeash");
            method.invoke(mView);
        } catch (Exception e) {
            LogKit.w("ViewProxy", "destroyRootWindowAnimationLeash failed: " + e);
        }
    }

    public void updateWindowAnimationLeashPosition(int x, int y,
                                                    float scaleX, float scaleY,
                                                    float pivotX, float pivotY) {
        try {
            Method method = getMethod("updateWindowAnimationLeashPosition", int.class, int.class, float.class, float.class, float.class, float.class);
            method.invoke(mView, x, y, scaleX, scaleY, pivotX, pivotY);
        } catch (Exception e) {
            LogKit.w("ViewProxy", "updateWindowAnimationLeashPosition(x,y,sx,sy,px,py) failed: " + e);
        }
    }
}
