/*
 * Renders a rectangle filled with a runtime shader loaded from a raw resource, scaled and rotated
 * about its center, to produce a circular border light. setSize records the shader layer sizes.
 * onDraw pushes the alpha, blending, brightness and centering-offset uniforms each frame. Nothing
 * is drawn until every layer size is nonzero.
 */
package com.vivo.fastrenderengine.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.canvasrender.CanvasRender.RectNode;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public final class CircleBorderLightNode extends RectNode {
    public final RuntimeShader borderShader;

    /**
     * Layer sizes, truncated to int; onDraw returns early while any of them is 0.
     */
    public int borderLightWidth;
    public int borderLightHeight;
    public int dispersionWidth;
    public int dispersionHeight;
    public float rotation = 0f;  // 旋转角度（弧度）
    public final boolean enableHdr = true;
    public final boolean linearBlending;
    public float blendAlpha = 0.3f;
    public float brightness = 1.74f;
    public float scale = 0.0f;
    public float alpha = 1.0f;
    public float globalAlpha = 1.0f;
    public CircleBorderLightNode(Context context, Paint paint) {
        super(paint);

        String shader = FileUtils.readTextFileFromRawResource(context, R.raw.circle_border_light_blend).trim();
        borderShader = new RuntimeShader(shader);
        mPaint.setShader(borderShader);

        linearBlending = true;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // The border light and dispersion layers are as large as the node.
        borderLightWidth = (int) width;
        borderLightHeight = (int) height;
        dispersionWidth = (int) width;
        dispersionHeight = (int) height;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (borderLightWidth == 0 || borderLightHeight == 0 ||
                dispersionWidth == 0 || dispersionHeight == 0) {
            return;
        }

        // Combined opacity; for example, alpha 0.5 and globalAlpha 1.0 give (int) 127.5 = 127.
        mPaint.setAlpha((int) (alpha * globalAlpha * 255));

        borderShader.setFloatUniform("uEnableHDR", enableHdr ? 1.f : 0.f);
        borderShader.setFloatUniform("uLinearBlending", linearBlending ? 1.f : 0.f);
        borderShader.setFloatUniform("uBlendAlpha", blendAlpha);
        borderShader.setFloatUniform("uBrightness", brightness);

        // These offsets center each layer in the node. Because setSize makes the layers as large
        // as the node, they come out as 0. A 300-wide layer in a 400-wide node would get an offset
        // of 50.
        float borderLightOffsetX = (mWidth - borderLightWidth) / 2.0f;
        float borderLightOffsetY = (mHeight - borderLightHeight) / 2.0f;
        borderShader.setFloatUniform("uBorderLightOffset", borderLightOffsetX, borderLightOffsetY);
        float dispersionOffsetX = (mWidth - dispersionWidth) / 2.0f;
        float dispersionOffsetY = (mHeight - dispersionHeight) / 2.0f;
        borderShader.setFloatUniform("uDispersionOffset", dispersionOffsetX, dispersionOffsetY);

        canvas.save();
        // scale starts at 0, which collapses the rectangle to nothing until it is raised; scale
        // 0.5 gives a 1.6x zoom about the center. rotation is held in radians and converted,
        // because Canvas.rotate takes degrees.
        canvas.scale(3.2f * scale, 3.2f * scale, mWidth / 2.0f, mHeight / 2.0f);
        canvas.rotate((float) Math.toDegrees(rotation), mWidth / 2.0f, mHeight / 2.0f);
        canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        canvas.restore();
    }
    /**
     * Clamps to [0, 1], so 1.3 becomes 1 and -0.2 becomes 0.
     */
    public final void setOpacity(float value) {
        if (value > 1.f) {
            value = 1.f;
        }
        if (value < 0.f) {
            value = 0.f;
        }
        alpha = value;
    }
}
