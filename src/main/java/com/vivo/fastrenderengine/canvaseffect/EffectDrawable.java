/*
 * Keeps the effect's canvas size in step with the drawable's bounds. setEffect sizes a new effect
 * from the current bounds with an old size of zero, and each bounds change passes the last
 * recorded size as the old one. Drawing translates to the bounds' origin, so the effect draws in
 * its own coordinates.
 */
package com.vivo.fastrenderengine.canvaseffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws one effect as a drawable: its bounds are the effect's canvas size, and its alpha scales
 * the effect's drawing.
 */
public class EffectDrawable extends Drawable {
    private BaseCanvasEffect mEffect;
    private int mAlpha = 255;
    /**
     * The size last passed to the effect, handed back as its old size on the next bounds change.
     */
    private int mWidth;
    private int mHeight;

    public void setEffect(BaseCanvasEffect effect) {
        mEffect = effect;
        Rect bounds = getBounds();
        // With empty bounds no size is passed; onBoundsChange sizes the effect once real bounds
        // arrive.
        if (effect != null && !bounds.isEmpty()) {
            effect.onSizeChanged(bounds.width(), bounds.height(), 0, 0);
            mWidth = bounds.width();
            mHeight = bounds.height();
        }
        invalidateSelf();
    }

    public BaseCanvasEffect getEffect() {
        return mEffect;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mEffect == null || mAlpha == 0) {
            return;
        }
        Rect bounds = getBounds();
        // Below full alpha, an offscreen layer composites the whole effect at once, so overlapping
        // parts are not faded separately. At 255 a plain save is enough.
        int save = mAlpha < 255
                ? canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, mAlpha)
                : canvas.save();
        canvas.translate(bounds.left, bounds.top);
        mEffect.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mEffect != null) {
            mEffect.onSizeChanged(bounds.width(), bounds.height(), mWidth, mHeight);
        }
        mWidth = bounds.width();
        mHeight = bounds.height();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
