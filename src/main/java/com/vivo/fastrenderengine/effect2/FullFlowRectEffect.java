/*
 * Draws a rect filled by an arc-masked gradient shader that covers angles 136 to 340 with width 30
 * at 30% alpha, and the rect reaches 100px past the canvas on every side. Each shape change calls
 * refresh, which resizes the rect and recentres the shader. A long-running animation keeps
 * refreshing the colour plate, and draw wraps everything in a layer with the same 100px margin.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.ArcMaskShader;
import com.vivo.fastrenderengine.lighteffect.ColorPlateOuterGrowLightEffect;
import com.vivo.systemlighteffect.base.Refreshable;

public final class FullFlowRectEffect extends ColorPlateOuterGrowLightEffect implements Refreshable {
    public final CanvasRender.RectNode rectNode;
    public float alpha = 0.3f;
    public int gradientStart = 136;
    public int gradientEnd = 340;
    public int gradientWidth = 30;
    public int offset = 0;
    public final ArcMaskShader gradientShader = new ArcMaskShader(mContext);

    public FullFlowRectEffect(Context ctx) {
        super(ctx, 201);
        // The constructor reads the arc range and width once; later changes to these public fields
        // are not passed on to the shader.
        this.gradientShader.setArcRange(this.gradientStart, this.gradientEnd, false);
        this.gradientShader.setSize(this.gradientWidth);
        Paint gradientPaint = new Paint();
        gradientPaint.setShader(this.gradientShader);
        this.rectNode = new CanvasRender.RectNode(gradientPaint);
        this.gradientShader.setAlpha(this.alpha * 1.0f);
        addNode(this.rectNode);
        initNodes();
        setOnShapeChangedListener(this);
        addAnimation(2000, new Animation(0, Integer.MAX_VALUE, this::refreshColorPlate));
    }

    /**
     * Left empty, so night mode and HDR leave this effect unchanged.
     */
    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
    }

    @Override
    public final void refresh() {
        // The rect extends 100px beyond the canvas on every side so the glow is not clipped
        this.rectNode.setPosition(-100.0f, -100.0f);
        this.rectNode.setSize(this.mCanvasWidth + 200.0f, this.mCanvasHeight + 200.0f);
        // The centre is the middle of the enlarged rect: for a 1080×2400 canvas the rect is
        // 1280×2600 and the centre is 640,1300.
        this.gradientShader.setCenter((this.mCanvasWidth + 200.0f) / 2.0f, (this.mCanvasHeight + 200.0f) / 2.0f);
        // The radius is half the effect's own width, not half the canvas width.
        this.gradientShader.setRadius(getWidth() / 2.0f);
        updateLayout();
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(getLeft() - 100.0f, getTop() - 100.0f, getRight() + 100.0f, getBottom() + 100.0f, null, 31);
        super.draw(canvas);
        canvas.restore();
    }
}
