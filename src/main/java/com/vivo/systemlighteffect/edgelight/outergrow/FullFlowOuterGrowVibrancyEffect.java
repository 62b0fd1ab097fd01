/*
 * Draws a blurred black stroke along the effect's outline and clips away the part inside the
 * shape, so only an outer glow shows, plus a FadeRectNode gradient around the same bounds. The
 * shape listener rebuilds the clip and draw paths whenever the outline changes, and the stroke
 * node reads them at draw time. Two keyed animations share alphaProgress to fade the stroke
 * paint's alpha in over 350 ms and out over 1000 ms, and the fade-out ends by stopping the effect.
 * Stroke width and blur are fixed at creation, and are reapplied each frame from system properties
 * when effect-parameter debugging is on.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.effect4.FadeRectNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.lighteffect.ColorPlateDefaultLightEffect;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

public class FullFlowOuterGrowVibrancyEffect extends ColorPlateDefaultLightEffect {
    private static final int ANIM_ID_FADE_IN = 1001;
    private static final int ANIM_ID_FADE_OUT = 1002;
    public CanvasRender.PathNode strokeNode = null;

    /**
     * Upper bound for the stroke alpha; the fade animations scale it by alphaProgress, so a full
     * fade reaches 255.
     */
    public float maxAlpha = 0xFF;
    public boolean isStopping;
    public boolean isAnimating;
    public final Path clipPath = new Path();
    public final Path drawPath = new Path();
    /**
     * Fade level from 0 to 1 shared by both fade animations, so a fade-out started during a
     * fade-in continues from the current level instead of jumping.
     */
    public float alphaProgress = 0.0f;

    public FullFlowOuterGrowVibrancyEffect(Context context) {
        super(context);
        // Must run before the animations are added, because their callbacks write to this node's
        // paint.
        strokeNode = createStrokeNode();
        setOnShapeChangedListener(this::updatePaths);
        addAnimation(ANIM_ID_FADE_IN, new Animation(0, 350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f),  (f, delta) -> {
            // Advances linearly by elapsed time rather than by the interpolated value; e.g. a 16
            // ms frame adds about 0.046, and at a level of 0.5 the alpha is (int)(0.5 * 255) =
            // 127.
            alphaProgress = Math.min(1.0f, alphaProgress + delta / 350.0f);
            strokeNode.getPaint().setAlpha((int) (alphaProgress * maxAlpha));
        }));
        addAnimation(ANIM_ID_FADE_OUT, new Animation(0, 1000,  (f, delta) -> {
            alphaProgress = Math.max(0.0f, alphaProgress - delta / 1000.0f);
            strokeNode.getPaint().setAlpha((int) (alphaProgress * maxAlpha));
        }, () -> {
            isStopping = false;
            stop();
            isAnimating = false;
        }));

        Animation.EndCallback endCallback = () -> isAnimating = false;
        outlineNode = new FadeRectNode(mContext);
        outlineNode.gradientShader.setIntensity(1.0f);
        outlineNode.gradientShader.setAlpha(1.0f);
        addNode(outlineNode);
        outlineNode.startAnimation(this, endCallback);
    }

    public final void updatePaths() {
        // Both paths are rebuilt at scale 1.0; clipPath is read by the stroke node's pre-draw
        // clip, so it must be current before the next draw.
        getClipPath(clipPath, 1.0f);
        getDrawPath(drawPath, 1.0f);
        strokeNode.setPath(drawPath);
        if (outlineNode != null) {
            outlineNode.gradientShader.setOffset(defaultWidth, defaultWidth);
            outlineNode.gradientShader.setDiffusionSize(getWidth(), getHeight());
            // Shifts the gradient rect up and left by defaultWidth so that it surrounds the
            // outline instead of starting at its corner.
            outlineNode.setPosition(getLeft() - defaultWidth, getTop() - defaultWidth);
            outlineNode.setSize(getWidth() + defaultHeight, getHeight() + defaultHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer reaches 100 px beyond the bounds so that the blurred stroke outside
        // the shape is kept; the restore below composites it and balances this save.
        canvas.saveLayer(getLeft() - 100, getTop() - 100, getRight() + 100, getBottom() + 100, null, Canvas.ALL_SAVE_FLAG);
        if (DebugUtils.isEnableEffectParamsDebug()) {
            // Reads the debug properties on every frame; with a null view only the paint changes
            // and no vibrancy offset is set.
            applyBlurAndVibrancy(null,
                    Float.parseFloat(SystemProperties.get("persist.debug.systemeffect.outergrow.strokewidth", "10.6")),
                    Float.parseFloat(SystemProperties.get("persist.debug.systemeffect.outergrow.blurradius", "22.8"))
            );
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setEffectEnv(boolean isDarkMode, boolean enableHdr, int scene) {
        if (enableHdr) {
            mHdrRatio = 1.02f;
        } else {
            mHdrRatio = 1.0f;
        }
        // Only the stroke paint gets the ratio here: 1.02 with HDR and 1.0 without.
        ViewHdrUtils.setHdrInfo(strokeNode.getPaint(), enableHdr, mHdrRatio);
    }

    public final void applyBlurAndVibrancy(View contentView, float strokeWidth, float blurSize) {
        // Doubled because half of a centered stroke falls inside the shape and is clipped away;
        // the debug default 10.6 gives the same 21.2 that is set at creation.
        strokeNode.getPaint().setStrokeWidth(strokeWidth * 2);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL);
        strokeNode.getPaint().setMaskFilter(blurMaskFilter);
        if (contentView != null) {
            // The offset is the glow's reach truncated to an int; e.g. 10.6 + 22.8 = 33.4 gives
            // 33.
            VibrancyUtils.setVibrancyOffset(contentView, (int) (strokeWidth + blurSize), 4);
        }
    }

    public final CanvasRender.PathNode createStrokeNode() {
        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(21.2f);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Opaque black, then alpha 0, so the stroke stays invisible until the fade-in raises the
        // alpha.
        strokePaint.setColor(Color.argb(1.f, 0.f, 0.f, 0.f));
        strokePaint.setAlpha(0);
        strokePaint.setMaskFilter(new BlurMaskFilter(22.8f, BlurMaskFilter.Blur.NORMAL));
        ViewHdrUtils.setHdrInfo(strokePaint, true, 1.02f);
        if (DebugUtils.isSupportOuterGrowLightVibrancy()) {
            // Vibrancy is turned on through a reflective call by method name, and only when the
            // device flag reports support.
            ReflectUtils.invokeMethod(strokePaint, "setVibrancyEffect", new Class[]{boolean.class},
                    new Object[]{Boolean.TRUE});
        }
        CanvasRender.PathNode pathNode = new CanvasRender.PathNode(strokePaint);
        // keep the glow stroke outside the shape
        pathNode.setOnPreDrawListener(canvas -> {
            canvas.clipOutPath(clipPath);
        });

        addNode(pathNode);
        return pathNode;
    }
}
