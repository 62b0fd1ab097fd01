/*
 * Surface light effect that initialises its light, an alpha animation and a diffusion-in
 * animation, and reports the diffusion end to the public endCallback field through
 * SurfaceEndCallback. Unlike DiffusionBlendEffect, it keeps the base draw with no offscreen layer.
 */
package com.vivo.fastrenderengine.lighteffect2;

import android.content.Context;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class DiffusionSurfaceLightEffect extends BaseSurfaceLightEffect {
    /**
     * Null by default; read only when the diffusion animation ends.
     */
    public Animation.EndCallback endCallback;

    public DiffusionSurfaceLightEffect(Context context) {
        super(context);
        initSurfaceLight();
        initAlphaAnimation();
        initDiffusionInAnimation(new SurfaceEndCallback(this));
        setDiffusionVisible(true);
    }

    public void setDiffusionVisible(boolean show) {
        // show=false sets both gradient fractions to 1, and show=true sets both to 0; the
        // constructor's call leaves them at 0.
        if (!show && this.mDiffusionInNode != null) {
            this.mDiffusionInNode.gradientShader.setStartFraction(1.0f);
            this.mDiffusionInNode.gradientShader.setFraction(1.0f);
        }
        if (show && this.mDiffusionInNode != null) {
            this.mDiffusionInNode.gradientShader.setStartFraction(0.0f);
            this.mDiffusionInNode.gradientShader.setFraction(0.0f);
        }
    }
}
