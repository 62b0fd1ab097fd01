/*
 * Builds the arc scan light: a filled anti-aliased paint drawn with an ArcTransBoardLightShader,
 * placed on a round rectangle node that is added to the base effect. When the view size changes,
 * the node is resized inside the padding, and the shader gets that size plus the base colour,
 * radii and displacement speed. One animation under key 3001 drives the scan through
 * ArcScanUpdateCallback and ArcScanEndCallback. Both callbacks read and write this object's public
 * fields directly.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.RoundRectNode;
import com.vivo.fastrenderengine.controller.ArcTransBoardLightShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class ArcScanSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "ArcScanSurfaceLightEffect";

    public Paint paint;
    public RoundRectNode roundRectNode;
    public ArcTransBoardLightShader arcShader;
    /**
     * These are the starting outer and inner radius values. The update callback adds the growing
     * angle and angleStep on top of them, and the end callback zeroes those so the shader returns
     * here.
     */
    public final float baseAngle = 1.2f;
    public float angle = 0;
    public final float offsetBase = .9f;
    public float angleStep = 0;
    public final float[] arcColors = {1.0f, 1.0f, 1.0f};
    public boolean arcMoving = false;
    public final float scaleFactor = 1.4f;
    public final float intensity = 2f;

    public ArcScanSurfaceLightEffect(Context context) {
        super(context);
        initArcScanLight();
    }

    public final void initArcScanLight() {
        LogUtils.d(TAG, "[initArcScanLight]");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        arcShader = new ArcTransBoardLightShader(mContext);
        paint.setShader(arcShader);

        roundRectNode = new RoundRectNode(paint);
        roundRectNode.setOnSizeChangedListener((nw, nh, ow, oh) -> {
            LogUtils.d(TAG, "[setOnSizeChangedListener] w:" + nw + ", h:" + nh);
            if (roundRectNode != null) {
                // Example: a 1080-wide view with 24 padding on each side gives a node 1032 wide.
                roundRectNode.setSize(nw - mPaddingLeft - mPaddingRight,
                        nh - mPaddingTop - mPaddingBottom);
                roundRectNode.setRound(mRadius, mRadius);

                if (arcShader != null) {
                    arcShader.setSize(roundRectNode.getWidth(), roundRectNode.getHeight());
                    arcShader.setColor(arcColors);
                    arcShader.setOuterRadius(baseAngle);
                    arcShader.setInsideRadius(offsetBase);
                    arcShader.setDisplacementSpeed(intensity);
                }
            }
        });
        roundRectNode.setG2Style(false);
        addAnimation(3001, new Animation(0, 2000, new ArcScanUpdateCallback(this), new ArcScanEndCallback(this)));
        addNode(roundRectNode);
    }

}
