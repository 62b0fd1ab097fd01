/*
 * Applies translation, pivot and scale straight to a wrapped View's properties, so each change
 * takes effect at once; commit, reset, release and both leash calls do nothing.
 */
package com.torviria.animation.liquid;

import android.view.View;

/**
 * 普通 View 对象的动画实现
 *
 * 直接设置 View 的平移、缩放和轴心属性。
 */
public class ViewAnimationTarget implements VLiquidAnimationTarget {
    private final View mViewTarget;

    public ViewAnimationTarget(View viewTarget) {
        this.mViewTarget = viewTarget;
    }

    @Override
    public void applyTranslation(float translationX, float translationY) {
        mViewTarget.setTranslationX(translationX);
        mViewTarget.setTranslationY(translationY);
    }

    @Override
    public void applyScale(float scaleX, float scaleY, float pivotX, float pivotY) {
        mViewTarget.setPivotX(pivotX);
        mViewTarget.setPivotY(pivotY);
        mViewTarget.setScaleX(scaleX);
        mViewTarget.setScaleY(scaleY);
    }

    @Override
    public void forceResetTransform() {

    }

    /**
     * Nothing to flush, since the setters above have already changed the View.
     */
    @Override
    public void commitTransform() {

    }

    @Override
    public int getWidth() {
        // Reports the laid-out width, 0 before layout, which puts a default centre pivot at 0.
        return mViewTarget.getWidth();
    }

    @Override
    public int getHeight() {
        return mViewTarget.getHeight();
    }

    /**
     * 获取底层 View 对象
     */
    public View getView() {
        return mViewTarget;
    }

    @Override
    public void release() {
    }

    @Override
    public void createRootWindowAnimationLeash() {

    }

    @Override
    public void destroyRootWindowAnimationLeash() {

    }
}
