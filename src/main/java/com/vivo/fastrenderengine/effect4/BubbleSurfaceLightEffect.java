/*
 * Draws the bubble light as the base surface light cut by a gradient mask. The mask is a round
 * rectangle node whose paint uses a BubbleGradientLightShader with DST_IN, so the light already
 * drawn is kept only where the gradient has alpha. draw wraps the whole base drawing in an
 * offscreen layer so the mask acts only on this effect's pixels. onSizeChanged sizes the node and
 * shader inside the padding. setEffectEnv picks colour settings and the bottom alpha by night mode
 * and scene.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.BubbleGradientLightShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * note:
 *  气泡光效：用渐变遮罩（DST_IN）裁剪主光。
 */
public final class BubbleSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "BubbleSurfaceLightEffect";
    public final BubbleGradientLightShader maskShader;
    public final CanvasRender.RoundRectNode roundRectNode;
    public final Paint paint;

    public float width;
    public float height;
    public float topAlpha = 0.6f;
    public float bottomAlpha = 0.24f;

    public BubbleSurfaceLightEffect(Context context) {
        // 201 matches the value the daytime branch of setEffectEnv passes to setColorMode.
        super(context, 201, 1.0f);
        initSurfaceLight();
        initAlphaAnimation();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskShader = new BubbleGradientLightShader(context);
        paint.setShader(maskShader);

        roundRectNode = new CanvasRender.RoundRectNode(paint);
        addNode(roundRectNode);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (roundRectNode != null) {
            // Without this layer, DST_IN would also cut whatever the canvas held before this
            // effect drew; restore composites the masked result back.
            canvas.saveLayer(0f, 0f, roundRectNode.getWidth(), roundRectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (roundRectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w 400 with 16 padding on each side gives width 368.
        width = w - mPaddingLeft - mPaddingRight;
        height = h - mPaddingTop - mPaddingBottom;

        if (roundRectNode != null) {
            roundRectNode.setSize(width, height);
            roundRectNode.setRound(0.0f, 0.0f);
        }

        if (maskShader != null) {
            maskShader.setSize(width, height);
            // The top alpha reaches full height; setEffectEnv also passes bottomAlpha to the
            // shader when it changes.
            maskShader.setArea1Bottom(height, topAlpha);
            maskShader.setBottomAlphas(0, bottomAlpha);
        }
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);

        if (isNightMode) {
            setColorMode(202);
            setBrightness(1.6f);
            setSaturation(1.6f);
            setHdr(1f);
        } else {
            setColorMode(201);
            setBrightness(1.44f);
            setSaturation(1.64f);
            setHdr(1.52f);
        }

        // Scene 1000 lowers the bottom alpha to 0.2 at night or 0.14 by day; any other scene
        // restores the default 0.24.
        if (1000 == requestScene) {
            bottomAlpha = isNightMode ? 0.2f : 0.14f;
        } else {
            bottomAlpha = 0.24f;
        }
        if (maskShader != null) {
            maskShader.setBottomAlphas(0, bottomAlpha);
        }
    }
}
