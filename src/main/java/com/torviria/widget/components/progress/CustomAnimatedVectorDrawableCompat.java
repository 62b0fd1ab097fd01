/*
 * Wraps an animated vector drawable loaded under a given theme. A static factory picks an
 * AndroidX-backed subclass or this platform-backed class, depending on which drawable class can be
 * loaded at runtime. The constructor builds the drawable through an overridable hook, so a
 * subclass changes the drawable type by overriding that hook and mutate(). Callers fetch the
 * drawable with mutate() and may pass it to setAnimatedCallBack, which here makes a platform
 * drawable restart each time it ends.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.VLogUtils;

/**
 * 自定义矢量动画管理类: 动画播放结束后重新播放
 */
public class CustomAnimatedVectorDrawableCompat {
    public Context mContext;
    public Drawable mAnimatedVectorDrawable;

    public CustomAnimatedVectorDrawableCompat(Context context, int theme, int resId) {
        this.mContext = context;
        // The hook runs from the constructor, so an override executes before any field
        // initializers of a subclass.
        this.mAnimatedVectorDrawable = initCustomAnimatedVectorDrawable(context, theme, resId);
    }

    protected Drawable initCustomAnimatedVectorDrawable(Context context, int theme, int resId) {
        Context themeContext = new ContextThemeWrapper(context, theme);
        // The resource resolves theme attributes against the wrapper's theme, and mutate() gives
        // this copy its own state, so later changes do not reach other drawables loaded from the
        // same resource.
        return (AnimatedVectorDrawable) ((AnimatedVectorDrawable) context.getResources().getDrawable(resId, themeContext.getTheme())).mutate();
    }

    public static CustomAnimatedVectorDrawableCompat createCustomAnimatedVectorDrawableCompat(Context context, int theme, int resId) {
        CustomAnimatedVectorDrawableCompat customAnimatedVectorDrawableCompat = null;
        try {
            String vCustomAnimatedVectorDrawableCompatClass = "androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat";
            // Class.forName throws when the AndroidX class is absent; that exception, or one from
            // the subclass constructor, lands in the catch, which then tries the platform class.
            String name = Class.forName(vCustomAnimatedVectorDrawableCompatClass).getName();
            if (!TextUtils.isEmpty(name)) {
                return new VCustomAnimatedVectorDrawableCompat(context, theme, resId);
            }
        } catch (Exception err) {
            VLogUtils.e("VCustomAnimatedVectorDrawableCompat createCustomAnimatable2Compat error:" + err);
            try {
                String animatableClass = "android.graphics.drawable.AnimatedVectorDrawable";
                String name = Class.forName(animatableClass).getName();
                if (!TextUtils.isEmpty(name)) {
                    customAnimatedVectorDrawableCompat = new CustomAnimatedVectorDrawableCompat(context, theme, resId);
                }
            } catch (Exception er) {
                VLogUtils.e("CustomAnimatable2Compat createCustomAnimatable2Compat error:" + er);
            }
        }
        // Stays null when both lookups fail, so callers get null rather than an exception.
        return customAnimatedVectorDrawableCompat;
    }

    /**
     * 获取要处理的矢量动画对象
     */
    public Drawable mutate() {
        return (AnimatedVectorDrawable) mAnimatedVectorDrawable.mutate();
    }

    /**
     * 设置要处理的矢量动画动画回调器
     */
    public void setAnimatedCallBack(Drawable animatedCallBack) {
        VLogUtils.d("CustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + animatedCallBack);
        // Only platform drawables get the looping callback; any other drawable is just logged.
        if (animatedCallBack instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable avd = (AnimatedVectorDrawable) animatedCallBack;
            avd.start();
            // Clearing first keeps repeated calls from stacking several restart callbacks on the
            // same drawable.
            avd.clearAnimationCallbacks();
            avd.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    // 动画播放结束则重新播放
                    ((AnimatedVectorDrawable) drawable).start();
                }
            });
        }
    }

    public void clearAnimated(Drawable animatable) {
    }

    public void setAnimatorStrokeColorByPathName(String pathName, int color) {
    }
}
