/*
 * Circle light effect with id 201 that layers a masked glow (glowNode, whose mask shader is
 * shapeRender) under a blurred, rotating circular border (colorNode inside blurNode). The
 * constructor registers a group of diffusion-in animations and one diffusion-out animation. Their
 * update callbacks share the mutable size, alpha and angle fields. For example, startSize,
 * endSize, alphaLevel and currentSize are written during diffusion-in and read by
 * updateDiffusionOut, then cleared when the exit animation ends. Sizes are converted to fractions
 * of the view's smaller side by toNormalized, so they are meaningful only once width and height
 * are non-zero.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.bounds.HighlightListener;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.CircleGradientShader;
import com.vivo.fastrenderengine.effect.CircleBorderLightNode;
import com.vivo.fastrenderengine.mathutil.MathUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * 圆形系列光效[201]
 *
 */
public final class CircleLightEffect extends BaseSurfaceLightEffect implements HighlightListener {

    private static final String TAG = "CircleSurfaceLightEffect";

    /**
     * Day-mode alpha; ALPHA_NORMAL is used in night mode (see setEffectEnv).
     */
    private static final float ALPHA_BIG = 0.45f;
    private static final float ALPHA_NORMAL = 0.26f;

    // shape background
    public float sizeRatio = 0.1f;
    public CircleGradientShader shapeRender = null;
    public MaskRectNode glowNode = null;

    // shape onMove
    public CircleBorderLightNode colorNode = null;
    /**
     * Blur radius range for the spring-driven blur animation; each value is divided by 5 before it
     * reaches blurNode.
     */
    public float blurStartRadius = 0f;
    public float blurEndRadius = 150f;
    /**
     * Upper bound for the border scale in updateSize; setEffectEnv overwrites it with 800 times
     * 1.27 at night or 1.26 by day, that is 1016 or 1008.
     */
    public float maxSize = 800;
    public float targetSize = 780;
    public CanvasRender.BlurNode blurNode = null;
    /**
     * Fill-gradient level, ramped to at most 40 during diffusion-in and shrunk to zero by the fade
     * and exit animations.
     */
    public float currentSize = 0;
    /**
     * Value of currentSize captured on the first frame of the fade animation, used as the base
     * that shrinks to zero.
     */
    public float sizeSnapshot = 0;
    /**
     * Last opacity given to colorNode, kept so the exit animation can fade from the current level
     * rather than from 1.
     */
    public float alphaLevel = 0;
    /**
     * Last normalized border scale and glow radius, used as the starting points of
     * updateDiffusionOut.
     */
    public float startSize = 0;
    public float endSize = 0;
    public float baseAngle = 0;

    // Clipping
    public RectF clipRect = null;
    public Path clipPath = null;

    /**
     * 构造
     *
     * @param context context
     */
    public CircleLightEffect(Context context) {
        // The node handler must be registered and the surface light initialised before nodes and
        // animations are added below.
        super(context, 201, 1);
        registerNodeHandler(this);
        initSurfaceLight();

        //init shape background
        glowNode = new MaskRectNode(context);
        shapeRender = glowNode.maskShader;
        shapeRender.enableFillGradient();
        shapeRender.setFillGradientLenRatios(0f, 60f, 80f, 90f, 100f);
        shapeRender.resetFillColor();
        addNode(glowNode);

        //init shape onMove
        blurNode = new CanvasRender.BlurNode(5f, 0f);
        // Keeps blurNode handling a zero radius explicitly, since the blur animation starts from
        // blurStartRadius / 5, which is 0 by default.
        blurNode.handleZeroBlurRadius(true);
        colorNode = new CircleBorderLightNode(context, new Paint());
        blurNode.addNode(colorNode);
        addNode(blurNode);

        // When the diffusion-in group ends, the running flag is cleared, the dispatcher is set to
        // 60 FPS and the keep-alive animation is stopped.
        initDiffusionInAnimation(() -> {
            LogUtils.d(TAG, "diffusion in animation end; id:" + getTargetId());
            mIsDiffusionInAnimRunning = false;
            this.getAnimationDispatcher().setFPS(60);
            stopAnimation(ID_KEEP_ALIVE_ANIM);
        });
        addDiffusionOutAnimation();
        setBlurRadius(10);

    }

