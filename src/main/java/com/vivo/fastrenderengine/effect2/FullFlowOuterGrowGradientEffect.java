/*
 * Draws a soft glow around the outside of the effect's shape. It strokes one outline path three
 * times, each time with a wider and more blurred paint, and clips every stroke so nothing lands
 * inside the shape. When the shape changes, the listener rebuilds the clip and draw paths and
 * gives each stroke a horizontal white gradient shader. Fade-in (1001) and fade-out (1002) step a
 * shared progress value, and applyAlpha turns that value into per-stroke alpha. Drawing goes
 * through a layer padded by 100px, and setEffectEnv tunes renderer alpha and blur-node brightness
 * for two request scenes.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.effect4.FadeRectNode;
import com.vivo.fastrenderengine.lighteffect.BoolStringConcat;
import com.vivo.fastrenderengine.lighteffect.ColorPlateOuterGrowLightEffect;
import com.vivo.fastrenderengine.utils.LogUtils;

public final class FullFlowOuterGrowGradientEffect extends ColorPlateOuterGrowLightEffect {
    public boolean animating;
    public final Path clipPath;
    public final Path drawPath;
    public boolean fadingOut;
    public CanvasRender.PathNode innerPathNode;
    /**
     * With outerAlpha and midAlpha, this is the alpha each stroke reaches at full progress: 183,
     * 153 and 107 out of 255, so the widest, most blurred stroke is the faintest.
     */
    public final float innerAlpha;
    public CanvasRender.PathNode midPathNode;
    public final float midAlpha;
    public CanvasRender.PathNode outerPathNode;
    public final float outerAlpha;
    /**
     * Fade level from 0 to 1, shared by both fade animations, so a fade-out started midway
     * continues from the current value instead of jumping.
     */
    public float progress;
    /**
     * The gradient runs from white at 20% opacity on the left to opaque white (-1 as ARGB) at the
     * right edge of the canvas.
     */
    public static final int[] gradientColors = {Color.argb(0.2f, 1.0f, 1.0f, 1.0f), -1};
    public static final float[] gradientStops = {0.0f, 1.0f};

    public FullFlowOuterGrowGradientEffect(Context ctx) {
        super(ctx, 301);
        this.outerPathNode = null;
        this.outerAlpha = 183.0f;
        this.midPathNode = null;
        this.midAlpha = 153.0f;
        this.innerPathNode = null;
        this.innerAlpha = 107.0f;
        this.clipPath = new Path();
        this.drawPath = new Path();
        this.progress = 0.0f;
        // Stroke half-widths and blur radii grow together: 3/9, 13/18 and 26/45 give stroke widths
        // of 6, 26 and 52 pixels.
        this.outerPathNode = createBlurPathNode(3.0f, 9.0f);
        this.midPathNode = createBlurPathNode(13.0f, 18.0f);
        this.innerPathNode = createBlurPathNode(26.0f, 45.0f);
        initNodes();
        // Paths and shaders depend on the shape and on the canvas width, so they are rebuilt on
        // every shape change; all three nodes share drawPath.
        setOnShapeChangedListener(() -> {
            getClipPath(this.clipPath, 1.0f);
            getDrawPath(this.drawPath, 1.0f);
            this.outerPathNode.setPath(this.drawPath);
            this.midPathNode.setPath(this.drawPath);
            this.innerPathNode.setPath(this.drawPath);
            this.outerPathNode.getPaint().setShader(new LinearGradient(0.0f, 0.0f, this.mCanvasWidth, 0.0f, gradientColors, gradientStops, Shader.TileMode.CLAMP));
            this.midPathNode.getPaint().setShader(new LinearGradient(0.0f, 0.0f, this.mCanvasWidth, 0.0f, gradientColors, gradientStops, Shader.TileMode.CLAMP));
            this.innerPathNode.getPaint().setShader(new LinearGradient(0.0f, 0.0f, this.mCanvasWidth, 0.0f, gradientColors, gradientStops, Shader.TileMode.CLAMP));
            updateLayout();
        });
        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), (time, duration) -> {
            // Each tick adds duration/350 and clamps at 1, so a step of 35 raises progress by 0.1;
            // refreshColorPlate follows so the plate tracks the new alpha.
            this.progress = Math.min(1.0f, (duration / 350.0f) + this.progress);
            applyAlpha(this.progress);
            refreshColorPlate();
        }));
        addAnimation(1002, new Animation(0, 1000, (time, duration) -> {
            // Fade-out is slower: each tick removes duration/1000 and clamps at 0, and the end
            // callback stops the effect and clears both flags.
            this.progress = Math.max(0.0f, this.progress - (duration / 1000.0f));
            applyAlpha(this.progress);
            refreshColorPlate();
        }, () -> {
            this.fadingOut = false;
            stop();
            this.animating = false;
        }));
        addAnimation(2000, new Animation(0, Integer.MAX_VALUE, this::initMaskNode));
        // Also called directly, so the outline node exists before any animation runs.
        initMaskNode();
    }

    public final CanvasRender.PathNode createBlurPathNode(float width, float blurRadius) {
        Paint paint = new Paint();
        // The width is doubled because a stroke straddles the path: half of it falls inside the
        // shape and is clipped away, leaving the given width outside.
        paint.setStrokeWidth(width * 2.0f);
        paint.setStyle(Paint.Style.STROKE);
        // The paint starts fully transparent; the shader set on shape change supplies the colour,
        // and applyAlpha raises the alpha during fade-in.
        paint.setColor(Color.argb(1.0f, 0.0f, 0.0f, 0.0f));
        paint.setAlpha(0);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        CanvasRender.PathNode node = new CanvasRender.PathNode(paint);
        // Only the glow outside the shape is drawn
        node.setOnPreDrawListener(canvas -> {
            canvas.clipOutPath(this.clipPath);
        });
        addNode(node);
        return node;
    }

    @Override
    public final void draw(Canvas canvas) {
        // A 100px margin holds the widest stroke: 26px outside the path plus a blur radius of 45
        // stays within it.
        canvas.saveLayer(getLeft() - 100.0f, getTop() - 100.0f, getRight() + 100.0f, getBottom() + 100.0f, null, 31);
        super.draw(canvas);
        canvas.restore();
    }

    public final void initMaskNode() {
        // Registers initNodes under id 1003 before building a fresh outline node, whose own
        // animation clears animating when it finishes.
        addAnimation(1003, new Animation(0, Integer.MAX_VALUE, this::initNodes));
        Animation.EndCallback finishCallback = () -> {
            this.animating = false;
        };
        this.outlineNode = new FadeRectNode(this.mContext);
        this.outlineNode.gradientShader.setDiffusionHeight(1.0f);
        this.outlineNode.gradientShader.setDiffusionEnable(1.0f);
        this.outlineNode.gradientShader.updateUniforms();
        addNode(this.outlineNode);
        this.outlineNode.startAnimation(this, finishCallback);
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        LogUtils.i("FullFlowOuterGrowGradientEffect", BoolStringConcat.concatWithBooleans("[setEffectEnv] isNightMode:", isNightMode, ", enableHdr:", enableHdr, ", requestScene:").append(requestScene).toString());
        // Scene 3000 sets renderer alpha from night mode (0.54 × 255 truncates to 137; by day it
        // is 255). With HDR on, the blur node gets headroom 2 and brightness 1; with HDR off,
        // headroom 1 and brightness 1.54.
        if (requestScene == 3000) {
            float brightnessRatio = isNightMode ? 0.54f : 1.0f;
            this.renderer.setAlpha((int) (brightnessRatio * 255.0f));
            if (enableHdr) {
                this.blurNode.setRenderNodeHdr(2.0f);
                this.blurNode.setRenderNodeLinearBrightness(1.0f);
                return;
            } else {
                this.blurNode.setRenderNodeHdr(1.0f);
                this.blurNode.setRenderNodeLinearBrightness(1.54f);
                return;
            }
        }
        // Scene 3001 also switches colour mode and uses a dimmer alpha: 0.35 × 255 gives 89 at
        // night and 0.45 × 255 gives 114 by day. Other scenes only reach the superclass call and
        // the log.
        if (requestScene == 3001) {
            int colorMode = isNightMode ? 210 : 201;
            setColorMode(colorMode);
            float brightnessRatio2 = isNightMode ? 0.35f : 0.45f;
            this.renderer.setAlpha((int) (brightnessRatio2 * 255.0f));
            if (this.blurNode != null) {
                this.renderer.setBlurRadius(24.0f);
                this.blurNode.setRenderNodeHdr(1.0f);
                this.blurNode.setRenderNodeLinearBrightness(1.0f);
            }
        }
    }

    /**
     * Multiplies each stroke's peak alpha by the fade level and truncates, so at 0.5 the strokes
     * get 91, 76 and 53.
     */
    public final void applyAlpha(float alpha) {
        this.outerPathNode.getPaint().setAlpha((int) (this.outerAlpha * alpha));
        this.midPathNode.getPaint().setAlpha((int) (this.midAlpha * alpha));
        this.innerPathNode.getPaint().setAlpha((int) (alpha * this.innerAlpha));
    }
}
