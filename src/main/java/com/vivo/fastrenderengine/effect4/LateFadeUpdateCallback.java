/*
 * Animation update callback for the late phase of a FadeRectNode's diffusion, setting the shader's
 * width and height scales to 0.5 + 0.5 × progress.
 */
package com.vivo.fastrenderengine.effect4;

import com.vivo.fastrenderengine.animation.Animation;

/**
 * 后半段扩散缩放更新，缩放从 0.5 到 1.0
 *
 */
public final class LateFadeUpdateCallback implements Animation.UpdateCallback {

    public final FadeRectNode owner;

    /**
     * 构造
     *
     * @param owner owner
     */
    public LateFadeUpdateCallback(FadeRectNode owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(float progress) {
        // Non-positive progress is skipped; progress 0.5 gives a scale of 0.75 and progress 1
        // gives 1.
        if (progress > 0) {
            owner.gradientShader.setDiffusionWidthScale(0.5f * progress + 0.5f);
            owner.gradientShader.setDiffusionHeightScale(0.5f * progress + 0.5f);
        }
    }
}
