/*
 * Draws a light effect inside a view's outline, built from up to three kinds of render node: a
 * gradient-filled path, an inner-glow shadow mesh, and either a solid or a rotating gradient
 * stroke mesh. configureNodes creates the nodes for the chosen types and registers
 * updateShapeNodes as the shape-change listener, so it must run before any size or shape update
 * that touches those nodes. updateShapeNodes and updateFlowNode rebuild meshes through
 * buildOutlineMesh, which shares outline points and meshes with other instances through the
 * EffectRegistry singleton. Alpha for the stroke (layer 0) and the inner light (layer 1) goes
 * through applyAlphaToLayer, driven by setEffectEnv, setLayerAlpha, the two registered fade
 * animations and the reset animator.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.spacesystem.materialsdk.Builder;
import com.spacesystem.materialsdk.Material;
import com.spacesystem.materialsdk.Scene;
import com.vivo.fastrenderengine.ambient.FloatLogBuilder;
import com.vivo.fastrenderengine.ambient.FloatLogger;
import com.vivo.fastrenderengine.ambient.FloatPrefixLogger;
import com.vivo.fastrenderengine.ambient.IntBuilderLogger;
import com.vivo.fastrenderengine.ambient.IntLogBuilder;
import com.vivo.fastrenderengine.ambient.LogMessageBuilder;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.config.BoundsKey;
import com.vivo.fastrenderengine.config.EffectConfig;
import com.vivo.fastrenderengine.config.MeshCacheEntry;
import com.vivo.fastrenderengine.effect3.ArcCallback;
import com.vivo.fastrenderengine.effect3.GradientEffectShader;
import com.vivo.fastrenderengine.effect3.HighlightInnerNode;
import com.vivo.fastrenderengine.effect3.HighlightInnerShader;
import com.vivo.fastrenderengine.effect3.InnerStrokeNode;
import com.vivo.fastrenderengine.effect3.ShadowShader;
import com.vivo.fastrenderengine.effect3.SolidInnerStrokeNode;
import com.vivo.fastrenderengine.effect3.VisibleArc;
import com.vivo.fastrenderengine.geometry.ArrayUtils;
import com.vivo.fastrenderengine.geometry.PathCurves;
import com.vivo.fastrenderengine.lighteffect.EffectRegistry;
import com.vivo.fastrenderengine.debug.BooleanLogHelper;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.PathUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class InnerStrokeTrailEffect extends BaseLightEffect {
    /**
     * Set once by the static block from a class probe. configureNodes attaches the glass builder
     * to the stroke node only when this is true.
     */
    public static final boolean materialSdkAvailable;

    /**
     * Exists only when configureNodes enabled the inner light. Layer 1 alpha becomes its shadow
     * intensity, and setStrokeColor mode 1 sets its colour.
     */
    public ShadowShader innerLightShader;

    public SolidInnerStrokeNode solidStrokeNode;

    /**
     * Stored by updateSize and passed back unchanged when onSizeChanged calls updateSize again.
     */
    public float offsetX;

    public float offsetY;

    /**
     * Size from the last updateSize call. onSizeChanged reuses it when systemSizeChange is false,
     * the circular outline is sized from it, and it forms part of the cache key for outline-path
     * points.
     */
    public int originWidth;

    public int originHeight;

    /**
     * Taken from getWidth and getHeight in updateSize. It sizes the nodes and feeds the aspect
     * test in updateVisibleArc.
     */
    public float viewWidth;

    public float viewHeight;

    public AnimatorSet resetAnimatorSet;

    /**
     * Outline as a flat list of x, y pairs in drawing order. Null means buildOutlineMesh must
     * recompute it, and updateShapeNodes clears it on every shape change.
     */
    public ArrayList<Float> outlinePoints;

    /**
     * True when the current round-rect points were taken from the registry rather than built. Only
     * then may buildOutlineMesh return a mesh cached under effectsById.
     */
    public boolean roundRectCached;

    /**
     * True when the current outline-path points came from the registry. Only then may
     * buildOutlineMesh return a mesh cached under effectsByTag.
     */
    public boolean outlineCached;

    public Builder materialBuilder;

    public float innerLightWidth;

    public InnerStrokeNode strokeGradientNode;

    public HighlightInnerNode secondaryGradientNode;

    public CanvasRender.PathNode outlinePathNode;

    public GradientEffectShader gradientShader;

    public CanvasRender.MeshNode shadowMeshNode;

    /**
     * Peak stroke alpha on a 0 to 1 scale. The fade animations multiply it by animProgress, and
     * setEffectEnv sets it from a 0 to 255 value divided by 255.
     */
    public float borderAlpha = 0.5f;

    /**
     * Show progress from 0 to 1. Animation 1001 raises it and 1002 lowers it; setEffectEnv applies
     * its alpha only while this is above 0, so a hidden effect stays hidden.
     */
    public float animProgress = 1.0f;

    /**
     * When false, onSizeChanged ignores the size it is given and keeps originWidth and
     * originHeight.
     */
    public boolean systemSizeChange = true;

    /**
     * The angle applied to the gradient is (rotateAngle - rotateOffsetAngle) mod 360. The offset
     * is recomputed in updateSize only while rotateAngle is 0.
     */
    public float rotateAngle = 0.0f;

    public float rotateOffsetAngle = 0.0f;

    /**
     * 1 makes updateSize install a circular outline. 2 enables the visible-arc calculation when
     * the aspect ratio exceeds 1.3.
     */
    public int shapeType = 1;

    /**
     * 0 means no stroke, 3 a solid stroke node, and any other value a gradient stroke node.
     */
    public int strokeType = 0;

    /**
     * 0 disables the inner light. In configureNodes, 1, 2 and 3 select glow width and colour, and
     * any other value reaching that branch is rewritten to 1.
     */
    public int innerLightType = 0;

    /**
     * Any nonzero value adds the gradient-filled outline path node.
     */
    public int gradientType = 0;

    public boolean pauseFlag = false;

    public float pressScale = 1.02f;

    public float resetDuration = 800.0f;

    public boolean nightMode = false;

    /**
     * Stroke alpha from 0 to 1 that the reset animator fades back up to. Both setLayerAlpha (alpha
     * / 255) and the stroke colour's alpha write it.
     */
    public float targetAlpha = 0.5f;

    public PathInterpolator showInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    public int showDuration = 300;

    public PathInterpolator hideInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    public int hideDuration = 300;

    public boolean hardwareAccelerated = true;

    public final Object lock = new Object();

    /**
     * Rounded flags in the order top-left, top-right, bottom-right, bottom-left, matching the
     * radius array in buildOutlineMesh. All are true by default.
     */
    public final boolean[] cornerRounded = new boolean[4];

    /**
     * Affects only the outline-path branch of buildOutlineMesh; round-rect points are reused
     * whenever the registry config matches.
     */
    public boolean cacheEnabled = true;

    /**
     * Wall-clock time of the last reset-animator frame that was applied. It limits updates to one
     * per 30 ms.
     */
    public long lastUpdateTime = 0L;

    public boolean borderHlPaused = false;

    /**
     * Applied by refreshVibrancy only when greater than 0.
     */
    public int materialGroupId = -1;

    public final EffectHolder animationHelper = new EffectHolder(this);

    /**
     * With glassMode 1 or a strong enough scene glass setting, this lets configureNodes hand
     * materialBuilder to the stroke node. glassBlend becomes the node's useLightEffect.
     */
    public boolean glassEnabled = false;

    public boolean glassBlend = false;

    public int glassMode = 0;

    /**
     * Width of the stroke mesh. It starts at 1.5 dp, and environments 7000 and 8000 reset it to 2
     * px on pads or 1.5 dp otherwise.
     */
    public float strokeWidth;

    public final VisibleArc visibleArcUtil;

    static {
        // Probing by name lets the class load without the SDK. A missing class and any other
        // Throwable both leave the flag false, and only the log level differs.
        boolean available = false;
        try {
            Class.forName("com.spacesystem.materialsdk.Material");
            available = true;
        } catch (ClassNotFoundException e) {
            LogUtils.i("TrailInnerStrokeEffect", "materialsdk is not customized/integrated by host.");
        } catch (Throwable e) {
            LogUtils.e("TrailInnerStrokeEffect", "materialsdk exists but failed to check: " + e.getMessage());
        }
        materialSdkAvailable = available;
    }

    /**
     * @param context Context for the effect.
     */
    public InnerStrokeTrailEffect(Context context) {
        // Corners start rounded, G2 style is on, and two animations are registered. In 1001, each
        // update adds progress / 350 to animProgress, capped at 1, then drives the stroke to
        // animProgress * borderAlpha and the inner light to animProgress * 0.1; for example 0.5 *
        // 0.5 gives stroke alpha 0.25 and intensity 0.05. 1002 subtracts progress / 1000 with a
        // floor of 0. The completion callbacks pin animProgress to exactly 1 or 0.
        super(context);
        Arrays.fill(cornerRounded, true);
        strokeWidth = ScreenUtils.dp2px(context, 1.5f);
        setG2Style(true);
        this.visibleArcUtil = new VisibleArc();
        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f), (animation, progress) -> {
            animProgress = Math.min(1.0f, progress / 350.0f + animProgress);
            applyAlphaToLayer(animProgress * borderAlpha, 0);
            applyAlphaToLayer(animProgress * 0.1f, 1);
        }, () -> animProgress = 1.0f));
        addAnimation(1002, new Animation(0, 1000, (animation, progress) -> {
            animProgress = Math.max(0.0f, animProgress - progress / 1000.0f);
            applyAlphaToLayer(animProgress * borderAlpha, 0);
            applyAlphaToLayer(animProgress * 0.1f, 1);
        }, () -> animProgress = 0.0f));
    }

    /**
     * Takes alpha on a 0 to 255 scale. For layer 0 it first records targetAlpha. If a reset
     * animation is running, its set-level listeners are removed before cancelling, and the
     * normalized angle is applied directly; for example rotateAngle 0 with offset 45 gives -45 %
     * 360 = -45, which becomes 315.
     */
    public final void setLayerAlpha(float alpha, int layer) {
        if (layer == 0) {
            this.targetAlpha = alpha / 255f;
            if (resetAnimatorSet != null && resetAnimatorSet.isRunning()) {
                LogUtils.d("TrailInnerStrokeEffect", "mResetAngleAnimatorSet.isRunning()");
                resetAnimatorSet.removeAllListeners();
                resetAnimatorSet.cancel();
                float clamped = (rotateAngle - rotateOffsetAngle) % 360;
                if (clamped < 0) {
                    clamped = 360 + clamped;
                }
                setRotateAngle(clamped);
                redrawBorderHighlight();
            }
            applyAlphaToLayer(targetAlpha, layer);
        } else {
            applyAlphaToLayer(alpha / 255f, layer);
        }
    }

    /**
     * Runs as the shape-change listener. The gradient path is redrawn from getDrawPath. Clearing
     * outlinePoints forces buildOutlineMesh to resample the new outline, and the glow mesh uses
     * cache type 2, kept apart from the stroke's type 1. The glow node is updated only when the
     * mesh has vertices, and updateFlowNode runs last so it reuses the freshly computed points.
     */
    public final void updateShapeNodes() {
        if (gradientType != 0) {
            Path path = new Path();
            TraceUtils.traceBegin("TrailInnerStrokeEffect.DrawPath gradient");
            getDrawPath(path, 0, cornerRounded);
            TraceUtils.traceEnd();
            outlinePathNode.setPath(path);
            outlinePathNode.setSize(viewWidth, viewHeight);
            gradientShader.setSize(viewWidth, viewHeight);
        }

        outlinePoints = null;
        if (innerLightType != 0 && DebugUtils.getInnerLightState(innerLightType)) {
            TraceUtils.traceBegin("TrailInnerStrokeEffect.OutlineMesh shadow");
            CanvasMesh shadowMesh = buildOutlineMesh(innerLightWidth, 1f, 2);
            TraceUtils.traceEnd();
            if (shadowMesh.getVertices() != null) {
                shadowMeshNode.setVertices(shadowMesh.getVertices());
                shadowMeshNode.setTexCoords(shadowMesh.getTexCoords());
                shadowMeshNode.setIndices(shadowMesh.getIndices());
            }
        }
        updateFlowNode();
    }

    /**
     * While borderHlPaused is set, redraw requests from the reset animator and setLayerAlpha are
     * dropped and only logged.
     */
    public final void redrawBorderHighlight() {
        if (!borderHlPaused) {
            redraw();
        } else {
            LogUtils.i("TrailInnerStrokeEffect", "redrawBorderHL but pauseBorderHlDraw");
        }
    }

    /**
     * Shapes other than 2, and shapes whose longer side is at most 1.3 times the shorter (100 x
     * 120 gives 1.2), get the fixed window 2/9 to 2/9. Otherwise the arc comes from VisibleArc:
     * the ratio is lengthRatioRange[1], flipped when isWide, the start is visibleArcMax * ratio
     * and the sweep is the remainder, both divided by 360. For example a maximum of 180 and a
     * ratio of 0.25 give 0.125 and 0.375. A nonpositive size only logs, leaving the previous alpha
     * window in place.
     */
    public final void updateVisibleArc() {
        if (strokeGradientNode == null) {
            return;
        }

        float width = viewWidth;
        float height = viewHeight;
        if (shapeType != 2 || !(width / height > 1.3f || height / width > 1.3f)) {
            strokeGradientNode.setGradientAlpha(2f / 9f, 2f / 9f);
            return;
        }

        VisibleArc arcUtil = visibleArcUtil;
        boolean isNightMode = nightMode;
        ArcCallback callback = (start, sweep) -> strokeGradientNode.setGradientAlpha(start / 360f, sweep / 360f);
        if (!(width <= 0.0f) && !(height <= 0.0f)) {
            // VisibleArc recalculates only when the size has changed; its arcs do not depend on
            // night mode.
            if (arcUtil.width != width || arcUtil.height != height) {
                LogUtils.d("VisibleArcUtil", "calculateRectStrokeLength Changed, rectWidth:" + arcUtil.width
                        + " rectHeight:" + arcUtil.height + " isNightMode:" + isNightMode);
                arcUtil.width = width;
                arcUtil.height = height;
                arcUtil.updateRange();
            }
            float arcRatio = arcUtil.isWide ? 1.0f - arcUtil.lengthRatioRange[1] : arcUtil.lengthRatioRange[1];
            LogUtils.d("VisibleArcUtil", "visibleArc:" + arcUtil.visibleArcMax + ", arcRatio = " + arcRatio);
            float visibleArc = arcUtil.visibleArcMax;
            callback.onArcChanged(visibleArc * arcRatio, (1.0f - arcRatio) * visibleArc);
            return;
        }
        LogUtils.e("VisibleArcUtil", "calculateRectStrokeLength size invalid");
    }

    /**
     * Builds the stroke mesh (width strokeWidth, height 0, cache type 1) before converting
     * outlinePoints, because that call fills the points when they are null. A solid stroke only
     * needs the mesh and size. The gradient node also gets its visible arc and the points for
     * updateProgress. The secondary node restarts at progress 0 and alpha 0, so it begins hidden.
     */
    public final void updateFlowNode() {
        if (strokeType == 0) return;
        TraceUtils.traceBegin("TrailInnerStrokeEffect.updateFlowNode");
        CanvasMesh endMesh = buildOutlineMesh(strokeWidth, 0, 1);
        TraceUtils.traceEnd();

        FloatLogger.logFloat(new StringBuilder("updateStrokeNode mStrokeWidth:"), strokeWidth, "TrailInnerStrokeEffect");
        if (strokeType == 3) {
            if (solidStrokeNode != null) {
                solidStrokeNode.setMesh(endMesh);
                solidStrokeNode.setSize(viewWidth, viewHeight);
            }
            return;
        }

        Float[] floatArray = ArrayUtils.toFloatArray(outlinePoints);

        if (strokeGradientNode != null) {
            strokeGradientNode.setMesh(endMesh);
            strokeGradientNode.setSize(viewWidth, viewHeight);
            updateVisibleArc();
            strokeGradientNode.updateProgress(shapeType, floatArray);
        }

        if (secondaryGradientNode != null) {
            secondaryGradientNode.setMesh(endMesh);
            secondaryGradientNode.setSize(viewWidth, viewHeight);
            HighlightInnerNode secondaryGradient = secondaryGradientNode;
            HighlightInnerShader progressShader = secondaryGradient.highlightShader;
            if (progressShader != null) {
                secondaryGradient.setProgress(0);
            }
            secondaryGradientNode.setAlpha(0);
            secondaryGradientNode.updateProgress(shapeType, floatArray);
            secondaryGradientNode.applyGlassEffect();
        }
    }

    /**
     * The base class asks this to decide whether the effect needs hardware acceleration; the
     * answer comes from the hardwareAccelerated field.
     */
    @Override
    public final boolean needHardwareAccelerated() {
        return hardwareAccelerated;
    }

    /**
     * Skips drawing until the canvas has a positive size, which updateSize sets.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (mCanvasWidth <= 0 || mCanvasHeight <= 0) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        // When systemSizeChange is false, the incoming size is replaced by the size from the last
        // updateSize call, and the stored offsets are reapplied.
        int width = systemSizeChange ? w : originWidth;
        int height = systemSizeChange ? h : originHeight;
        super.onSizeChanged(width, height, oldW, oldH);
        BooleanLogHelper.appendBooleanAndLog(IntLogBuilder.appendInts(LogMessageBuilder.buildMessage("onSizeChanged: ", width, ", ", height,
                "; originSize = "), w, ", ", h, "; mIsSystemSizeChange = "), systemSizeChange, "TrailInnerStrokeEffect");
        updateSize(width, height, offsetX, offsetY);
    }

    /**
     * Environments 7000 and 8000 reset the stroke width (dirtying the shape only if it changed),
     * then set a white stroke at night or black by day. Alpha is 14 at night or 7 by day on the 0
     * to 255 scale, so borderAlpha is about 0.055 or 0.027. setStrokeColor runs before
     * setLayerAlpha, so the latter's targetAlpha wins. Environment 9000 uses 128 by day and 64 at
     * night, 9001 uses 255 by day and 128 at night, and other values change nothing.
     */
    @Override
    public final void setEffectEnv(boolean isNight, boolean hasShadow, int envType) {
        if (envType == 8000 || envType == 7000) {
            float defaultStrokWidth = ScreenUtils.isPadDevice() ? 2.0f : (ScreenUtils.dp2px(mContext, 1.5f));
            if (strokeWidth != defaultStrokWidth) {
                strokeWidth = defaultStrokWidth;
                setShapeDirty();
            }
            float alphaf = isNight ? 14 : 7;
            setStrokeColor(isNight ? 0xFFFFFFFF : 0xFF000000, 0);
            borderAlpha = alphaf / 255f;
            if (animProgress > 0) {
                setLayerAlpha(alphaf, 0);
            } else {
                setLayerAlpha(0, 0);
            }
            return;
        }
        if (envType == 9000) {
            float alphaf = 128f;
            if (isNight) {
                alphaf = 64f;
            }
            borderAlpha = alphaf / 255f;
            if (animProgress > 0) {
                setLayerAlpha(alphaf, 0);
            } else {
                setLayerAlpha(0, 0);
            }
        } else if (envType == 9001) {
            float alphaf = 128f;
            if (!isNight) {
                alphaf = 255f;
            }
            borderAlpha = alphaf / 255f;
            if (animProgress > 0) {
                setLayerAlpha(alphaf, 0);
            } else {
                setLayerAlpha(0, 0);
            }
        }
    }

    /**
     * Every call creates and adds nodes for the given types, in the order gradient path, glow
     * mesh, stroke. nightMode is read here to choose the stroke colour, and the shape listener is
     * registered last.
     */
    public final void configureNodes(int shapeType, int strokeType, int innerLightType, int gradientType) {
        this.shapeType = shapeType;
        this.strokeType = strokeType;
        this.innerLightType = innerLightType;

        this.gradientType = gradientType;
        int flowColor;
        if (gradientType != 0) {
            // The gradient fill starts nearly transparent (alpha values 0.02 and 0.01) with an
            // opaque light-grey colour.
            gradientShader = new GradientEffectShader(mContext);
            gradientShader.setGradientAlpha(0.02f, 0.01f);
            gradientShader.setGradientColor(argbToFloats(0xFFF7F7F7));
            Paint paint = new Paint();
            paint.setShader(gradientShader);
            outlinePathNode = new CanvasRender.PathNode(paint);
            addNode(outlinePathNode);
        }

        if (DebugUtils.getInnerLightState(innerLightType)) { //是否开启内发光
            // Glow width is twice the dp value: 3 dp at alpha 0x33 (0.2), 8 dp at 0x66 (0.4), or 2
            // dp at 0xA4 (about 0.64).
            if (this.innerLightType == 1) {
                innerLightWidth = (ScreenUtils.dp2px(mContext, 1.5f)) * 2;
                flowColor = 0x33FFFFFF;
            } else if (this.innerLightType == 2) {
                innerLightWidth = (ScreenUtils.dp2px(mContext, 4)) * 2;
                flowColor = 0x66FFFFFF;
            } else if (this.innerLightType == 3) {
                innerLightWidth = (ScreenUtils.dp2px(mContext, 1)) * 2;
                flowColor = 0xA4FFFFFF;
            }
            else {
                this.innerLightType = 1;
                innerLightWidth = (ScreenUtils.dp2px(mContext, 1.5f)) * 2;
                flowColor = 0x33FFFFFF;
            }
            innerLightShader = new ShadowShader(mContext);
            innerLightShader.setShadowIntensity(0.1f);
            innerLightShader.setShadowSize(1f);
            innerLightShader.setColor(argbToFloats(flowColor));
            Paint paint = new Paint();
            paint.setShader(innerLightShader);
            shadowMeshNode = new CanvasRender.MeshNode(paint);
            addNode(shadowMeshNode);
        }

        int strokeColor;
        if (strokeType != 0) {
            // 描边类型
            if (strokeType == 3) {
                // 纯色
                strokeColor = nightMode ? 0x31FFFFFF : 0x55FFFFFF;
                solidStrokeNode = new SolidInnerStrokeNode(mContext, argbToFloats(strokeColor));
                addNode(solidStrokeNode);
            } else {
                strokeColor = nightMode ? 0x31FFFFFF : 0x55FFFFFF;
                float[] colorFloats = argbToFloats(strokeColor);
                targetAlpha = colorFloats[3];
                strokeGradientNode = new InnerStrokeNode(mContext, colorFloats);
                // The glass builder is attached only if glass is enabled, the SDK is present, and
                // either glassMode is 1 or the current scene's glass setting is neither WEAK nor
                // OFF. Otherwise the builder is cleared.
                if (glassEnabled && materialSdkAvailable) {
                    Scene scene = Material.getCurScene();
                    if (glassMode == 1 || (scene.getGlassSetting() != Scene.GlassSetting.WEAK && scene.getGlassSetting() != Scene.GlassSetting.OFF)) {
                        strokeGradientNode.builder = materialBuilder;
                    } else {
                        strokeGradientNode.builder = null;
                    }
                } else {
                    strokeGradientNode.builder = null;
                }
                InnerStrokeNode innerStrokeNode = strokeGradientNode;
                innerStrokeNode.cornerRadius = strokeWidth;
                innerStrokeNode.applyGlassEffect();
                strokeGradientNode.useLightEffect = glassBlend;
                addNode(strokeGradientNode);
            }
        }
        setOnShapeChangedListener(this::updateShapeNodes);
    }

    /**
     * Takes alpha from 0 to 1. Layer 0 goes to both stroke nodes, and the gradient node keeps a
     * copy in its alpha field and reapplies glass. Layer 1 becomes the shadow intensity. Any other
     * layer, or a layer whose type is 0, is ignored.
     */
    public final void applyAlphaToLayer(float alpha, int layer) {
        if (layer == 0) {
            if (strokeType == 0) {
                return;
            }

            if (strokeGradientNode != null) {
                strokeGradientNode.strokeShader.setAlpha(alpha);
                strokeGradientNode.alpha = alpha;
                strokeGradientNode.applyGlassEffect();
            }

            if (solidStrokeNode != null) {
                solidStrokeNode.solidShader.setAlpha(alpha);
            }
        } else if (layer == 1) {
            if (innerLightType == 0) {
                return;
            }

            if (innerLightShader != null) {
                innerLightShader.setShadowIntensity(alpha);
            }
        }
    }

    /**
     * Fades the gradient stroke from its current alpha (0.5 if there is no node) to 0 in 500 ms.
     * After a 100 ms gap it fades back to targetAlpha in 500 ms, both linear and played in
     * sequence. Resetting lastUpdateTime lets the first frame through the 30 ms throttle. Any
     * running set is cancelled with its listeners removed, so only the new set's listeners fire.
     */
    public final void createResetAngleAnimator() {
        float fromAlpha = strokeGradientNode != null ? strokeGradientNode.alpha : 0.5f;
        float tempAlpha = targetAlpha;
        FloatLogger.logFloat(FloatLogBuilder.appendFloats(new StringBuilder("createResetAngleAnimator mRotateOffsetAngle = "),
                rotateOffsetAngle, ", showAlpha = ", fromAlpha, ", targetAlpha = "), tempAlpha, "TrailInnerStrokeEffect");
        lastUpdateTime = 0L;

        ValueAnimator.AnimatorUpdateListener listener = animation -> {
            long now = System.currentTimeMillis();
            if ((now - lastUpdateTime) < 30) return;
            lastUpdateTime = now;
            applyAlphaToLayer(((Float) animation.getAnimatedValue()), 0);
            redrawBorderHighlight();
        };

        ValueAnimator fadeOut = ValueAnimator.ofFloat(fromAlpha, 0f);
        fadeOut.setDuration(500);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.addUpdateListener(listener);

        ValueAnimator fadeIn = ValueAnimator.ofFloat(0f, tempAlpha);
        fadeIn.setDuration(500);
        fadeIn.setStartDelay(100);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.addUpdateListener(listener);
        fadeIn.addListener(new AngleNormalizeListener(this));

        if (resetAnimatorSet != null && resetAnimatorSet.isRunning()) {
            resetAnimatorSet.removeAllListeners();
            resetAnimatorSet.cancel();
        }
        resetAnimatorSet = new AnimatorSet();
        resetAnimatorSet.playSequentially(fadeOut, fadeIn);
        resetAnimatorSet.addListener(new AngleResetListener(fromAlpha, tempAlpha, this));
        resetAnimatorSet.start();
    }

    /**
     * Reorders a packed ARGB int into RGBA floats from 0 to 1; for example 0x55FFFFFF becomes {1,
     * 1, 1, 0.333}.
     */
    public static float[] argbToFloats(int argb) {
        return new float[]{
                ((argb >> 16) & 0xFF) / 255f,
                ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f,
                ((argb >> 24) & 0xFF) / 255f
        };
    }

    /**
     * Works in two phases. The first runs only while outlinePoints is null and obtains the outline
     * points, either from the registry or by building them. The second returns a mesh for the
     * given type, reusing a cached one only when the points were themselves reused and the width,
     * height and winding flag match. New meshes are stored under the type in the map that matches
     * the branch.
     */
    public final CanvasMesh buildOutlineMesh(float width, float height, int type) {
        if (outlinePoints == null) {
            TraceUtils.traceBegin("getOutlinePathPoints");
            boolean[] cornerFlags = cornerRounded;
            ArrayList<Float> points = null;

            if (mOutlinePath != null) {
                // The cache key holds only the origin size and the left and top padding. A match
                // with a non-empty shared list reuses that list; otherwise the path is sampled and
                // a copy is stored for other instances.
                if (cacheEnabled) {
                    EffectRegistry registry = EffectRegistry.getInstance();
                    BoundsKey latest = new BoundsKey(originWidth, originHeight, mPaddingLeft, mPaddingTop);
                    BoundsKey preset = registry.boundsKey;
                    if (preset != null && preset.equals(latest) && registry.effectList != null && !registry.effectList.isEmpty()) {
                        outlineCached = true;
                        points = EffectRegistry.getInstance().effectList;
                    }
                }

                if (points == null) {
                    points = new ArrayList<>();
                    PathUtils.getPathPoints(mOutlinePath, points, 4.0f);
                    outlineCached = false;

                    EffectRegistry registry = EffectRegistry.getInstance();
                    registry.boundsKey = new BoundsKey(originWidth, originHeight, mPaddingLeft, mPaddingTop);
                    registry.effectList = new ArrayList<>(points);
                }
            } else {
                float left = getLeft();
                float top = getTop();
                float right = getRight();
                float bottom = getBottom();
                float radius = mRadius;

                // Packs the corner flags as bits 8, 4, 2 and 1 for top-left, top-right,
                // bottom-right and bottom-left, so all rounded gives 15. The mask and bounds form
                // the config compared against the registry.
                int cornerMask = cornerFlags != null && cornerFlags.length >= 4
                        ? (cornerFlags[0] ? 8 : 0) | (cornerFlags[1] ? 4 : 0) | (cornerFlags[2] ? 2 : 0) | (cornerFlags[3] ? 1 : 0)
                        : 0;

                EffectConfig currentConfig = new EffectConfig(cornerMask, left, top, right, bottom, radius);
                EffectRegistry registry = EffectRegistry.getInstance();
                boolean canReuseCache = registry.initialized
                        && registry.effectConfig != null
                        && registry.effectConfig.equals(currentConfig);
                if (canReuseCache) {
                    roundRectCached = true;
                    points = EffectRegistry.getInstance().secondaryEffectList;
                } else {
                    if (mRoundRectPath == null) {
                        mRoundRectPath = new Path();
                    }

                    points = new ArrayList<>();
                    if (mIsG2Style && cornerFlags.length == 4) {
                        boolean allRounded = true;
                        for (boolean corner : cornerFlags) {
                            if (!corner) {
                                allRounded = false;
                                break;
                            }
                        }
                        if (allRounded) {
                            // G2 rounded rect; the outline points are collected while the corners are built
                            Path path = new Path();
                            float rectWidth = right - left;
                            float rectHeight = bottom - top;
                            float smoothness = 3.0f;
                            // A square whose radius reaches within 3 px of half its side becomes a
                            // plain rounded rect. No points are collected here, so the path is
                            // sampled further down.
                            if (rectWidth == rectHeight && radius >= rectWidth / 2.0f - 3.0f) {
                                path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
                                path.close();
                            } else {
                                // Corners use 1.4 times the radius, capped at half the short side.
                                // For 200 x 100 with radius 40: 56 exceeds 50, so the overflow
                                // ratio is 0.12 and smoothness is 3 - 0.3 = 2.7. With radius 50
                                // the ratio is 0.4, giving 2.0, which is clamped to 2.1. With
                                // radius 20, 28 fits, so the corner size is 28 and smoothness
                                // stays 3.
                                float cornerSize = Math.min(rectWidth, rectHeight) / 2.0f;
                                float extendedRadius = 1.4f * radius;
                                if (extendedRadius > cornerSize) {
                                    if (extendedRadius > cornerSize) {
                                        // The more the corner overflows half the short side, the lower the smoothness, kept within [2.1, 3]
                                        float scaled = (float) (3.0
                                                - Math.round((extendedRadius - cornerSize) / cornerSize * 100.0f) / 100.0f * 100.0f * 0.025);
                                        if (!(scaled > 3.0f)) {
                                            smoothness = 2.1f;
                                            if (!(scaled < 2.1f)) {
                                                smoothness = scaled;
                                            }
                                        }
                                    }
                                } else {
                                    cornerSize = extendedRadius;
                                }
                                // Traces clockwise from the left edge just below the top-left
                                // corner. Each straight-segment endpoint is pushed into points,
                                // and appendSuperellipse adds the corner points, so the list
                                // follows the drawn order.
                                float startY = top + cornerSize;
                                path.moveTo(left, startY);
                                points.add(left);
                                points.add(startY);
                                float leftCenterX = left + cornerSize;
                                PathCurves.appendSuperellipse(path, leftCenterX, startY, -1, -1, cornerSize, smoothness, true, points);
                                float rightCenterX = right - cornerSize;
                                path.lineTo(rightCenterX, top);
                                points.add(rightCenterX);
                                points.add(top);
                                PathCurves.appendSuperellipse(path, rightCenterX, startY, 1, -1, cornerSize, smoothness, false, points);
                                float bottomCenterY = bottom - cornerSize;
                                path.lineTo(right, bottomCenterY);
                                points.add(right);
                                points.add(bottomCenterY);
                                PathCurves.appendSuperellipse(path, rightCenterX, bottomCenterY, 1, 1, cornerSize, smoothness, true, points);
                                path.lineTo(leftCenterX, bottom);
                                points.add(leftCenterX);
                                points.add(bottom);
                                PathCurves.appendSuperellipse(path, leftCenterX, bottomCenterY, -1, 1, cornerSize, smoothness, false, points);
                                path.lineTo(left, startY);
                                points.add(left);
                                points.add(startY);
                                path.close();
                            }
                            mRoundRectPath.set(path);
                        } else {
                            // For mixed corners the path comes from PathUtils and its points are
                            // sampled below because the list is still empty.
                            PathUtils.getG2RoundConerPath(mRoundRectPath, getLeft(), getTop(), getRight(), getBottom(), mRadius, cornerFlags[0], cornerFlags[1], cornerFlags[2], cornerFlags[3]);
                        }
                    } else {
                        mRoundRectPath.reset();
                        if (mRadius != 0.0f && cornerFlags.length == 4) {
                            // The radius array gives each corner two equal entries in Path order,
                            // top-left, top-right, bottom-right, bottom-left. A zero radius falls
                            // back to a sharp rectangle.
                            float topLeft = cornerFlags[0] ? mRadius : 0.0f;
                            float topRight = cornerFlags[1] ? mRadius : 0.0f;
                            float bottomRight = cornerFlags[2] ? mRadius : 0.0f;
                            float bottomLeft = cornerFlags[3] ? mRadius : 0.0f;
                            mRoundRectPath.addRoundRect(getLeft(), getTop(), getRight(), getBottom(),
                                    new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft},
                                    Path.Direction.CW);
                        } else {
                            mRoundRectPath.addRect(getLeft(), getTop(), getRight(), getBottom(), Path.Direction.CW);
                        }
                    }

                    // Catches every branch that built a path without collecting points.
                    if (points.isEmpty()) {
                        PathUtils.getPathPoints(mRoundRectPath, points, 4.0f);
                    }

                    EffectRegistry sink = EffectRegistry.getInstance();
                    sink.effectConfig = currentConfig;
                    sink.secondaryEffectList = new ArrayList<>(points);
                    sink.initialized = true;
                    roundRectCached = false;
                }
            }

            outlinePoints = points;
            TraceUtils.traceEnd();
        }
        ArrayList<Float> outlinePath = outlinePoints;

        boolean clockwise = mCheckClockwise;
        MeshCacheEntry entryById = (MeshCacheEntry) EffectRegistry.getInstance().effectsById.get(type);
        boolean useCachedRoundRect = entryById != null && entryById.width == width && entryById.height == height && entryById.clockwise == clockwise;

        boolean clockwiseByTag = mCheckClockwise;
        MeshCacheEntry entryByTag = (MeshCacheEntry) EffectRegistry.getInstance().effectsByTag.get(type);
        boolean useCachedOutline = entryByTag != null && entryByTag.width == width && entryByTag.height == height && entryByTag.clockwise == clockwiseByTag;

        Path currentOutline = mOutlinePath;
        if (currentOutline != null && outlineCached && useCachedOutline) {
            MeshCacheEntry tagEntry = (MeshCacheEntry) EffectRegistry.getInstance().effectsByTag.get(type);
            if (tagEntry != null) {
                return tagEntry.mesh;
            }
            return null;
        }

        if (currentOutline == null && roundRectCached && useCachedRoundRect) {
            MeshCacheEntry idEntry = (MeshCacheEntry) EffectRegistry.getInstance().effectsById.get(type);
            if (idEntry != null) {
                return idEntry.mesh;
            }
            return null;
        }

        // Reached when points were freshly built or the cached mesh's width, height or winding
        // differ.
        CanvasMesh mesh = new CanvasMesh();
        mesh.createHVNormalMesh(outlinePath.toArray(new Float[outlinePath.size()]), width, height, mCheckClockwise, true);
        if (mOutlinePath != null) {
            EffectRegistry.getInstance().effectsByTag.put(type, new MeshCacheEntry(mesh, width, height, mCheckClockwise));
            return mesh;
        }
        EffectRegistry.getInstance().effectsById.put(type, new MeshCacheEntry(mesh, width, height, mCheckClockwise));
        return mesh;
    }

    /**
     * In mode 0 the gradient node ignores argb and reapplies the night or day white, also
     * resetting targetAlpha to its alpha. The solid node takes argb with its own alpha. Mode 1
     * recolours the glow and mode 2 the gradient fill, each only when that layer's type is
     * nonzero.
     */
    public final void setStrokeColor(int argb, int mode) {
        if (mode == 0) {
            if (strokeType == 0) {
                return;
            }

            if (strokeGradientNode != null) {
                float[] rgba = argbToFloats(nightMode ? 0x31FFFFFF : 0x55FFFFFF);
                this.targetAlpha = rgba[3];
                strokeGradientNode.setStrokeColor(rgba);
            }

            if (solidStrokeNode != null) {
                float[] rgba = argbToFloats(argb);
                solidStrokeNode.solidShader.setAlpha(rgba[3]);
                solidStrokeNode.solidShader.setColor(rgba);
            }
        } else if (mode == 1) {
            if (innerLightType == 0) return;

            innerLightShader.setColor(argbToFloats(argb));
        } else if (mode == 2) {
            if (gradientType == 0) return;

            if (gradientShader != null) {
                gradientShader.setGradientColor(argbToFloats(argb));
            }
        }
    }

    /**
     * Converts degrees to a fraction of a turn, and the gradient stroke's alpha window spans half
     * a turn from there; for example 90 degrees gives 0.25 to 0.75. The same fraction becomes the
     * node's rotation before glass is reapplied.
     */
    public final void setRotateAngle(float angle) {
        if (gradientShader != null) {
            gradientShader.setRotateAngle(angle);
        }

        if (strokeGradientNode != null) {
            float f = angle / 360;
            float gradientLength = 0.5f;
            strokeGradientNode.setGradientAlpha(f, gradientLength + f);
            InnerStrokeNode strokeNode = strokeGradientNode;
            strokeNode.rotation = f;
            strokeNode.applyGlassEffect();
        }
    }

    /**
     * Records offsets and sizes first, because the outline, arc and angle below read them. Shape 1
     * gets a circle centred in the padded area; for example 100 x 80 with padding 10 and 10 gives
     * centre (60, 50) and radius 40. Solid strokes stop before any rotation work.
     */
    public final void updateSize(int w, int h, float OffsetX, float OffsetY) {
        offsetX = OffsetX;
        offsetY = OffsetY;
        mCanvasWidth = w;
        mCanvasHeight = h;
        originWidth = w;
        originHeight = h;
        viewWidth = getWidth();
        viewHeight = getHeight();
        IntBuilderLogger.logBuiltInt(LogMessageBuilder.buildMessage("[sizeChanged]  w:", w, " h:", h, ", mPaddingLeft:")
                .append(mPaddingLeft).append(", mPaddingRight:").append(mPaddingRight).append(", mPaddingTop:")
                .append(mPaddingTop).append(", mPaddingBottom:"), mPaddingBottom, "TrailInnerStrokeEffect");
        if (shapeType == 1) {
            float width = originWidth;
            float height = originHeight;
            Path path = new Path();
            path.addCircle(width / 2f + mPaddingLeft, height / 2f + mPaddingTop, Math.min(width, height) / 2f, Path.Direction.CW);
            setOutline(path);
        }
        if (strokeType == 3) {
            LogUtils.w("TrailInnerStrokeEffect", "is solid stroke, so not support rotate!");
            return;
        }
        if (rotateAngle == 0) {
            // The offset is 360 minus the angle of the top-left vertex measured from the centre,
            // and it is recomputed only while rotateAngle is 0.
            float offsetAngle = 360 - VisibleArc.computeArcAngle(-viewWidth / 2, viewHeight / 2);
            FloatPrefixLogger.logPrefixedFloat("getRectTopLeftVertexOffsetPos offsetAngle:", offsetAngle, "VisibleArcUtil");
            rotateOffsetAngle = offsetAngle;
        }
        updateVisibleArc();
        float clamped = (rotateAngle - rotateOffsetAngle) % 360;
        if (clamped < 0) {
            clamped += 360;
        }
        setRotateAngle(clamped);
    }

    /**
     * When enabling, a blur content type of -1 falls back to 2, and the material group is set by
     * reflection only for a positive id. When disabling, the effect is cleared only if vibrancy is
     * not supported. The paint flag is set by reflection when a paint is given, and a redraw
     * follows in every case.
     */
    public final void refreshVibrancy(boolean enabled, View target, Paint paint) {
        TraceUtils.traceBegin("BHL#refreshVibrancy#" + enabled);
        if (enabled) {
            if (getBlurContentType() == -1) {
                VibrancyUtils.setVibrancyEffect(target, 2, 1, 2);
            } else {
                VibrancyUtils.setVibrancyEffect(target, getBlurContentType(), 1, 2);
            }
            if (materialGroupId > 0) {
                ReflectUtils.invokeMethod(target, "setMaterialGroupID", new Class[]{Integer.TYPE, Integer.TYPE}, new Object[]{Integer.valueOf(materialGroupId), 1});
                ReflectUtils.invokeMethod(target, "setMaterialForceUpdateBg", new Class[]{Boolean.TYPE, Integer.TYPE}, new Object[]{false, 1});
            }
        } else {
            if (!getSupportVibrancy()) {
                VibrancyUtils.clearVibrancyEffect(target, 1, 2);
            }
        }
        if (paint != null) {
            ReflectUtils.invokeMethod(paint, "setVibrancyEffect", new Class[]{Boolean.TYPE}, new Object[]{enabled});
        }
        redraw();
        TraceUtils.traceEnd();
    }
}
