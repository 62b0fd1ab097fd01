/*
 * Masks a surface-light effect with a directional gradient. A full-size rect node is painted with
 * a MoonGradientShader in DST_IN mode, so content drawn before it keeps alpha only where the
 * gradient is opaque. draw isolates this in its own layer. onSizeChanged resizes both the node and
 * the shader and reapplies the angle and both ratios.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.MoonGradientShader;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class FadeSurfaceLightEffect extends BaseSurfaceLightEffect {
    public final Paint paint;
    public final CanvasRender.RectNode rectNode;
    public final MoonGradientShader shader;
    public final float fadeStart = 0.8f;
    public final float fadeEnd = 1.1f;
    public float gradientAngle = 225.f;

    public FadeSurfaceLightEffect(Context context) {
        super(context);
        initSurfaceLight();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // DST_IN scales what is already in the layer by the source alpha, so this node acts as a
        // mask, not as added color.
        paint.setBlendMode(BlendMode.DST_IN);
        shader = new MoonGradientShader(context);
        paint.setShader(shader);
        rectNode = new CanvasRender.RectNode(paint);
        addNode(rectNode);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (rectNode != null) {
            // Without this layer, DST_IN would also erase whatever lies beneath the view on the
            // canvas.
            canvas.saveLayer(0.0f, 0.0f, rectNode.getWidth(), rectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (rectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rectNode != null) {
            // Unlike the padded effects, the mask covers the full w by h with no padding removed.
            rectNode.setSize(w, h);
        }
        if (shader != null) {
            shader.setSize(w, h);
            shader.setAngle(gradientAngle);
            // fadeStart 0.8 goes in as the gradient ratio and fadeEnd 1.1 as the ratio, together
            // with the 225 degree angle.
            shader.setGradientRatio(fadeStart);
            shader.setRatio(fadeEnd);
        }
    }

}
