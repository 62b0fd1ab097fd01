/*
 * Keeps one process-wide weak reference to a Context and fills it lazily from the first View or
 * Window passed to getContext, so the Context is not held alive. getContext replaces the reference
 * only when it is null or its Context has been collected. setContext always overwrites it.
 */
package com.torviria.animation.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

public abstract class AnimatorUtils {

    /**
     * 上下文
     */
    public static WeakReference mContextWeakReference;

    /**
     * 获取上下文
     *
     * @param object 对象
     */
    public static void getContext(Object object) {
        if (object == null) {
            return;
        }
        // Any other object type, or a null Context from the View or Window, leaves the reference
        // unchanged.
        if (mContextWeakReference == null || mContextWeakReference.get() == null) {
            Context context = null;
            if (object instanceof View) {
                context = ((View) object).getContext();
            } else if (object instanceof Window) {
                context = ((Window) object).getContext();
            }
            if (context != null) {
                setContext(context);
            }
        }
    }

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    public static void setContext(Context context) {
        LogKit.d("AnimatorUtils", "setContext");
        mContextWeakReference = new WeakReference(context);
    }

}
