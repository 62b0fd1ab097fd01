/*
 * Rectangle node whose paint uses a BackgroundDiffusionInShader with DST_IN blending, so it masks
 * what is already drawn beneath it in the layer. startAnimation registers four animations under id
 * 1003 on the given effect. Their callbacks (scale, early width, late scale, late width) mutate
 * this node's shader through the public owner field, reading the radius fields below.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.BackgroundDiffusionInShader;
import com.vivo.systemlighteffect.base.BaseLightEffect;

/**
 * 以 DST_IN 混合的扩散遮罩矩形节点
 *
 */
public final class FadeRectNode extends CanvasRender.RectNode {

    /**
     * Radii read by the width callbacks: AlphaLerpUpdateCallback uses startRadius and midRadius,
     * and BlurLerpUpdateCallback uses midRadius and maxRadius.
     */
    public float startRadius = 200f;
    public float midRadius = 200f;
    public float maxRadius = 400f;
    public final BackgroundDiffusionInShader gradientShader;

    public FadeRectNode(Context context) {
        super(new Paint());
        gradientShader = new BackgroundDiffusionInShader(context);
        gradientShader.setBlackColor(0xff000000);
        mPaint.setShader(gradientShader);
        // DST_IN keeps the destination only where the shader output is opaque, so this node works
        // as a mask.
        mPaint.setBlendMode(BlendMode.DST_IN);
    }

    /**
     * Adds all four animations under id 1003 on the given effect. Only the LateFadeUpdateCallback
     * animation carries an end callback, wrapped so mainEndCallback may be null. The diffusion
     * scale goes from 0 to 0.5 in the ScaleUpdateCallback animation and from 0.5 to 1 in the
     * LateFadeUpdateCallback animation.
     */
    public final void startAnimation(BaseLightEffect effect, Animation.EndCallback mainEndCallback) {
        Interpolator interpolator1 = new PathInterpolator(0.78f, 0.0f, 0.92f, 0.47f);
        effect.addAnimation(1003,
                new Animation(0, 500, interpolator1, new ScaleUpdateCallback(this)));
        Interpolator interpolator2 = new PathInterpolator(0.44f, 0.0f, 0.76f, 0.0f);
        effect.addAnimation(1003,
                new Animation(0, 250 , interpolator2, new AlphaLerpUpdateCallback(this)));
        Interpolator interpolator3 = new PathInterpolator(0.07f, 0.14f, 0.25f, 1.0f);
        effect.addAnimation(1003,
                new Animation(500, 750, interpolator3, null,
                        new LateFadeUpdateCallback(this), new EndCallbackWrapper(mainEndCallback)));
        Interpolator interpolator4 = new PathInterpolator(0.51f, 0.33f, 0.74f, 0.87f);
        effect.addAnimation(1003,
                new Animation(250, 250 , interpolator4, new BlurLerpUpdateCallback(this)));
    }

}
