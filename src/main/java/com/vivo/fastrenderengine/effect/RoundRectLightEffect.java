/*
 * Overlays the base blur light with a round-rect node whose paint applies an edge-highlight shader
 * in DST_IN mode, so the shader's alpha masks what is already drawn. A size listener keeps the
 * node filling its bounds and fits the shader's arc inside them. setHdrInfo also pushes the ratio
 * to the blur node.
 */
package com.vivo.fastrenderengine.effect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.AmbientEdgeHighLightShader;
import com.vivo.fastrenderengine.lighteffect.AnimatedBlurLightEffect;
import com.vivo.fastrenderengine.utils.ScreenUtils;

public final class RoundRectLightEffect extends AnimatedBlurLightEffect {
    public final CanvasRender.RoundRectNode roundRectNode;
    public final AmbientEdgeHighLightShader gradientShader;

    public RoundRectLightEffect(Context context) {
        super(context, 201);
        initEffect();

        float strokeWidth = ScreenUtils.dp2px(context, 1.6f);
        gradientShader = new AmbientEdgeHighLightShader(context);
        gradientShader.setStrokeWidth(strokeWidth);
        gradientShader.setOpacity(0.4f);

        Paint paint = new Paint();
        paint.setShader(gradientShader);
        paint.setBlendMode(BlendMode.DST_IN);
        roundRectNode = new CanvasRender.RoundRectNode(paint);

        addNode(roundRectNode);
        roundRectNode.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
            roundRectNode.setPosition(0, 0);
            roundRectNode.setSize(width, height);
            gradientShader.setCenter(width / 2.f, height / 2.f);
            // The radius leaves room for the stroke; for example, 200x100 with a 4 px stroke gives
            // center (100, 50) and radius 48.
            gradientShader.setRadius((Math.min(width, height) - strokeWidth) / 2.f);
        });

        setHdrInfo(true, 1.2f);
        // The arc starts at 45 degrees and sweeps 180, so it covers half of the ring.
        gradientShader.setStartAngle(45);
        gradientShader.setSweepAngle(180);
    }

    @Override
    public final void setHdrInfo(boolean enableHdr, float hdrRatio) {
        super.setHdrInfo(enableHdr, hdrRatio);

        // When HDR is disabled, the blur node gets 1.0 instead of the given ratio.
        blurNode.setRenderNodeHdr(enableHdr ? hdrRatio : 1.0f);
    }
}
