/*
 * Surface light effect with id 101 whose draw wraps the base drawing in a layer composited with
 * SRC_ATOP. Optionally, a horizontal transparent-to-black gradient drawn with DST_IN fades the
 * content in from the left edge. Drawing covers either the whole view or the rect set in the rect*
 * fields, chosen by useFullBounds. setEffectEnv switches brightness and saturation between night
 * and day values.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * DynamicLightEffect
 *
 */
public final class DynamicLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "DynamicSurfaceLightEffect";
    /**
     * Fraction of the bounds width over which the left-edge fade runs.
     */
    public float gradientRatio = 0.35f;

    public final Paint blendPaint = new Paint();
    public float defaultBlur = 4f;
    /**
     * When true, draw uses the whole view; otherwise it uses rectLeft, rectTop, rectWidth and
     * rectHeight, which default to zero.
     */
    public boolean useFullBounds = true;
    public int rectLeft = 0;
    public int rectTop = 0;
    public int rectWidth = 0;
    public int rectHeight = 0;
    public final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean gradientEnabled = false;

    /**
     * 构造
     *
     * @param context context
     */
    public DynamicLightEffect(Context context) {
        super(context, 101, 1.0f);
        initSurfaceLight();
        setBlurRadius(defaultBlur);
        initAlphaAnimation();
        setAlpha(0.0f);
        // The outer layer is composited with SRC_ATOP when restored, so this effect only shows
        // where the destination already has content.
        blendPaint.setBlendMode(BlendMode.SRC_ATOP);
        setBrightness(1.7F);
        setSaturation(1.4F);
        enableOffscreenRender(false);
        // DST_IN keeps the drawn content only as opaque as the gradient at each point, which makes
        // the content fade.
        gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public final void draw(Canvas canvas) {
        float left;
        float top;
        float boundsWidth;
        float boundsHeight;
        float screenWidth;
        if (useFullBounds) {
            left = 0f;
            top = 0f;
            boundsWidth = getWidth();
            boundsHeight = getHeight();
            screenWidth = getWidth();
        } else {
            left = rectLeft;
            top = rectTop;
            boundsWidth = rectWidth;
            boundsHeight = rectHeight;
            screenWidth = rectWidth;
        }
        // The outer layer must wrap everything so blendPaint applies once, when the final restore
        // runs.
        canvas.saveLayer(left, top, left + boundsWidth, top + boundsHeight, blendPaint);
        if (gradientEnabled) {
            // An inner plain layer isolates the content so the DST_IN gradient masks only this
            // effect's pixels.
            canvas.saveLayer(left, top, left + boundsWidth, top + boundsHeight, null);
            super.draw(canvas);
            // The gradient runs from left to left + width × gradientRatio; for a 1000 px width at
            // left 0, content is transparent at x = 0 and fully kept from x = 350 on, clamped.
            float end = screenWidth * gradientRatio + left;
            LinearGradient gradient = new LinearGradient(
                    left, 0f,
                    end, 0f,
                    new int[]{Color.TRANSPARENT, Color.BLACK},
                    null,
                    Shader.TileMode.CLAMP
            );
            gradientPaint.setShader(gradient);
            canvas.drawRect(left, top, left + boundsWidth, top + boundsHeight, gradientPaint);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "[onSizeChanged] w=" + w + ", h=" + h + ", oldw=" + oldw + ", oldh=" + oldh);
        // Re-centres the colour plate on the new size and resets the position to the origin.
        mColorPlateRender.setCenterOffset(true, (int) getWidth(), (int) getHeight());
        onPositionChanged(0, 0);
        // Builds the same left-edge gradient for the new width; with gradientEnabled, draw
        // rebuilds it from the current bounds each frame.
        float end = w * gradientRatio + 0.0F;
        LinearGradient gradient = new LinearGradient(
                0.0F, 0.0F,
                end, 0.0F,
                new int[]{Color.TRANSPARENT, Color.BLACK},
                null,
                Shader.TileMode.CLAMP
        );
        gradientPaint.setShader(gradient);
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableEnterSquea, int fromId) {
        super.setEffectEnv(isNightMode, enableEnterSquea, fromId);
        LogUtils.d(TAG, "[setEffectEnv] isNightMode=" + isNightMode + ", enableHdr=" + enableEnterSquea + ", requestScene=" + fromId);
        // The blur radius changes only when the base class has created a blur node.
        if (mBlurNode != null) {
            setBlurRadius(4.4F);
        }
        if (isNightMode) {
            setBrightness(1.1F);
            setSaturation(1.0F);
        } else {
            setBrightness(1.7F);
            setSaturation(1.4F);
        }
    }
}
