/*
 * Surface light effect with id 101 for icons. It puts the colour plate in icon mode and composites
 * its drawing with SRC_IN, so the light only shows where the icon is already drawn. The icon width
 * comes from the first setBounds call made while icon mode is not yet enabled, and later calls are
 * ignored. Environment changes apply only for request id 9002. Position changes and alpha set
 * through setAlpha2 are ignored.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * IconLightEffect
 *
 */
public final class IconLightEffect extends BaseSurfaceLightEffect implements HighlightListener {

    private static final String TAG = "IconSurfaceLightEffect";

    public final Paint blendPaint = new Paint();
    public float blurRadius = 4.0f;
    public float iconWidth;

    /**
     * 构造
     *
     * @param context context
     */
    public IconLightEffect(Context context) {
        super(context, 101, 1.0f);
        // Icon mode is set with width 0 before initSurfaceLight; setBounds later supplies the real
        // width.
        mColorPlateRender.enableIconMode(0);
        initSurfaceLight();
        setBlurRadius(blurRadius);
        initAlphaAnimation();
        // SRC_IN keeps this layer only where the destination is opaque, clipping the light to the
        // icon.
        blendPaint.setBlendMode(BlendMode.SRC_IN);
        registerNodeHandler(this);
        setBrightness(1.7F);
        setSaturation(1.4F);
        enableOffscreenRender(false);
    }

    /**
     * 设置区域
     *
     * @param l left
     * @param t top
     * @param width width
     * @param height height
     */
    @Override
    public final void setBounds(float l, float t, float width, float height) {
        // Once the colour plate reports icon mode enabled, later bounds are ignored, so the width
        // is fixed by the call that enabled it.
        if (mColorPlateRender.iconEnabled) {
            return;
        }
        this.iconWidth = width;
        mColorPlateRender.enableIconMode((int) width);
        LogUtils.d(TAG, "[onShapeChanged] Icon mode enabled: width=" + width);
    }

    @Override
    public final void setAlpha2(int alpha) {}

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), blendPaint);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableEnterSquea, int fromId) {
        // Only scene 9002 changes blur, brightness and saturation; any other id leaves the
        // constructor values (1.7 brightness, 1.4 saturation).
        if (fromId == 9002) {
            if (mBlurNode != null) {
                setBlurRadius(4.4F);
            }
            if (isNightMode) {
                setBrightness(1.1F);
                setSaturation(1.0F);
            } else {
                setBrightness(0.9f);
                setSaturation(1.4F);
            }
        }
    }

    /**
     * Left empty, so position changes do not move this effect.
     */
    @Override
    public final void onPositionChanged(int left, int top) {}
}
