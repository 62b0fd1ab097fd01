/*
 * Renders the base surface light as a text highlight. draw puts the light and a tinted overlay
 * rectangle into one layer composited with SRC_ATOP, so both appear only over content already
 * drawn, optionally clipped by mClipPath. setEffectEnv switches the overlay between a faint white
 * DARKEN tint by day and a grey OVERLAY tint at night. setBounds lays out the colour plate from
 * the highlighted width.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class TextSurfaceLightEffect extends BaseSurfaceLightEffect implements HighlightListener {
    private static final String TAG = "TextSurfaceLightEffect";

    public float scaleRatio = 1f;
    public float blurRadius = 4f;
    public final Paint layerPaint = new Paint();
    public final Paint overlayPaint = new Paint();
    public float lightWidth;

    public TextSurfaceLightEffect(Context context) {
        super(context, 101, 1.0F);
        initSurfaceLight();
        overlayPaint.setStyle(Paint.Style.FILL);
        // These are the day-mode overlay values, the same ones setEffectEnv restores when night
        // mode is off.
        overlayPaint.setColor(0x0FFFFFFF);
        overlayPaint.setBlendMode(null);
        overlayPaint.setBlendMode(BlendMode.DARKEN);
        setBlurRadius(blurRadius);
        initAlphaAnimation();
        layerPaint.setBlendMode(BlendMode.SRC_ATOP);

        registerNodeHandler(this);
        setBrightness(1.5f);
        setSaturation(1.5f);
        enableOffscreenRender(false);
    }

    @Override
    public void onPositionChanged(int left, int top) {
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        this.lightWidth = width;
        LogUtils.d(TAG, "[setScaleRatio] width:" + width + ", scaleRatio:" + scaleRatio);
        // lightWidth keeps the last width; only the width, not x, y or height, reaches the plate
        // layout.
        mColorPlateRender.layoutPlate(width, scaleRatio, -1f, getScreenWidth());
    }

    @Override
    public void setAlpha2(int alpha) {
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode
                        + ", enableHdr:" + enableHdr
                        + ", requestScene:" + requestScene);
        if (isNightMode) {
            overlayPaint.setBlendMode(null);
            overlayPaint.setColor(0x339D9D9D);
            overlayPaint.setBlendMode(BlendMode.OVERLAY);
        } else {
            overlayPaint.setColor(0x0FFFFFFF);
            overlayPaint.setBlendMode(null);
            overlayPaint.setBlendMode(BlendMode.DARKEN);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        if (mClipPath != null) {
            // The clip is applied before saveLayer, inside a save that is undone at the end of draw.
            canvas.clipPath(mClipPath);
        }

        canvas.saveLayer(0f, 0f, getWidth(), getHeight(), layerPaint);
        super.draw(canvas);

        // The overlay is drawn after super.draw inside the same layer, so it tints the light and
        // is limited by the same SRC_ATOP composite.
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        // Restoring to the count from the first save pops the layer, which composites it onto the
        // canvas, and then drops the clip in one step.
        canvas.restoreToCount(saveCount);
    }
}
