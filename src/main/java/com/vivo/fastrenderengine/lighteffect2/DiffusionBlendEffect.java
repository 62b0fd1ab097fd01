/*
 * Surface light effect that sets up its light, an alpha animation and a diffusion-in animation,
 * then draws everything inside an offscreen layer composited with DST_OVER. The end of the
 * diffusion animation reaches the public endCallback field through DiffusionEndCallback. That
 * field is read only when the animation ends, so it can be set after construction.
 */
package com.vivo.fastrenderengine.lighteffect2;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class DiffusionBlendEffect extends BaseSurfaceLightEffect {
    /**
     * Null means nobody is notified when the diffusion animation ends.
     */
    public Animation.EndCallback endCallback;
    public final Paint blendPaint = new Paint();

    public DiffusionBlendEffect(Context context) {
        super(context);
        initSurfaceLight();
        initAlphaAnimation();
        initDiffusionInAnimation(new DiffusionEndCallback(this));
        setDiffusionVisible(true);
        this.blendPaint.setBlendMode(BlendMode.DST_OVER);
    }

    public void setDiffusionVisible(boolean show) {
        // show=false sets both gradient fractions to 1, and show=true sets both to 0. While there
        // is no diffusion node, the call changes nothing.
        if (!show && this.mDiffusionInNode != null) {
            this.mDiffusionInNode.gradientShader.setStartFraction(1.0f);
            this.mDiffusionInNode.gradientShader.setFraction(1.0f);
        }
        if (show && this.mDiffusionInNode != null) {
            this.mDiffusionInNode.gradientShader.setStartFraction(0.0f);
            this.mDiffusionInNode.gradientShader.setFraction(0.0f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The base drawing goes into a full-canvas layer; on restore, DST_OVER places that layer
        // beneath whatever the canvas already held.
        canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), this.blendPaint);
        super.draw(canvas);
        canvas.restore();
    }
}
