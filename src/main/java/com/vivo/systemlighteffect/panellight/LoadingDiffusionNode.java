/*
 * Rectangle render node whose paint carries a LoadingDiffusionShader with DST_IN blending, so it
 * keeps what is already drawn beneath only where the shader's alpha allows. frameCount starts at
 * zero; LoadingDiffusionEffect's looping animation advances it.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.LoadingDiffusionShader;

public class LoadingDiffusionNode extends CanvasRender.RectNode {
    public int frameCount;
    public final LoadingDiffusionShader gradientShader;

    public LoadingDiffusionNode(Context context) {
        super(new Paint());
        frameCount = 0;
        gradientShader = new LoadingDiffusionShader(context);
        gradientShader.setBlackColor(Color.BLACK);
        this.mPaint.setShader(gradientShader);
        this.mPaint.setBlendMode(BlendMode.DST_IN);
    }
}
