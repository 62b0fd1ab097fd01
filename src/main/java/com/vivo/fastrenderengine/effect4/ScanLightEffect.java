/*
 * Sweeps a blurred white circle horizontally across the surface. initPaint builds the circle node
 * and an animation. Its start callback parks the circle just outside the starting edge, its
 * updates call updatePosition to move the circle by progress, and its end clears scanning.
 * ScanSizeChangedListener recomputes centerY, radius and the start position whenever the circle
 * node is resized. scanRightToLeft picks the direction and is read at animation start, on each
 * update and on resize.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class ScanLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "ScanLightEffect";

    public final Paint paint = new Paint();
    public CanvasRender.CircleNode circleNode;
    public float position = 0f;
    public float centerY = 0f;
    public float radius = 0f;
    public float radiusRatio = 1.2f;
    public float blurRadius = 90f;
    public float alpha = 0.8f;
    public float hdrRatio = 1.2f;
    public Animation scanAnimation;
    public boolean scanning = false;
    public boolean scanRightToLeft = false;
    public final boolean blendEnabled;

    public ScanLightEffect(Context context, boolean enableBlend) {
        super(context);
        blendEnabled = enableBlend;
        initPaint();

        enableOffscreenRender(false);
    }

    public void setLightPosition(float cx, float cy, float radius) {
        LogUtils.d(TAG, "[setLightPositon] cx:" + cx + ",cy:" + cy + ",radius:" + radius);
        if (circleNode != null) {
            circleNode.setPosition(cx, cy);
            circleNode.setRadius(radius);
        } else {
            LogUtils.i(TAG, "[setLightPositon] mCircleNode is null");
        }
    }


    /**
     * The offset is measured from position, the start edge set when the animation or a resize
     * began. Width 1000 and radius 120 give 1240 px of travel. At progress 0.5 the circle moves
     * 620, so from -120 it reaches 500, and going right to left from 1120 it also reaches 500.
     */
    public void updatePosition(float progress) {
        LogUtils.d(TAG, "[updatePositon] progress:" + progress
                + ", mIsScanRightToLeft:" + scanRightToLeft);
        float width = getWidth();
        // the light travels from fully outside one edge to fully outside the other
        float change = (2f * radius + width) * progress;
        if (scanRightToLeft) {
            setLightPosition(position - change, centerY, radius);
        } else {
            setLightPosition(position + change, centerY, radius);
        }
    }

    /**
     * Called once from the constructor after blendEnabled is set, so the blend-mode choice is
     * fixed for the life of the effect.
     */
    public void initPaint() {
        if (blendEnabled) {
            paint.setBlendMode(BlendMode.SRC_ATOP);
        }
        paint.setColor(Color.WHITE);
        LogUtils.i(TAG, "[setLightAlpha] alpha:" + alpha);
        // Alpha 0.8 becomes (int)(0.8 * 255) = 204 on the 0-255 scale.
        paint.setAlpha((int) (alpha * 255f));
        LogUtils.i(TAG, "[setLightBlurRadius] blurRadius:" + blurRadius);
        if (paint != null) {
            BlurMaskFilter filter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(filter);
        }

        // create light circle
        circleNode = new CanvasRender.CircleNode(paint);
        LogUtils.i(TAG, "[switchHdrInfo] hdrEnable:" + true + ", hdrRatio:" + hdrRatio);
        if (paint != null) {
            ViewHdrUtils.setHdrInfo(paint, true, hdrRatio);
        }
        // The listener derives radius and centerY from the node's height, so both stay 0 until the
        // node is first sized.
        circleNode.setOnSizeChangedListener(new ScanSizeChangedListener(this));
        addNode(circleNode);

        Animation.EndCallback endCallback = () -> scanning = false;

        // create animation
        scanAnimation = new Animation(
                0,
                1000,
                new LinearInterpolator(),
                () -> {
                    scanning = true;
                    // Going one radius past the edge puts the circle fully off screen: width 1000
                    // with radius 120 starts at 1120 right to left, or at -120 otherwise.
                    position = scanRightToLeft ? (getWidth() + radius) : -radius;
                },
                this::updatePosition,
                endCallback
        );
        addAnimation(3001, scanAnimation);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (blendEnabled) {
            canvas.saveLayer(0f, 0f, getWidth(), getHeight(), paint);
            canvas.restore();
        }
    }
}
