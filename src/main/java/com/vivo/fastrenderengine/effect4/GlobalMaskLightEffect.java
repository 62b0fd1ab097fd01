/*
 * Surface light effect with id 101 that masks its content with a gradient shader. A RoundRectNode
 * painted with DST_IN draws the mask over the content, inside a layer saved in onDraw.
 * onSizeChanged sizes the mask to the view minus padding. It then configures the shader as a
 * vertical or horizontal gradient from the vertical field, so vertical must be set before a size
 * change to take effect.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.GradientBoardMaskShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * GlobalMaskLightEffect
 *
 */
public final class GlobalMaskLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "GlobalSurfaceMaskLightEffect";

    public final CanvasRender.RoundRectNode maskNode;
    public final Paint maskPaint;
    public final GradientBoardMaskShader maskShader;
    public boolean vertical = false;
    public float contentWidth;
    public float contentHeight;

    /**
     * 构造
     *
     * @param context context
     */
    public GlobalMaskLightEffect(Context context) {
        super(context, 101, 1.0f);
        initSurfaceLight();
        setBlurRadius(50);
        initAlphaAnimation();

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_IN makes the mask keep earlier content only as opaque as the mask shader's output at
        // each point.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        maskShader = new GradientBoardMaskShader(context);
        maskPaint.setShader(maskShader);
        maskNode = new CanvasRender.RoundRectNode(maskPaint);

        addNode(maskNode);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (maskNode != null) {
            // The layer confines the DST_IN mask to this effect's own drawing and is sized to the
            // mask node.
            canvas.saveLayer(0, 0, maskNode.getWidth(), maskNode.getHeight(), null);
        }
        super.onDraw(canvas);
        if (maskNode != null) {
            canvas.restore();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh
                + ", Padding: [" + mPaddingLeft + ", " + mPaddingTop + ", " + mPaddingRight + ", " + mPaddingBottom + "]");
        // The mask covers the padded content area; a 1080×2400 view with 40 px padding on each
        // side gives 1000×2320.
        contentWidth = w - mPaddingLeft - mPaddingRight;
        contentHeight = h - mPaddingTop - mPaddingBottom;
        if (maskNode != null) {
            maskNode.setSize(contentWidth, contentHeight);
            // Zero corner radii make the node a plain rectangle.
            maskNode.setRound(0, 0);
        }
        if (maskShader != null) {
            maskShader.setSize(contentWidth, contentHeight);
            // Vertical uses gradient type 1 with three area alphas and bottoms at 0.18 and 0.45;
            // otherwise type 0 uses two bottom alphas with bottoms at 0.32 and 0.68.
            if (vertical) {
                maskShader.setGradientType(1);
                maskShader.setMultiAreaAlpha(0.0F, 0.4F, 0.4F);
                maskShader.setAreaBottoms(contentHeight, 0.18F, 0.45F);
            } else {
                maskShader.setGradientType(0);
                maskShader.setBottomAlpha(0.0F, 0.4F);
                maskShader.setAreaBottoms(contentHeight, 0.32F, 0.68F);
            }
        }
    }
}
