/*
 * Draws the base class's animated blur light as an edge glow that shows only where the canvas
 * already has pixels, by rendering it into a layer that is composited with SRC_IN. The constructor
 * sets the blur radius and HDR, and adds the effect to the base class's shape listeners. setBounds
 * lays out the plate relative to the first width it sees, and setHdrInfo keeps the layer paint and
 * the blur node on the same HDR ratio.
 */
package com.vivo.fastrenderengine.effect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.lighteffect.AnimatedBlurLightEffect;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;

public final class BlendEdgeLightEffect extends AnimatedBlurLightEffect implements HighlightListener {
    private static final String TAG = "BlendEdgeLightEffect";

    /**
     * Latched from the first setBounds call while it is still 0 or less, so every later width is
     * laid out against that first one.
     */
    public float baseWidth;
    public final Paint paint = new Paint();

    public BlendEdgeLightEffect(Context context) {
        super(context, 101);

        clipEnabled = false;
        initEffect();
        renderer.setBlurRadius(14.f);

        paint.setBlendMode(BlendMode.SRC_IN);

        setHdrInfo(true, 1.4f);
        shapeListeners.add(this);
    }

    @Override
    public final void setAlpha2(int alpha) {

    }

    @Override
    public final void setBounds(float left, float top, float width, float height) {
        if (baseWidth <= 0) {
            baseWidth = width;
        }
        LogUtils.d(TAG, "[setScaleRatio] width:" + baseWidth + ",innerWidth:" + width);

        renderer.layoutPlate(baseWidth, 1.f, width, getScreenWidth());
    }

    @Override
    public final void draw(Canvas canvas) {
        // The layer paint's SRC_IN mode keeps the light only where the content below already has
        // coverage when the layer is restored.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void setHdrInfo(boolean enableHdr, float ratio) {
        super.setHdrInfo(enableHdr, ratio);

        // When HDR is off, both the paint and the blur node get a ratio of 1.0 instead of the
        // passed ratio.
        ViewHdrUtils.setHdrInfo(paint, enableHdr, enableHdr ? ratio : 1.0f);
        if (blurNode != null) {
            blurNode.setRenderNodeHdr(enableHdr ? ratio : 1.0f);
            LogUtils.d(TAG, "setHdr:" + ratio);
        } else {
            LogUtils.w(TAG, "setHdr but mBlurNode is null");
        }
    }
}
