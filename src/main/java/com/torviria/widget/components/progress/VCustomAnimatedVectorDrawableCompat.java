/*
 * Backs CustomAnimatedVectorDrawableCompat with an AndroidX AnimatedVectorDrawableCompat, which
 * the parent's factory picks when that class can be loaded. It replaces the construction hook and
 * mutate() with versions for the compat type. It also replaces the looping callback with a log
 * call, so drawables made here do not restart themselves through setAnimatedCallBack.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.VLogUtils;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

class VCustomAnimatedVectorDrawableCompat extends CustomAnimatedVectorDrawableCompat {

    public VCustomAnimatedVectorDrawableCompat(Context context, int theme, int resId) {
        super(context, theme, resId);
    }

    @Override
    protected Drawable initCustomAnimatedVectorDrawable(Context context, int theme, int resId) {
        Context themeContext = new ContextThemeWrapper(context, theme);
        // Loading through the themed wrapper makes the resource resolve theme attributes against
        // the given theme.
        return (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(themeContext, resId).mutate();

    }

    @Override
    public Drawable mutate() {
        // Overridden because the field holds a compat drawable, which the parent's cast to the
        // platform type would reject.
        return (AnimatedVectorDrawableCompat) mAnimatedVectorDrawable.mutate();
    }

    @Override
    public void clearAnimated(Drawable animatable) {
    }

    @Override
    public void setAnimatedCallBack(Drawable animatedCallBack) {
        VLogUtils.d("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + animatedCallBack);
    }

    @Override
    public void setAnimatorStrokeColorByPathName(String pathName, int color) {
    }
}
