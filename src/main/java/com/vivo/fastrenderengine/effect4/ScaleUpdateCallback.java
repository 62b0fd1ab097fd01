/*
 * Animation update callback that sets both diffusion scales of a FadeRectNode's shader to half the
 * progress, so progress 1 gives 0.5, the value at which LateFadeUpdateCallback starts.
 */
package com.vivo.fastrenderengine.effect4;

import com.vivo.fastrenderengine.animation.Animation;

/**
 * 按进度的一半同时设置扩散宽高缩放
 *
 */
public final class ScaleUpdateCallback implements Animation.UpdateCallback {

    public final FadeRectNode owner;

    /**
     * 构造属性
     *
     * @param owner owner
     */
    public ScaleUpdateCallback(FadeRectNode owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(float progress) {
        owner.gradientShader.setDiffusionWidthScale(0.5f * progress);
        owner.gradientShader.setDiffusionHeightScale(0.5f * progress);
    }
}
