/*
 * Records a caller's drawing into a single reused RenderNode whose position and size are the
 * stored view values divided by the render scale. setViewSize and setPosition store the full-size
 * values. renderOffscreen scales them, re-records the node through the listener with the shared
 * paint, and returns the same node each time, so a later call replaces what an earlier one
 * recorded.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderNode;

import com.torviria.core.utils.VReflectionUtils;

/**
 * Records nodes into one RenderNode at a reduced scale, as BlurOffscreenRenderer does, without
 * the blur.
 */
public class OffscreenRenderer {
    private final float mRenderScale;
    private final Paint mPaint = new Paint();
    private final RenderNode mRenderNode = new RenderNode("OffscreenRenderNode");
    private float mWidth;
    private float mHeight;
    private float mPosX;
    private float mPosY;

    /**
     * Sizes and positions are divided by renderScale, so it must be nonzero.
     */
    public OffscreenRenderer(float renderScale) {
        mRenderScale = renderScale;
    }

    public RenderNode renderOffscreen(final BlurOffscreenRenderer.OnOffscreenListener offscreenListener) {
        // Casts truncate toward zero: a width of 1081 at scale 4 gives 270, and a position of (40,
        // 100) gives (10, 25).
        int scaleWidth = (int) (mWidth / mRenderScale);
        int scaleHeight = (int) (mHeight / mRenderScale);
        int scaleX = (int) (mPosX / mRenderScale);
        int scaleY = (int) (mPosY / mRenderScale);
        mRenderNode.setPosition(scaleX, scaleY, scaleWidth + scaleX, scaleHeight + scaleY);
        // A null listener still yields a positioned but empty recording.
        Canvas renderCanvas = mRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(renderCanvas, 0);
        if (offscreenListener != null) {
            offscreenListener.onRenderer(renderCanvas, mPaint);
        }
        mRenderNode.endRecording();
        return mRenderNode;
    }

    public void setPosition(float x, float y) {
        mPosX = x;
        mPosY = y;
    }

    public void setViewSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }
}
