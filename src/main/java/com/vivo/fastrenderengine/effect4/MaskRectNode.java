/*
 * A rectangle node that acts as a mask: its paint draws a CircleGradientShader with DST_IN, so
 * drawing it keeps the pixels already beneath it only where the gradient has alpha. setPosition
 * and setSize pass the node's left, top and size to the shader so the gradient stays aligned with
 * the rectangle.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.CircleGradientShader;

public final class MaskRectNode extends CanvasRender.RectNode {
    public final CircleGradientShader maskShader;

    public MaskRectNode(Context context) {
        super(new Paint());

        maskShader = new CircleGradientShader(context);
        mPaint.setShader(maskShader);
        // note：此处是反向作用，再次重申了[前景][背景]的概念
        mPaint.setBlendMode(BlendMode.DST_IN);
    }

    @Override
    public final void setPosition(float px, float py) {
        super.setPosition(px, py);
        maskShader.setLeft(px);
        maskShader.setTop(py);
    }

    @Override
    public final void setSize(float width, float height) {
        super.setSize(width, height);
        maskShader.setResolution(width, height);
    }
}
