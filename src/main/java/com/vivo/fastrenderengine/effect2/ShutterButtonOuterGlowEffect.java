/*
 * Draws an animated glow ring for a shutter button from three layers. These are a blurred red
 * circle stroke, a mesh band around the outline shaded by FullRandomFlowShader, and a colour-plate
 * blur node from ColorPlateRender drawn offscreen. Shape changes call updateGeometry to relayout
 * the plate and rebuild the mesh, and a repeating animation (2000) calls applyColor to advance the
 * plate and the flow shader. Animations 1006 and 1007 shrink and grow the ring radius and dim or
 * restore alpha. Each keeps its last time in a one-element array, so only the change since the
 * previous tick is applied.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.ambient.FloatPrefixLogger;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.colorball.ColorPlateRender;
import com.vivo.fastrenderengine.controller.BaseColorPlateShader;
import com.vivo.fastrenderengine.controller.FullRandomFlowShader;
import com.vivo.fastrenderengine.lighteffect.ContextPlateLightEffect;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;

public final class ShutterButtonOuterGlowEffect extends ContextPlateLightEffect {
    /**
     * Bounds for radius in shrinkRing and growRing; this class only reads them.
     */
    public float minRadius;
    public float maxRadius;
    /**
     * Plate width for layoutPlate; when it is 0 or less, updateGeometry falls back to the view
     * width.
     */
    public float width;
    public float viewWidth;
    public float viewHeight;
    public float strokeRadius;
    public CanvasRender.BlurNode blurNode;
    public float radius;
    public final float[] colorA = {1.0f, 0.1f, 1.0f, 0.0f};
    public final float[] colorB = {1.0f, 0.2f, 1.0f, 0.35f};
    public final Path ringPath = new Path();
    /**
     * Scale from ring alpha to mesh shader alpha.
     */
    public float glowScale = 0.8f;
    public float outlineRadius = 100.0f;
    public float circleBlur = 67.33f;
    public float circleAlpha = 0.3f;
    public float strokeWidth = 39.6f;
    public float alpha = 1.0f;
    /**
     * Alpha change per unit of elapsed time in the ring animations.
     */
    public float alphaDecay = 0.9f;
    public final PointF center = new PointF();
    public final CanvasRender.CircleNode circleNode;
    public final FullRandomFlowShader meshShader;
    public final CanvasRender.MeshNode meshNode;
    public final ColorPlateRender glowHelper;
    public float glowPadding;

    public ShutterButtonOuterGlowEffect(Context ctx, int effectType) {
        super(ctx);
        this.mColorPlateId = 101;
        this.mColorPlateScale = 1.0f;
        this.circleNode = createCircleNode(this.circleAlpha, this.circleBlur);
        this.meshShader = new FullRandomFlowShader(ctx);
        this.meshNode = createMeshNode();
        this.glowHelper = new ColorPlateRender(this.mContext, this.mColorPlateId, this.mColorPlateScale);
        // The padding is the larger of stroke width 39.6 and outline radius 100, plus circle blur
        // 67.33 and 50dp. At a density of 3 that is 100 + 67.33 + 150 = 317.33.
        float maxCircleRadius = Math.max(this.circleNode.getPaint().getStrokeWidth(), this.outlineRadius);
        float dp50 = ScreenUtils.dp2px(this.mContext, 50.0f);
        this.glowPadding = maxCircleRadius + this.circleBlur + dp50;
        // Needs glowHelper and glowPadding from the lines above: it copies the padding into the
        // plate and into the blur node's offscreen offset.
        setupBlur();
        if (this.blurNode != null) {
            this.blurNode.setBlurRadius(14.0f);
        }
        // blurNode is set by now, so headroom 2 reaches it.
        setHdrInfo(true, 2.0f);
        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.3f, 0.3f, 1.0f);
        // A mutable holder captured by the lambdas; the start callback zeroes it so each run
        // measures steps from time 0.
        float[] lastWaveTime1 = {0.0f};
        addAnimation(1006, new Animation(0, 200, interpolator, () -> {
            lastWaveTime1[0] = 0.0f;
        }, time -> shrinkRing(lastWaveTime1, time), null));
        float[] lastWaveTime2 = {0.0f};
        addAnimation(1007, new Animation(0, 300, interpolator, () -> {
            lastWaveTime2[0] = 0.0f;
        }, time -> growRing(lastWaveTime2, time), null));
    }

    public final void updateGeometry() {
        this.glowHelper.updateBounds(getScreenWidth(), getLeft(), getTop(), getWidth(), getHeight(), getScreeHeight());
        if (this.width <= 0.0f) {
            this.width = getWidth();
        }
        float plateWidth = this.width;
        FloatPrefixLogger.logPrefixedFloat("[setScaleRatio] width:", plateWidth, "ShutterButtonOuterGlowEffect");
        this.glowHelper.layoutPlate(plateWidth, 1.0f, -1.0f, getScreenWidth());
        // The mesh starts 5px inside the outline and spreads outlineRadius (100px) outward.
        CanvasMesh outerMesh = getOutlineMesh(5.0f, this.outlineRadius, true);
        if (outerMesh.getVertices() != null) {
            this.meshNode.setVertices(outerMesh.getVertices());
            this.meshNode.setTexCoords(outerMesh.getTexCoords());
            this.meshNode.setIndices(outerMesh.getIndices());
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        float f = this.glowPadding;
        // Layer bounds use the view size stored in onSizeChanged; before the first size change
        // that size is 0, so only the padding is covered.
        canvas.saveLayer(-f, -f, this.viewWidth + f, this.viewHeight + f, null, 31);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    public final void setHdrInfo(boolean enableHdr, float headroom) {
        super.setHdrInfo(enableHdr, headroom);
        if (this.blurNode != null) {
            // Headroom applies only with HDR on; otherwise it is 1.
            this.blurNode.setRenderNodeHdr(enableHdr ? headroom : 1.0f);
            LogUtils.d("ShutterButtonOuterGlowEffect", "setHdr:" + headroom);
            return;
        }
        LogUtils.w("ShutterButtonOuterGlowEffect", "setHdr but mBlurNode is null");
    }

    public final void shrinkRing(float[] lastWaveTime, float time) {
        // Lowers radius by the elapsed step times the radius range, stopping at minRadius; alpha
        // falls by step × 0.9 but not below 0.5. With min 100, max 140, radius 140, alpha 1 and a
        // step of 0.25, radius becomes 130 and alpha 0.775.
        this.radius = Math.max(this.minRadius, this.radius - ((time - lastWaveTime[0]) * (this.maxRadius - this.minRadius)));
        this.alpha = Math.max(0.5f, this.alpha - ((time - lastWaveTime[0]) * this.alphaDecay));
        lastWaveTime[0] = time;
        this.circleNode.setRadius(this.radius);
        // Circle alpha 0.3 × 0.775 × 255 truncates to 59, and mesh alpha is 0.775 × 0.8 = 0.62.
        this.circleNode.getPaint().setAlpha((int) ((this.circleAlpha * this.alpha) * 255.0f));
        this.meshShader.setAlpha(this.alpha * this.glowScale);
    }

    public final void growRing(float[] lastWaveTime, float time) {
        // Mirror of shrinkRing: raises radius up to maxRadius and alpha up to 1.
        this.radius = Math.min(this.maxRadius, ((time - lastWaveTime[0]) * (this.maxRadius - this.minRadius)) + this.radius);
        this.alpha = Math.min(1.0f, ((time - lastWaveTime[0]) * this.alphaDecay) + this.alpha);
        lastWaveTime[0] = time;
        this.circleNode.setRadius(this.radius);
        this.circleNode.getPaint().setAlpha((int) ((this.circleAlpha * this.alpha) * 255.0f));
        this.meshShader.setAlpha(this.alpha * this.glowScale);
    }

    /**
     * time is unused; state goes to the flow shader to advance it, after the plate's colour balls
     * update whenever the plate has a shader.
     */
    public final void applyColor(float time, int state) {
        BaseColorPlateShader shader = this.glowHelper.colorPlateShader;
        if (shader != null) {
            shader.updateBalls();
        }
        this.meshShader.advance(state);
    }

    public final CanvasRender.CircleNode createCircleNode(float alpha, float blur) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        // -65536 is opaque red (0xFFFF0000); the next line replaces its alpha with 0.3 × 255 = 76.
        paint.setColor(-65536);
        paint.setAlpha((int) (alpha * 255.0f));
        paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        CanvasRender.CircleNode node = new CanvasRender.CircleNode(paint);
        // Keeps the circle centred in the node on every resize; it goes through the circleNode
        // field, which is assigned once this method returns.
        node.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
            this.circleNode.setPosition(width / 2.0f, height / 2.0f);
            this.circleNode.setSize(width, height);
        });
        addNode(node);
        return node;
    }

    public final CanvasRender.MeshNode createMeshNode() {
        this.meshShader.clockWiseMode = 1;
        this.meshShader.setAlpha(this.glowScale);
        this.meshShader.setFlowWidth(this.outlineRadius);
        this.meshShader.setHighlightWaveAmplitude(0.0f);
        this.meshShader.setHighlightCurve(this.colorA);
        this.meshShader.setDiffusionEnable(0.0f);
        this.meshShader.setDiffusionHeight(17.0f);
        this.meshShader.setDiffusionCurve(this.colorB);
        this.meshShader.startPos = 0.1f;
        this.meshShader.endPos = 1.0f;
        this.meshShader.diffusionHeight = 600.0f;
        this.meshShader.flowWidth = 600.0f;
        this.meshShader.highlightAmplitudeMin = 30.0f;
        this.meshShader.highlightAmplitudeMax = 40.0f;
        this.meshShader.edgeWaveLengthMin = 0.4f;
        this.meshShader.edgeWaveLengthMax = 0.5f;
        this.meshShader.diffusionAmplitudeMin = 0.0f;
        this.meshShader.diffusionAmplitudeMax = 0.0f;
        this.meshShader.centerWaveLengthMin = 0.5f;
        this.meshShader.centerWaveLengthMax = 0.1f;
        this.meshShader.setHeightOffset(12.0f);
        Paint meshPaint = new Paint();
        meshPaint.setShader(this.meshShader);
        CanvasRender.MeshNode node = new CanvasRender.MeshNode(meshPaint);
        node.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
            this.center.set(width / 2.0f, height / 2.0f);
            this.ringPath.reset();
            // The ring's radius is half of strokeRadius plus maxRadius around the node centre, and
            // the ring is passed to setOutline.
            this.ringPath.addCircle(this.center.x, this.center.y, (this.strokeRadius / 2.0f) + this.maxRadius, Path.Direction.CW);
            setOutline(this.ringPath);
        });
        addNode(node);
        // Sets the still-empty ring path as the outline so one exists before the first size
        // change.
        setOutline(this.ringPath);
        return node;
    }

    public final void setupBlur() {
        this.glowHelper.initShaders();
        ColorPlateRender colorPlateRender = this.glowHelper;
        colorPlateRender.blurPadding = this.glowPadding;
        colorPlateRender.radiusLocked = true;
        this.blurNode = colorPlateRender.blurNode;
        // The offscreen origin shifts up and left by the padding so blur that spills past the view
        // is kept; it is composited with SRC_IN.
        this.blurNode.setOffscreen(-this.glowPadding, -this.glowPadding, BlendMode.SRC_IN);
        addNode(this.blurNode);
        setOnShapeChangedListener(this::updateGeometry);
        Animation colorPlateAnimation = new Animation(0, Integer.MAX_VALUE, this::applyColor);
        colorPlateAnimation.setRepeat(1, -1);
        addAnimation(2000, colorPlateAnimation);
    }
}
