/*
 * Records the caller's drawing into a scaled-down offscreen RenderNode, then wraps it in a second,
 * positioned RenderNode. Each node carries a RuntimeShader RenderEffect, one for the horizontal
 * pass and one for the vertical. The setters for alpha, radius, brightness and view size push
 * values into GaussBlurShader and then rebuild both effects. setViewSize and setPosition should
 * run before renderOffscreen, which divides the stored size and offset by the blur scale. With
 * light blur disabled, both passes use a shader that returns its input unchanged.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.RuntimeShader;
import android.os.SystemClock;

import com.torviria.core.utils.VReflectionUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.RenderEngineDebugUtils;

import java.lang.reflect.Method;

public class BlurOffscreenRenderer {
    /**
     * Divisor applied to size and position. With a scale of 2, a 1080x2400 view is recorded at
     * 540x1200.
     */
    private float mBlurScale = 1.0f;
    private final Paint mPaint = new Paint();
    private RenderEffect mBlurEffect;
    private RenderEffect mBlurVEffect;
    private final GaussBlurShader mBlurShader;
    private final RuntimeShader mVerticalShader;
    private final RuntimeShader mHorizontalShader;
    private float mWidth;
    private float mHeight;
    private float mPosX;
    private float mPosY;
    private final RenderNode mBlurRenderNode;
    private final RenderNode mBlurVRenderNode;
    private long mEffectLastCreateTime;

    public interface OnOffscreenListener {
        void onRenderer(Canvas canvas, Paint paint);
    }

    /**
     * The optional shader is only set on the Paint handed to the listener. isRenderNode is passed
     * straight to GaussBlurShader.
     */
    public BlurOffscreenRenderer(Context context, RuntimeShader shader, float blurScale, boolean isRenderNode) {
        if (shader != null) {
            mPaint.setShader(shader);
        }
        mBlurShader = new GaussBlurShader(isRenderNode);
        if (RenderEngineDebugUtils.sEnableLightBlur) {
            mVerticalShader = mBlurShader.getVerticalBlurShader();
            mHorizontalShader = mBlurShader.getHorizontalBlurShader();
        } else {
            // CHECKSTYLE IGNORE 4 LINES
            String shaderInfo = "uniform shader inputShader;\n" +
                    "uniform int radius;\n" + "const int MAX_BLUR_RADIUS = 100;\n" +
                    "uniform float2 texSize;\nuniform float offset[MAX_BLUR_RADIUS];\n" +
                    "uniform float weight[MAX_BLUR_RADIUS];\n\n" + "float4 main(float2 fragCoord) {\n" +
                    "    return inputShader.eval(fragCoord);\n}\n";
            // The pass-through source still samples a child named inputShader, so createBlurEffect
            // can bind it the same way in both modes.
            mVerticalShader = new RuntimeShader(shaderInfo);
            mHorizontalShader = new RuntimeShader(shaderInfo);
        }
        mBlurRenderNode = new RenderNode("BlurRenderNode");
        mBlurVRenderNode = new RenderNode("BlurVRenderNode");
        this.mBlurScale = blurScale;
    }

    public BlurOffscreenRenderer(float blurScale, boolean isRenderNode) {
        this(null, null, blurScale, isRenderNode);
    }

    /**
     * Rebuilds both effects from the current shader uniforms and reattaches them to the nodes.
     * Setter changes only reach rendering through this rebuild.
     */
    private void createBlurEffect() {
        if (mVerticalShader != null && mHorizontalShader != null) {
            mBlurEffect = RenderEffect.createRuntimeShaderEffect(mHorizontalShader, "inputShader");
            mBlurVEffect = RenderEffect.createRuntimeShaderEffect(mVerticalShader, "inputShader");
            mBlurRenderNode.setRenderEffect(mBlurEffect);
            mBlurVRenderNode.setRenderEffect(mBlurVEffect);
            mEffectLastCreateTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 离屏渲染
     * @param offscreenListener 离屏渲染
     * @return 渲染出来的RenderNode
     */
    public RenderNode renderOffscreen(final OnOffscreenListener offscreenListener) {
        // Integer truncation after scaling: a width of 1001 with scale 2 gives 500, and a position
        // of 101 gives 50.
        int scaleWidth = (int) (mWidth / mBlurScale);
        int scaleHeight = (int) (mHeight / mBlurScale);
        int scaleX = (int) (mPosX / mBlurScale);
        int scaleY = (int) (mPosY / mBlurScale);
        // Builds the effects lazily if no setter has run yet.
        if (mBlurEffect == null) {
            createBlurEffect();
        }
        // The inner node sits at the origin with the scaled size. The caller draws into it, and
        // the horizontal effect is applied.
        mBlurRenderNode.setPosition(0, 0, scaleWidth, scaleHeight);
        Canvas renderCanvas = mBlurRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(renderCanvas, 0);
        if (offscreenListener != null) {
            offscreenListener.onRenderer(renderCanvas, mPaint);
        }
        mBlurRenderNode.endRecording();
        // The outer node is placed at the scaled offset and draws the inner node, so the vertical
        // effect runs on the horizontally filtered result. The same node is re-recorded and
        // returned on every call.
        mBlurVRenderNode.setPosition(scaleX , scaleY, scaleWidth + scaleX,scaleHeight + scaleY);
        Canvas vRenderCanvas = mBlurVRenderNode.beginRecording();
        VReflectionUtils.setCanvasNightMode(vRenderCanvas, 0);
        vRenderCanvas.drawRenderNode(mBlurRenderNode);
        mBlurVRenderNode.endRecording();
        return mBlurVRenderNode;
    }

    /**
     * 设置alpha
     */
    public void setAlpha(float alpha) {
        mBlurShader.setAlpha(alpha);
        createBlurEffect();
    }

    public void setBlurRadius(float radius) {
        // The radius is forwarded only in light-blur mode and when positive. Zero or negative
        // keeps the previous radius, but the effects are still rebuilt.
        if (RenderEngineDebugUtils.sEnableLightBlur && radius > 0) {
            mBlurShader.setBlurRadius(radius);
        }
        createBlurEffect();
    }

    /**
     * Through reflection, the inner node always gets ratio 1.0 and only the outer node gets the
     * given ratio. Any lookup or invoke failure is swallowed, leaving that node unchanged.
     */
    public void setHdr(float ratio) {
        if (mBlurRenderNode != null) {
            try {
                Method method = ReflectUtils.getDeclaredMethod(mBlurRenderNode, "setHdrInfo",
                        new Class[]{boolean.class, float.class});
                method.setAccessible(true);
                method.invoke(mBlurRenderNode, true, 1.0F);
            } catch (Exception e) {
            // CHECKSTYLE IGNORE 1 LINES
            }
        }
        if (mBlurVRenderNode != null) {
            try {
                Method method = ReflectUtils.getDeclaredMethod(mBlurVRenderNode, "setHdrInfo",
                        new Class[]{boolean.class, float.class});
                method.setAccessible(true);
                method.invoke(mBlurVRenderNode, true, ratio);
            } catch (Exception e) {
            // CHECKSTYLE IGNORE 1 LINES
            }
        }
    }

    /**
     * Stores the offset only. It takes effect at the next renderOffscreen, and no effect is
     * rebuilt.
     */
    public void setPosition(float x, float y) {
        mPosX = x;
        mPosY = y;
    }

    public void setRenderNodeLinearBrightness(float linearBrightness) {
        mBlurShader.setLinearBrightness(linearBrightness);
        createBlurEffect();
    }

    public void setViewSize(float width, float height) {
        mWidth = width;
        mHeight = height;
        if (RenderEngineDebugUtils.sEnableLightBlur) {
            // The shader receives the scaled size, matching the dimensions the nodes are recorded
            // at.
            mBlurShader.setViewSize(width / mBlurScale, height / mBlurScale);
        }
        createBlurEffect();
    }
}