    /**
     * 绘制区域
     *
     * @param l left
     * @param t top
     * @param width width
     * @param height height
     */
    @Override
    public final void setBounds(float l, float t, float width, float height) {
        glowNode.setPosition(l, t);
        colorNode.setPosition(l, t);
        blurNode.setPosition(l, t);
        glowNode.setSize(width, height);
        colorNode.setSize(width, height);
        blurNode.setSize(width, height);
    }

    /**
     * 设置效果环境
     *
     * @param isNightMode 是否是夜间模式
     */
    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableEnterSquea, int fromId) {
        // Night and day differ in HDR level, maximum border size, alpha and border opacity; target
        // alpha and current alpha are set together so no transition runs from the old value.
        setHdr(isNightMode ? 1.83f : 1.86f);
        maxSize = 800f * (isNightMode ? 1.27f : 1.26f);
        setTargetAlpha(isNightMode ? ALPHA_NORMAL : ALPHA_BIG);
        setAlpha(isNightMode ? ALPHA_NORMAL : ALPHA_BIG);
        colorNode.globalAlpha = isNightMode ? 0.3f : 1f;
    }


    /**
     * Intentionally ignores alpha set through this path; alpha here comes only from setEffectEnv
     * and the animations.
     */
    @Override
    public final void setAlpha2(int alpha) {}

    /**
     * Converts a pixel length into a fraction of the smaller view side, returning 0 before layout;
     * for a 1000×500 view, 275 becomes 0.55.
     */
    public final float toNormalized(float value) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return 0;
        }
        float minDimension = Math.min(getWidth(), getHeight());
        return value / minDimension;
    }

    /**
     * At v equal to 0 the rotation is baseAngle plus the fixed offset; otherwise it moves linearly
     * from that same start by v times rd, so v = 0.5 gives last − 2.2252948.
     */
    public final void updateAngle(float v) {
        if (v == 0) {
            colorNode.rotation = baseAngle + (0.7853982f);
        } else {
            float last = baseAngle + (0.7853982f);
            float rd = -4.4505897f;
            colorNode.rotation = (v) * rd + (last);
        }
    }

    /**
     * Start hook of the first diffusion-in animation: the border is hidden and set to the 200 px
     * scale that applyBlurPhase grows from.
     */
    public final void resetBlurPhase() {
        colorNode.setOpacity(0f);
        alphaLevel = 0f;
        colorNode.scale = toNormalized(200f);
    }

    /**
     * Grows the border from 200 to 275 px while fading it in with the same progress; for v = 0.5
     * the size is 237.5 px, or 0.475 on a 500 px short side.
     */
    public final void applyBlurPhase(float v) {
        float scale = 200f;
        float end = 275f;
        startSize = toNormalized(scale + (v * (end - scale)));
        colorNode.scale = startSize;
        colorNode.setOpacity(v);
        alphaLevel = v;
    }

    /**
     * Continues from 275 px toward maxSize; the v = 0 frame is skipped so the 275 px scale left by
     * applyBlurPhase is not overwritten; v = 1 by day gives 1008 px.
     */
    public final void updateSize(float v) {
        float last = 275f;
        if (v == 0) {
            return;
        }
        startSize = toNormalized((last + ((maxSize - last) * ((1 * v)))));
        colorNode.scale = startSize;
    }

    @Override
    public final void initDiffusionInAnimation(Animation.EndCallback endCallback) {
        // All seven animations share ID_DIFFUSION_IN_ANIM and are started together as one group.
        addAnimation(ID_DIFFUSION_IN_ANIM, new Animation(0, 400, this::resetBlurPhase, this::applyBlurPhase, () -> {}, null));

        // Spring-driven blur from blurStartRadius to blurEndRadius; progress 0 sets the start
        // radius explicitly, which is 0 / 5 = 0 with the defaults.
        addAnimation(ID_DIFFUSION_IN_ANIM, new Animation(500, 2000, new SpringInterpolator(0f, 1f, 1f, 0f, 1), () -> {}, (progress) -> {
            if (progress == 0f) {
                this.blurNode.setBlurRadius(blurStartRadius / 5f);
            } else {
                float radius = ValueMapper.mapLinear(blurEndRadius, blurStartRadius, progress, blurStartRadius);
                this.blurNode.setBlurRadius(radius / 5f);
            }
        }, () -> {}));

        addAnimation(ID_DIFFUSION_IN_ANIM, new Animation(400, 1200, new SpringInterpolator(0f, 1f, 1f, 0f, 1), () -> {}, this::updateSize, () -> {}));

        // Grows the glow radius from 275 px toward targetSize (780 px) as endSize; the v = 0 frame
        // is skipped so the earlier radius survives the first tick.
        addAnimation(ID_DIFFUSION_IN_ANIM, new Animation(400, 1200, new SpringInterpolator(0, 1, 1, 0, 1), () -> {}, (v) -> {
            if (v == 0) {
                return;
            }
            float last = 275;
            float value = (last + ((targetSize - last) * ((v))));
            endSize = toNormalized(value);
            this.shapeRender.setRadius(endSize);
        }, () -> {}));

        // This animation's end hook fires the caller's end callback and then stop(), so it decides
        // when the diffusion-in group finishes.
        addAnimation(ID_DIFFUSION_IN_ANIM, new Animation(400, 2000, () -> {}, this::updateAngle, () -> {
            if (endCallback != null) {
                endCallback.onEnd();
            }
            this.stop();
        }, null));

        // Ramps the glow fill alpha ratios with currentSize up to 40; at v = 1 with sizeRatio 0.1
        // the ratios are 40, 40, 8, 4 and 0.
        addAnimation(ID_DIFFUSION_IN_ANIM, new Animation(400, 150, () -> {}, (v) -> {
            currentSize = (40 * v);
            this.shapeRender.setFillGradientAlphaRatios(currentSize, currentSize, currentSize * 2 * sizeRatio, currentSize * sizeRatio,0f);
        }, () -> {}, null));

        // On the first frame the current level is snapshotted; later frames fade the border and
        // shrink the level toward zero, so a snapshot of 40 gives 20 at v = 0.5.
        addAnimation(ID_DIFFUSION_IN_ANIM, new Animation(800, 600, () -> {}, (v) -> {
            if (v == 0f) {
                sizeSnapshot = currentSize;
            } else {
                colorNode.setOpacity(1f - v);
                alphaLevel = 1f - v;
                currentSize = sizeSnapshot - (sizeSnapshot * (v));
                this.shapeRender.setFillGradientAlphaRatios(currentSize, currentSize, currentSize * 2 * sizeRatio, currentSize * sizeRatio,0f);
            }
        }, () -> {}, null));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // When clipPath is set, the save and restore pair limits drawing to that path; both checks
        // read the same field so they stay balanced.
        TraceUtils.traceBegin("CircleSurfaceLightEffect#onDraw");
        setG2AlgorithmEnabled(canvas, false);
        if (clipPath != null) {
            canvas.save();
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        if (clipPath != null) {
            canvas.restore();
        }
        TraceUtils.traceEnd();
    }

    // ===================== DiffusionOut 圈圈消散效果动画 begin =====================
    public final void updateDiffusionOut(float v) {
        float toSize = toNormalized(200f);
        float newSize = MathUtils.lerp(startSize, toSize, v,startSize);
        colorNode.scale = newSize;

        float endSizeNorm = MathUtils.lerp(endSize, toSize, v, endSize);
        this.shapeRender.setRadius(endSizeNorm);

        float opacity = alphaLevel - (alphaLevel * v);
        this.colorNode.setOpacity(opacity);
        float size = currentSize - (currentSize * (v));
        this.shapeRender.setFillGradientAlphaRatios(size, size, size * 2 * sizeRatio, size * sizeRatio,0f);
    }

    /**
     * The end hook zeroes the shared size and alpha state so the next diffusion-in starts fresh.
     */
    public final void addDiffusionOutAnimation() {
        Interpolator inter = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        addAnimation(ID_EXIT_ALPHA_ANIM, new Animation(0, 350, inter, () -> {}, this::updateDiffusionOut, () -> {
            startSize = 0;
            alphaLevel = 0;
            currentSize = 0;
        }));
    }
    // ===================== DiffusionOut 圈圈消散效果动画 end =====================

}
