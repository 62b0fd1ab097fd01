/*
 * Draws an animated glowing sphere inside the effect's outline. The sphere is a shader-filled rect
 * inside a blur node, and the effect can add a blurred offset shadow, a 3D particle emitter, and
 * glow and mesh strokes along the outline. init builds these nodes once, registers size and shape
 * listeners that keep them aligned to the bounds and outline, and starts three animations: expand,
 * pulse and shine. Expand and shine move the shared progress and shaderRatio up and down by
 * per-frame deltas. The repeating pulse advances the wave layers and the warp colour palette.
 * setEffectEnv with the generating scene runs a one-time intro and picks day or night alphas.
 */
package com.vivo.fastrenderengine.light;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemProperties;

import com.vivo.fastrenderengine.ambient.IntBuilderLogger;
import com.vivo.fastrenderengine.ambient.LogMessageBuilder;
import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.canvasrender.Canvas3dParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.GeneratingCtrlShader;
import com.vivo.fastrenderengine.effect3.InnerStrokeNode;
import com.vivo.fastrenderengine.effect3.VisibleArc;
import com.vivo.fastrenderengine.geometry.ArrayUtils;
import com.vivo.fastrenderengine.lighteffect.BoolStringConcat;
import com.vivo.fastrenderengine.lighteffect.ContextLightEffect;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.shader.CircleGradient;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.PathUtils;

import java.util.ArrayList;

public final class GeneratingCtrlEffectV2 extends ContextLightEffect {
    private static final String TAG = "GeneratingCtrlEffectV2";

    /**
     * Length of one full wave and palette cycle, in the same units as the deltaTime passed to
     * advanceWaves; a delta equal to this value advances colorCycle by exactly 1.
     */
    private static final float DEFAULT_PULSE_DURATION = 10000.0f;
    private static final int DEFAULT_SPHERE_BLUR_DP = 7;

    private static final float DEFAULT_BRIGHTNESS = 1.0f;
    private static final float SHADOW_SCALE = 0.8f;
    /**
     * Equals the number of palette rows, so it stretches each fifth of colorCycle (width 0.2) to a
     * 0..1 blend position.
     */
    private static final float COLOR_CYCLE_RATIO = 5.0f;

    /**
     * Multiplier on the per-frame cycle step during the colour fade-in, so the fade-in completes
     * in pulseDuration / 12.5, which is 800 at the default duration.
     */
    private static final float COLOR_FADE_IN_SPEED = 12.5f;

    /**
     * Debug property keys read on every draw while effect-parameter debugging is enabled.
     */
    private static final String DEBUG_PROPERTY_BASE = "persist.debug.systemeffect.generatingctrl.";
    private static final String DEBUG_PROP_BRIGHTNESS = DEBUG_PROPERTY_BASE + "brightness";
    private static final String DEBUG_PROP_BLUR_RADIUS = DEBUG_PROPERTY_BASE + "blurradius";

    /**
     * Starting shader scale and the floor that collapse shrinks shaderRatio back to; expand grows
     * the ratio from here to 1 by (1 - DEFAULT_RATIO) per unit of progress.
     */
    public static float DEFAULT_RATIO = 0.47f;

    /**
     * Last unfaded warp colour, kept so collapse can fade from it while currentColor is
     * overwritten with the scaled value.
     */
    public final float[] blendedColor;
    /**
     * Wave layers pushed into the sphere shader, and the shadow shader when present, on creation,
     * on every pulse frame and on every collapse frame.
     */
    public final ColorCycle[] waveLayers;
    /**
     * Warp colours that the pulse walks through in row order, wrapping from the last row back to
     * the first.
     */
    public final float[][] colorPalette;
    public final float[] currentColor;
    public final float[] sphereBaseColor;
    public final Paint generatingPaint;

    public GeneratingCtrlShader sphereShader;
    public CanvasRender.RectNode sphereNode;
    public CanvasRender.BlurNode sphereBlurNode;
    public float pulseDuration;
    /**
     * Shader scale, kept within DEFAULT_RATIO..1 by the expand and collapse callbacks.
     */
    public float shaderRatio;
    /**
     * Shared 0..1 visibility level: expand adds spring deltas and collapse subtracts them, and the
     * sphere alpha, glow alphas, mesh alpha and emitter alpha are all derived from it.
     */
    public float progress;
    public Animation progressAnimation;
    public Animation pulseAnimation;
    /**
     * Position within the palette cycle, kept in 0..1 by subtracting 1 once it passes 1.
     */
    public float colorCycle;
    /**
     * 0..1 strength of the warp colour; it ramps up at the start of the pulse and back down during
     * collapse.
     */
    public float colorFadeIn;
    public boolean animationStarted;
    public Animation shineAnimation;
    public final SpringInterpolator expandSpring;
    public final SpringInterpolator shineSpring;
    /**
     * Last spring value seen by the expand callbacks; each frame applies only the difference from
     * it, so resetting it to 0 is needed before a new spring run.
     */
    public float lastExpandTime;
    public float lastCollapseTime;
    public GeneratingCtrlShader shadowShader;
    public CanvasRender.RectNode shadowRectNode;
    public final Paint shadowPaint;
    public float shadowOffset;
    public float shadowBlurRadius;
    public float shadowAlpha;
    public CanvasRender.BlurNode shadowBlurNode;
    public boolean hasShadow;
    public Canvas3dParticleEmitter particleEmitter;
    public Paint particlePaint;
    public float emitterAlpha;
    /**
     * Accumulated pulse time handed to the emitter; it is zeroed when the emitter is reset after a
     * full collapse.
     */
    public long emitterTime;
    public float particleWidthScale;
    public float particleHeightScale;
    public float particleLifetime;
    public float lifetimeRandom;
    public int emitRate;
    public int maxParticles;
    public int minParticles;
    public float particleSpeed;
    public float speedRandom;
    public float gravity;
    public float particleStartScaleX;
    public float particleStartScaleY;
    public float particleEndScaleX;
    public float particleEndScaleY;
    public float turningPoint;
    public boolean enableDepthFade;
    public final float[] startColor;
    public final float[] startColorRange;
    public final float[] endColor;
    public final float[] endColorRange;
    public float axisRotationX;
    public float axisRotationY;
    public float axisRotationZ;
    public float axisRotationSpeed;
    public float shiningFadeInDuration;
    public float shiningCycleMin;
    public float shiningCycleMax;
    public float shiningAlphaMin;
    public float shiningAlphaMax;
    public boolean enableSphereFalloff;
    public float sphereFalloffPower;
    public boolean enableBeam;
    public float beamLength;
    public float beamWidth;
    public float beamTaperRatio;
    public float beamAlpha;
    public InnerStrokeNode meshNode;
    public CanvasRender.PathNode outerGlowNode;
    public CanvasRender.PathNode innerGlowNode;
    public Path clipPath;

    public boolean colorCycleEnabled;
    public boolean hasParticles;
    public boolean hasOutline;
    public float saturation;
    public float channelScale;

    /**
     * Fraction of the view size the sphere node covers, applied by setSphereScale on resize,
     * outline change and intro frames.
     */
    public float sphereScale;
    public float shadowScale;
    public float innerGlowWidth;
    public float innerGlowBlur;
    public float sphereAlpha;
    public float outerGlowWidth;
    public float outerGlowBlur;
    public float outerGlowAlpha;

    public float outlinePointSpacing;
    public float meshOffsetX;
    public float meshOffsetY;
    public float meshAlpha;
    public float densityScale;
    public float strokeScale;
    public float lightScale;
    public float glowScale;
    public float brightness;
    /**
     * Sphere blur radius per 72 px of view width; for example, 7 on a 144 px wide view gives a
     * blur of 14.
     */
    public int blurRadius;
    /**
     * Reused sampling buffer for outline points, cleared and refilled on every shape change.
     */
    public ArrayList<Float> outlinePoints;

    /**
     * Sets every tunable to its default before init runs, because init and the node builders read
     * these fields (flags, colours, widths, particle settings) when creating nodes.
     */
    public GeneratingCtrlEffectV2(Context context) {
        super(context);
        sphereNode = null;
        sphereBlurNode = null;
        generatingPaint = new Paint();
        pulseDuration = DEFAULT_PULSE_DURATION;
        shaderRatio = DEFAULT_RATIO;
        blurRadius = DEFAULT_SPHERE_BLUR_DP;
        shadowBlurRadius = 6.0f;
        brightness = DEFAULT_BRIGHTNESS;
        sphereShader = null;
        shadowShader = null;
        progress = 0.0f;

        this.sphereBaseColor = new float[]{0.1254902f, 0.58431375f, 1.0f, 1.0f}; // default sphere color
        // Five layers, each built from an index, an RGBA colour, five three-component vectors and
        // five scalars, passed to ColorCycle as they stand.
        this.waveLayers = new ColorCycle[]{
                new ColorCycle(0,
                        new float[]{0.13725491f, 0.7490196f, 1.0f, 1.0f},
                        new float[][]{{1.0f,1.0f,0f},{-0.3f,0.26f,0.12f},{0.52f,0.14f,0.26f},{-0.08f,0.6f,1.0f},{0.22f,-1.0f,-0.02f}},
                        new float[]{99,91,90,99,93}),
                new ColorCycle(1,
                        new float[]{1.0f, 0.69803923f, 0.44705883f, 1.0f},
                        new float[][]{{-0.26f,0.74f,0.36f},{-0.52f,-1.0f,-1.0f},{1.0f,-0.08f,-0.46f},{-0.32f,-0.5f,1.0f},{-0.9f,0.16f,-0.68f}},
                        new float[]{84,91,95,81,90}),
                new ColorCycle(2,
                        new float[]{0.60784316f, 0.24705882f, 1.0f, 1.0f},
                        new float[][]{{1.0f,-0.38f,0.9f},{-0.52f,-0.32f,0.26f},{0.62f,-1.0f,1.0f},{0.12f,1.0f,0.02f},{-0.3f,1.0f,0.18f}},
                        new float[]{104,109,115,113,108}),
                new ColorCycle(3,
                        new float[]{1.0f, 0.44705883f, 0.4392157f, 1.0f},
                        new float[][]{{-0.08f,1.0f,0.8f},{0.5f,-0.7f,-0.42f},{-1.0f,0.8f,0.6f},{0.5f,-1.0f,0.5f},{-0.3f,0.2f,0.8f}},
                        new float[]{99,104,99,93,93}),
                new ColorCycle(4,
                        new float[]{1.0f, 1.0f, 1.0f, 0.29803923f},
                        new float[][]{{0.02f,-0.14f,1.0f},{-0.24f,0.42f,1.0f},{-0.4f,-0.18f,1.0f},{-0.22f,0.5f,1.0f},{0.54f,-0.76f,0.5f}},
                        new float[]{147,144,138,133,133})
        };
        this.colorPalette = new float[][]{
                {0.22f, 0.28f, 0.06f, 0.1f},
                {0.04f, 0.17f, 0.16f, 0.18f},
                {0.03f, 0.0f, 0.31f, 0.35f},
                {0.0f, 0.1f, 0.0f, 0.06f},
                {0.16f, 0.08f, 0.22f, 0.26f}
        };
        this.currentColor = new float[4];
        this.blendedColor = new float[4];
        colorCycle = 0.0f;
        colorFadeIn = 0.0f;
        progressAnimation = null;
        animationStarted = false;
        shineAnimation = null;
        expandSpring = new SpringInterpolator(0.0f, 1.0f, 0.6f, 0.0f);
        shineSpring = new SpringInterpolator(0.0f, 1.0f, 0.8f, 0.0f);
        lastExpandTime = 0.0f;
        lastCollapseTime = 0.0f;

        colorCycleEnabled = true;
        hasParticles = false;
        hasOutline = false;
        saturation = 1.0f;
        channelScale = 1.0f;

        sphereScale = 1.0f;
        shadowScale = SHADOW_SCALE;
        innerGlowWidth = 6.0f;
        innerGlowBlur = 11.0f;
        sphereAlpha = 1.0f;
        outerGlowWidth = 25.0f;
        outerGlowBlur = 34.0f;
        outerGlowAlpha = 0.8f;
        // Converted to pixels once here, so later density changes act only through densityScale in
        // updateOutlinePoints.
        outlinePointSpacing = ScreenUtils.dp2px(mContext, 2.0f);
        meshOffsetX = 0.0f;
        meshOffsetY = 0.0f;
        meshAlpha = 1.0f;
        densityScale = 1.0f;
        strokeScale = 1.0f;
        lightScale = 1.0f;
        glowScale = 1.0f;
        shadowRectNode = null;
        shadowBlurNode = null;
        shadowPaint = new Paint();
        shadowOffset = 11.0f;
        shadowAlpha = 0.5f;
        hasShadow = false;
        particleEmitter = null;
        particlePaint = null;
        emitterAlpha = 0.0f;
        emitterTime = 0L;
        particleWidthScale = 1.0f;
        particleHeightScale = 1.0f;
        particleLifetime = 5.0f;
        lifetimeRandom = 0.0f;
        emitRate = 8;
        maxParticles = 50;
        minParticles = 50;
        particleSpeed = 0.0f;
        speedRandom = 0.0f;
        gravity = 0.0f;
        particleStartScaleX = 0.6f;
        particleStartScaleY = 0.3f;
        particleEndScaleX = 0.1f;
        particleEndScaleY = 0.05f;
        turningPoint = 0.33333f;
        enableDepthFade = true;
        startColor = new float[]{1.0f, 1.0f, 1.0f, 0.9f};
        startColorRange = new float[]{0.0f, 0.0f, 0.0f, 0.1f};
        endColor = new float[]{1.0f, 1.0f, 1.0f, 0.0f};
        endColorRange = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        axisRotationX = 0.16f;
        axisRotationY = 1.0f;
        axisRotationZ = 0.16f;
        axisRotationSpeed = 50.0f;
        shiningFadeInDuration = 0.5f;
        shiningCycleMin = 0.1f;
        shiningCycleMax = 0.3f;
        shiningAlphaMin = 0.2f;
        shiningAlphaMax = 0.7f;
        enableSphereFalloff = true;
        sphereFalloffPower = 1.16f;
        enableBeam = true;
        beamLength = 40.0f;
        beamWidth = 5.0f;
        beamTaperRatio = 0.25f;
        beamAlpha = 0.2f;

        VisibleArc visibleArc = new VisibleArc();
        // Runs after all fields are set because it builds nodes from them and starts the
        // animations.
        init();
    }

    @Override
    public final void draw(Canvas canvas) {
        setG2AlgorithmEnabled(canvas, false);

        // Drawn before saveLayer and the clip, so the offset shadow can extend past the outline.
        if (shadowBlurNode != null) {
            shadowBlurNode.draw(canvas);
        }

        // the layer is padded by 200px on every side, matching the blur node bounds
        canvas.saveLayer(getLeft() - 200.0f, getTop() - 200.0f, getRight() + 200.0f, getBottom() + 200.0f, null, Canvas.ALL_SAVE_FLAG);
        // Clip source precedence is clipPath, then mOutlinePath, then getOutlinePath(); the shape
        // listener and updateOutlinePoints use the same order, so the glows and mesh follow the
        // clip edge. With no path at all, nothing is clipped.
        Path path = clipPath;
        if (path != null) {
            canvas.clipPath(path);
        } else {
            if (this.mOutlinePath != null) {
                canvas.clipPath(this.mOutlinePath);
            } else {
                Path outlinePath = getOutlinePath();
                if (outlinePath != null) {
                    canvas.clipPath(outlinePath);
                }
            }
        }

        // Re-reads the debug properties on every frame, falling back to the current values when a
        // property is unset; brightness is applied as the blur node's alpha and the radius is
        // scaled by width / 72 like in updateSphereSize.
        if (DebugUtils.isEnableEffectParamsDebug()) {
            String brightnessValue = SystemProperties.get(DEBUG_PROP_BRIGHTNESS, String.valueOf(brightness));
            float newBrightness = Float.parseFloat(brightnessValue);
            brightness = newBrightness;
            sphereBlurNode.setAlpha(newBrightness);

            int newBlurRadius = SystemProperties.getInt(DEBUG_PROP_BLUR_RADIUS, blurRadius);
            blurRadius = newBlurRadius;
            sphereBlurNode.setBlurRadius((getWidth() / 72.0f) * newBlurRadius);
        }

        // Draws the nodes registered with addNode, which includes the sphere blur node holding the
        // sphere rect.
        super.draw(canvas);

        // The emitter is skipped while its alpha is 0, for example before the expand or intro
        // raises emitterAlpha, or after a full collapse.
        if (particleEmitter != null && emitterAlpha > 0.0f) {
            particleEmitter.draw(canvas);
        }

        if (innerGlowNode != null) {
            innerGlowNode.onDraw(canvas);
        }
        if (outerGlowNode != null) {
            outerGlowNode.onDraw(canvas);
        }
        if (meshNode != null) {
            meshNode.onDraw(canvas);
        }
        // Pops the layer from saveLayer, which also drops the clip.
        canvas.restore();
    }

    /**
     * Rebuilds the paint's colour filter from saturation and channelScale. RGB is multiplied by
     * channelScale after the saturation change, alpha passes through, and no offsets are added;
     * with both values at 1 the result is the identity matrix.
     */
    public final void applyColorFilter() {
        Paint paint = generatingPaint;
        if (paint == null) {
            LogUtils.i(TAG, "[applyColorFilter] mGeneratingPaint is null");
            return;
        }
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);
        float s = channelScale;
        ColorMatrix scaleMatrix = new ColorMatrix(new float[]{s, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, s, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, s, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        // preConcat makes the saturation matrix act on the colour first and the channel scale
        // second.
        scaleMatrix.preConcat(saturationMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(scaleMatrix));
    }

    /**
     * Builds the emitter with a feathered circular gradient paint blended SRC_ATOP, and sizes
     * particle size and counts by the view's area. It must run after the colour and scale fields
     * are final, because their values are copied into the emitter here.
     */
    public final void createParticles() {
        CircleGradient gradient = new CircleGradient(mContext);
        gradient.setFeather(0.5f);
        particlePaint = new Paint();
        ViewHdrUtils.setHdrInfo(particlePaint, true, 1.0f);
        particlePaint.setShader(gradient);
        particlePaint.setBlendMode(BlendMode.SRC_ATOP);
        particleEmitter = new Canvas3dParticleEmitter(particlePaint);
        particleEmitter.setEmitterShape(0);

        particleEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], startColor[3], startColorRange[0], startColorRange[1], startColorRange[2], startColorRange[3]);
        particleEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], endColor[3], endColorRange[0], endColorRange[1], endColorRange[2], endColorRange[3]);

        // Particle counts scale with area, and size scales with the square root of area (linear
        // size); for example, a 144x144 view gives factor 4 and base size 2, so 32 particles per
        // second and at most 200 particles.
        float sizeFactor = getSizeFactor();
        float baseSize = (float) Math.sqrt(sizeFactor);
        particleEmitter.setParticleSize(baseSize * particleWidthScale, baseSize * particleHeightScale);
        particleEmitter.setParticleStartScale(particleStartScaleX, particleStartScaleY);
        particleEmitter.setParticleEndScale(particleEndScaleX, particleEndScaleY);
        particleEmitter.setParticleLifetime(particleLifetime);
        particleEmitter.setLifeTimeRandom(lifetimeRandom);
        particleEmitter.setParticleSpeed(particleSpeed);
        particleEmitter.setParticleSpeedRandom(speedRandom);
        // The int cast truncates, so small views can get fewer particles than the plain ratio
        // suggests; for example, factor 0.1 turns 8 per second into 0.
        particleEmitter.setEmittedCountPerSec((int) (emitRate * sizeFactor));
        particleEmitter.setMaxParticles((int) (maxParticles * sizeFactor));
        particleEmitter.setMinInitialParticles((int) (minParticles * sizeFactor));
        particleEmitter.setLooping(true);
        particleEmitter.setDuration(0.0f);
        particleEmitter.setGravity(gravity);

        particleEmitter.setEnableDepthFade(enableDepthFade);
        particleEmitter.setTurningPoint(turningPoint);
        particleEmitter.setIsShining(true);
        particleEmitter.setShiningFadeInDuration(shiningFadeInDuration);
        particleEmitter.setShiningCycleRange(shiningCycleMin, shiningCycleMax);
        particleEmitter.setShiningAlphaRange(shiningAlphaMin, shiningAlphaMax);
        particleEmitter.setEnableSphereDensityFalloff(enableSphereFalloff);
        particleEmitter.setSphereDensityFalloffPower(sphereFalloffPower);
        particleEmitter.setEnableBeam(enableBeam);
        particleEmitter.setBeamLength(beamLength);
        particleEmitter.setBeamWidth(beamWidth);
        particleEmitter.setBeamTaperRatio(beamTaperRatio);
        particleEmitter.setBeamAlpha(beamAlpha);
        particleEmitter.setParticleMotionSpace(0);

        particleEmitter.setAxisRotation(axisRotationX, axisRotationY, axisRotationZ, axisRotationSpeed);
    }

    /**
     * Builds the inner and outer glow stroke paints and the inner mesh stroke. All start fully
     * transparent and are raised later by updateAlphas or setEffectEnv.
     */
    public final void createGlowNodes() {
        Paint innerPaint = new Paint();
        innerPaint.setColor(Color.WHITE);
        innerPaint.setAlpha(0);
        innerPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the path and draw clips to the same outline, so only the inner
        // half shows; doubling keeps the visible band at innerGlowWidth * densityScale (12 px
        // stroke for the default 6).
        innerPaint.setStrokeWidth((innerGlowWidth * densityScale) * 2.0f);
        innerPaint.setMaskFilter(new BlurMaskFilter(innerGlowBlur * densityScale, BlurMaskFilter.Blur.NORMAL));
        ViewHdrUtils.setHdrInfo(innerPaint, false, 1.0f);
        innerGlowNode = new CanvasRender.PathNode(innerPaint);

        Paint outerPaint = new Paint();
        outerPaint.setColor(Color.WHITE);
        outerPaint.setAlpha(0);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth((outerGlowWidth * densityScale) * 2.0f);
        outerPaint.setMaskFilter(new BlurMaskFilter(outerGlowBlur * densityScale, BlurMaskFilter.Blur.NORMAL));
        ViewHdrUtils.setHdrInfo(outerPaint, false, 1.0f);
        outerGlowNode = new CanvasRender.PathNode(outerPaint);

        // The mesh node is created with white at zero alpha, and its shader alpha and node alpha
        // are kept equal wherever they change.
        meshNode = new InnerStrokeNode(mContext, new float[]{1.0f, 1.0f, 1.0f, 0.0f});
        // the mesh starts fully transparent, then gets its gradient offset
        meshNode.strokeShader.setAlpha(0.0f);
        meshNode.alpha = 0.0f;
        meshNode.applyGlassEffect();
        // The gradient offset window spans half a unit starting at meshOffsetX, so the default 0
        // gives 0..0.5; applyGlassEffect is called again so the new offset takes effect.
        meshNode.strokeShader.setOffsetRange(meshOffsetX, 0.5f + meshOffsetX);
        meshNode.offset = meshOffsetX;
        meshNode.applyGlassEffect();
        ViewHdrUtils.setHdrInfo(meshNode.getPaint(), false, 1.0f);
    }

    /**
     * Creates the sphere shader, paint rect and blur node, plus the shadow copies when hasShadow
     * is set at this time. Only the sphere blur node is registered with addNode; the shadow blur
     * node is drawn by hand in draw.
     */
    public final void createSphereNodes() {
        sphereShader = new GeneratingCtrlShader(mContext);
        sphereShader.setBgColor(sphereBaseColor);
        sphereShader.setScale(shaderRatio);
        // Each layer is pushed to the fresh shader with a zero step before the paint first uses
        // it.
        for (ColorCycle colorCycle : this.waveLayers) {
            colorCycle.updateColor(this.sphereShader, 0.0f, false);
        }
        generatingPaint.setShader(sphereShader);

        // The rect sits inside a blur node that is 400 px larger than the view; setSphereScale
        // adds 200 to its position so it is centred in that padding.
        sphereNode = new CanvasRender.RectNode(generatingPaint);
        sphereBlurNode = new CanvasRender.BlurNode(4.0f, blurRadius);
        LogUtils.d(TAG, "[createSphereNode] getLeft:" + getLeft()
                + " getTop:" + getTop()
                + ", getWidth:" + getWidth() + ", getHeight:" + getHeight());
        sphereBlurNode.handleZeroBlurRadius(true);
        sphereBlurNode.addNode(sphereNode);

        // The shadow uses its own shader, seeded the same way, so its scale and alpha can be
        // driven in step with the sphere while it is drawn through a separate paint.
        if (hasShadow) {
            shadowShader = new GeneratingCtrlShader(mContext);
            shadowShader.setBgColor(sphereBaseColor);
            shadowShader.setScale(shaderRatio);
            for (ColorCycle colorCycle2 : this.waveLayers) {
                colorCycle2.updateColor(this.shadowShader, 0.0f, false);
            }
            shadowPaint.setShader(shadowShader);
            // 0.5 alpha becomes 127 after the int truncation.
            shadowPaint.setAlpha((int) (shadowAlpha * 255.0f));
            shadowRectNode = new CanvasRender.RectNode(shadowPaint);

            shadowBlurNode = new CanvasRender.BlurNode(4.0f, shadowBlurRadius);
            shadowBlurNode.handleZeroBlurRadius(true);
            shadowBlurNode.addNode(shadowRectNode);
        }
        addNode(sphereBlurNode);
    }

    /**
     * View area divided by 72x72; for example, 144x144 gives 4. A zero or negative width or height
     * is treated as 72, so an unlaid-out view gives a factor of 1 rather than 0.
     */
    public final float getSizeFactor() {
        float w = getWidth() > 0.0f ? getWidth() : 72.0f;
        float h = getHeight() > 0.0f ? getHeight() : 72.0f;
        return (w * h) / 5184.0f;
    }

    /**
     * Builds every node and starts the animations; the early return makes repeated calls do
     * nothing once sphereNode exists.
     */
    public final void init() {
        if (sphereNode != null) {
            return;
        }
        // Must come before the animations start, because the expand, pulse and shine callbacks
        // dereference sphereShader without a null check.
        createSphereNodes();
        channelScale = 1.0f;
        applyColorFilter();
        saturation = 1.0f;
        applyColorFilter();
        if (hasParticles) {
            createParticles();
        }
        if (hasOutline) {
            createGlowNodes();
        }
        // On resize, realigns the sphere, and the shadow, emitter and glow nodes when their flags
        // are set, to the new bounds.
        setOnSizeChangedListener((width, height, oldw, oldh) -> {
            LogUtils.d(TAG, LogMessageBuilder.buildMessage("[setOnSizeChangedListener] w:", width, " h:", height,
                    ", getWidth:")
                    .append(getWidth())
                    .append(", getHeight:")
                    .append(getHeight())
                    .append(", getLeft:")
                    .append(getLeft())
                    .append(", getTop:")
                    .append(getTop())
                    .toString());
            updateSphereSize();
            if (hasShadow) {
                updateShadowSize();
            }
            if (hasParticles) {
                updateParticleSize();
            }
            if (hasOutline) {
                if (innerGlowNode != null) {
                    innerGlowNode.setSize(width, height);
                }
                if (outerGlowNode != null) {
                    outerGlowNode.setSize(width, height);
                }
            }
        });

        // On outline change, re-samples the outline into mesh points and points both glows at the
        // path that draw clips to.
        setOnShapeChangedListener(() -> {
            if (hasOutline) {
                updateOutlinePoints();
                if (innerGlowNode != null) {
                    if (clipPath != null || this.mOutlinePath != null) {
                        Path path = clipPath;
                        if (path == null) {
                            path = this.mOutlinePath;
                        }
                        innerGlowNode.setPath(path);
                    } else {
                        innerGlowNode.setPath(getOutlinePath());
                    }
                }
                if (outerGlowNode != null) {
                    if (clipPath != null || this.mOutlinePath != null) {
                        Path path = clipPath;
                        if (path == null) {
                            path = this.mOutlinePath;
                        }
                        outerGlowNode.setPath(path);
                    } else {
                        outerGlowNode.setPath(getOutlinePath());
                    }
                }
            }
        });

        // All three are started in the same call, so their callbacks run side by side; expand and
        // shine share progress and shaderRatio but keep separate last-value fields.
        startExpand();
        startPulse();
        startShine();
    }

    /**
     * Replaces the running progress animation on channel 5001 with the intro set: an
     * EffectUpdateCallback spring, a linear emitter fade-in, and a spring that grows progress and
     * shaderRatio and scales the sphere with them.
     */
    public final void startIntro() {
        // Resetting lastExpandTime is required so the new spring's first delta is measured from 0
        // rather than from where the previous spring stopped.
        removeAnimation(5001, progressAnimation);
        lastExpandTime = 0.0f;
        Animation progressAnim = addAnimation(5001, new Animation(583, 600, expandSpring, new EffectUpdateCallback(this)));
        progressAnimation = progressAnim;

        // Writes the raw animation value straight into emitterAlpha, so particles appear as soon
        // as it passes 0.
        Animation particleAnim = new Animation(583, 416, value -> emitterAlpha = value);
        addAnimation(5001, particleAnim);

        // Adds the spring's per-frame delta to progress, capped at 1; for example, a step from 0
        // to 0.3 gives progress 0.3 and shaderRatio 0.47 + 0.53 * 0.3 = 0.629.
        Animation scaleAnim = new Animation(350, 600, expandSpring, value -> {
            float delta = value - lastExpandTime;
            lastExpandTime = value;
            progress = Math.min(1.0f, progress + delta);
            sphereShader.setAlpha(progress);
            shaderRatio = Math.min(1.0f, shaderRatio + (1.0f - DEFAULT_RATIO) * delta);
            sphereShader.setScale(shaderRatio);
            // Maps progress 0..1 to a sphere scale of 0.5..1, so the sphere grows from half size
            // to full size.
            sphereScale = (progress * 0.5f) + 0.5f;

            setSphereScale(sphereScale);
        });
        addAnimation(5001, scaleAnim);
    }

    /**
     * Re-applies the sphere scale and fits the blur node to the view plus 200 px padding on each
     * side, matching the padded layer in draw.
     */
    public final void updateSphereSize() {
        setSphereScale(sphereScale);

        if (sphereBlurNode != null) {
            sphereBlurNode.setSize(getWidth() + 400.0f, getHeight() + 400.0f);
            // The blur radius scales with view width relative to a 72 px reference, so the look
            // stays proportional on larger views.
            sphereBlurNode.setBlurRadius((getWidth() / 72.0f) * blurRadius);
            sphereBlurNode.setPosition(getLeft() - 200.0f, getTop() - 200.0f);
        }
    }

    /**
     * Same layout as the sphere, but at shadowScale and with shadowBlurRadius, and shifted right
     * and down by shadowOffset.
     */
    public final void updateShadowSize() {
        setShadowScale(shadowScale);

        if (shadowBlurNode != null) {
            shadowBlurNode.setSize(getWidth() + 400.0f, getHeight() + 400.0f);
            shadowBlurNode.setBlurRadius((getWidth() / 72.0f) * shadowBlurRadius);
            shadowBlurNode.setPosition(getLeft() - 200.0f + shadowOffset, getTop() - 200.0f + shadowOffset);
        }
    }

    /**
     * Derives glow and mesh alphas from progress; for example, progress 0.5 with sphereAlpha 1
     * gives inner glow alpha 127 after truncation. The inner glow uses sphereAlpha and the outer
     * glow uses outerGlowAlpha.
     */
    public final void updateAlphas() {
        int alpha;
        if (innerGlowNode != null) {
            alpha = (int) (progress * 255.0f * sphereAlpha);
            innerGlowNode.getPaint().setAlpha(alpha);
        }
        if (outerGlowNode != null) {
            alpha = (int) (progress * 255.0f * outerGlowAlpha);
            outerGlowNode.getPaint().setAlpha(alpha);
        }
        if (meshNode != null) {
            float meshNodeAlpha = progress * meshAlpha;
            meshNode.strokeShader.setAlpha(meshNodeAlpha);
            meshNode.alpha = meshNodeAlpha;
            meshNode.applyGlassEffect();
        }
    }

    /**
     * Re-centres the emitter on the view and recomputes the area-based counts and size, since
     * getSizeFactor changes whenever the bounds change.
     */
    public final void updateParticleSize() {
        if (particleEmitter != null) {
            particleEmitter.setPosition((getLeft() + (getWidth() / 2.0f)), (getTop() + (getHeight() / 2.0f)));
            particleEmitter.setSize(getWidth(), getHeight());
            // The sphere radius uses the shorter side, so a 200x100 view gets a radius of 50.
            particleEmitter.setSphereRadius(Math.min(getWidth(), getHeight()) / 2.0f);

            float sizeFactor = getSizeFactor();
            float baseSize = (float) Math.sqrt(sizeFactor);
            particleEmitter.setEmittedCountPerSec((int) (emitRate * sizeFactor));
            particleEmitter.setMaxParticles((int) (maxParticles * sizeFactor));
            particleEmitter.setMinInitialParticles((int) (minParticles * sizeFactor));
            particleEmitter.setParticleSize((baseSize * particleWidthScale), (baseSize * particleHeightScale));
        }
    }

    /**
     * Re-samples the clip outline into points and rebuilds the mesh that meshNode strokes; if no
     * outline path exists the point list stays empty and the mesh is built from no points.
     */
    public final void updateOutlinePoints() {
        // Spacing never drops below 1 px, even when densityScale is very small.
        float spacing = Math.max(outlinePointSpacing * densityScale, 1.0f);
        if (outlinePoints == null) {
            outlinePoints = new ArrayList<>();
        }
        // The buffer is cleared before sampling, so points from a previous shape never carry over.
        outlinePoints.clear();
        if (this.mOutlinePath != null || clipPath != null) {
            Path path = clipPath;
            if (path == null) {
                path = this.mOutlinePath;
            }
            PathUtils.getPathPoints(path, outlinePoints, 4.0f);
        } else {
            Path outlinePath = getOutlinePath();
            if (outlinePath != null) {
                PathUtils.getPathPoints(outlinePath, outlinePoints, 4.0f);
            }
        }
        CanvasMesh canvasMesh = new CanvasMesh();
        canvasMesh.createHVNormalMesh(outlinePoints.toArray(new Float[outlinePoints.size()]), spacing, 5.0f, this.mCheckClockwise, true);
        Float[] points = ArrayUtils.toFloatArray(this.outlinePoints);
        if (meshNode != null) {
            meshNode.setMesh(canvasMesh);
            meshNode.setSize(getWidth(), getHeight());
            if (meshNode != null) {
                getWidth();
                getHeight();
                meshNode.setGradientAlpha(0.22222222f, 0.22222222f);
            }
            meshNode.updateProgress(2, points);
        }
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        IntBuilderLogger.logBuiltInt(BoolStringConcat.concatWithBooleans("setEffectEnv: isNightMode = ", isNightMode, "; enableHdr = ", enableHdr, "; requestScene = "), requestScene, TAG);
        // scene 9002 is the generating control scene
        if (requestScene == 9002) {
            // animationStarted makes the intro run once, even when this method is called again for
            // the same scene.
            if (!animationStarted) {
                startIntro();
                animationStarted = true;
            }

            // Stored only; it takes effect on the next setSphereScale call, for example from a
            // resize, an outline change or an intro frame.
            sphereScale = 0.5f;

            if (isNightMode) {
                meshAlpha = 0.8f;
                sphereAlpha = 0.6f;
                outerGlowAlpha = 0.3f;
            } else {
                meshAlpha = 1.0f;
                sphereAlpha = 1.0f;
                outerGlowAlpha = 0.8f;
            }

            // When the expand has already finished, no animation callback will call updateAlphas
            // again, so the new day or night alphas are applied here directly at full strength.
            if (progress >= 1.0f) {
                if (meshNode != null) {
                    float meshNodeAlpha = meshAlpha;
                    meshNode.strokeShader.setAlpha(meshNodeAlpha);
                    meshNode.alpha = meshNodeAlpha;
                    meshNode.applyGlassEffect();
                }

                int alpha;
                if (innerGlowNode != null) {
                    alpha = (int) (sphereAlpha * 255.0f);
                    innerGlowNode.getPaint().setAlpha(alpha);
                }

                if (outerGlowNode != null) {
                    alpha = (int) (outerGlowAlpha * 255.0f);
                    outerGlowNode.getPaint().setAlpha(alpha);
                }
            }
        }
    }

    @Override
    public final void setOutline(Path path) {
        super.setOutline(path);

        updateSphereSize();

        if (hasShadow) {
            updateShadowSize();
        }

        if (hasParticles) {
            updateParticleSize();
        }
    }

    /**
     * Runs collapse as the update callback on channel 5003, shrinking progress and the shader by
     * the spring's deltas.
     */
    public final void startShine() {
        shineAnimation = addAnimation(5003, new Animation(0, 800, shineSpring, (Animation.UpdateCallback) this::collapse));
    }

    /**
     * Repeating animation on channel 5002 that drives advanceWaves for the lifetime of the effect;
     * its length is the integer part of pulseDuration.
     */
    public final void startPulse() {
        pulseAnimation = new Animation(0, (int) pulseDuration, this::advanceWaves);
        pulseAnimation.setRepeat(2, -1);
        addAnimation(5002, pulseAnimation);
    }

    public final void startExpand() {
        progressAnimation = addAnimation(5001, new Animation(0, 600, expandSpring, value -> {
            float delta = value - lastExpandTime;
            lastExpandTime = value;
            progress = Math.min(1.0f, progress + delta);
            sphereShader.setAlpha(progress);
            shaderRatio = Math.min(1.0f, shaderRatio + (1.0f - DEFAULT_RATIO) * delta);
            sphereShader.setScale(shaderRatio);

            if (shadowShader != null) {
                shadowShader.setAlpha(progress);
                shadowShader.setScale(shaderRatio);
            }

            emitterAlpha = 1.0f;

            updateAlphas();
        }));
    }

    /**
     * Per-frame pulse step. It advances the wave layers, fades the warp colour in and then walks
     * it round the palette, and advances the emitter clock. Frames with value 0 or less change
     * nothing.
     */
    public final void advanceWaves(float value, int deltaTime) {
        if (value > 0.0f) {
            // The step is the fraction of a full cycle this frame covers; a 16 ms frame at the
            // default 10000 gives 0.0016.
            float speed = deltaTime / pulseDuration;

            for (ColorCycle colorCycle : waveLayers) {
                colorCycle.updateColor(sphereShader, speed, false);
                if (shadowShader != null) {
                    colorCycle.updateColor(shadowShader, speed, false);
                }
            }

            if (colorCycleEnabled) {
                if (colorFadeIn < 1.0f) {
                    // Fade-in phase: the warp is the first palette row scaled by colorFadeIn,
                    // rising about 0.02 per 16 ms frame until it is capped at 1.
                    colorFadeIn = Math.min(1.0f, colorFadeIn + (speed * COLOR_FADE_IN_SPEED));
                    currentColor[0] = colorPalette[0][0] * colorFadeIn;
                    currentColor[1] = colorPalette[0][1] * colorFadeIn;
                    currentColor[2] = colorPalette[0][2] * colorFadeIn;
                    currentColor[3] = colorPalette[0][3] * colorFadeIn;
                    blendedColor[0] = currentColor[0];
                    blendedColor[1] = currentColor[1];
                    blendedColor[2] = currentColor[2];
                    blendedColor[3] = currentColor[3];

                    sphereShader.setWarp(currentColor);
                    if (shadowShader != null) {
                        shadowShader.setWarp(currentColor);
                    }
                } else {
                    // Subtracting 1 once colorCycle passes 1 keeps it in 0..1 and wraps the
                    // palette back to the first row.
                    colorCycle += speed;
                    if (colorCycle > 1.0f) {
                        colorCycle -= 1.0f;
                    }

                    // Each palette row owns one fifth of the cycle, 2000 time units at the default
                    // pulse duration.
                    float step = 1.0f / 5.0f;
                    int startPaletteIndex = (int) Math.floor(colorCycle / step);
                    // The modulo covers colorCycle exactly equal to 1, which is not wrapped by the
                    // check above and would otherwise give index 5; the end index also wraps, so
                    // the last row blends back into the first.
                    int startPaletteIndex2 = startPaletteIndex % colorPalette.length;
                    int endPaletteIndex = (startPaletteIndex + 1) % colorPalette.length;
                    // Position within the current fifth, stretched to 0..1; for example,
                    // colorCycle 0.3 gives start row 1, end row 2 and a position of 0.5.
                    float palette_alpha = (colorCycle - (startPaletteIndex * step)) * COLOR_CYCLE_RATIO;

                    currentColor[0] = ValueMapper.mapLinear(colorPalette[endPaletteIndex][0], colorPalette[startPaletteIndex2][0], palette_alpha, colorPalette[startPaletteIndex2][0]);
                    currentColor[1] = ValueMapper.mapLinear(colorPalette[endPaletteIndex][1], colorPalette[startPaletteIndex2][1], palette_alpha, colorPalette[startPaletteIndex2][1]);
                    currentColor[2] = ValueMapper.mapLinear(colorPalette[endPaletteIndex][2], colorPalette[startPaletteIndex2][2], palette_alpha, colorPalette[startPaletteIndex2][2]);
                    currentColor[3] = ValueMapper.mapLinear(colorPalette[endPaletteIndex][3], colorPalette[startPaletteIndex2][3], palette_alpha, colorPalette[startPaletteIndex2][3]);
                    // Saves the unfaded colour so a later collapse can scale it down with
                    // colorFadeIn.
                    blendedColor[0] = currentColor[0];
                    blendedColor[1] = currentColor[1];
                    blendedColor[2] = currentColor[2];
                    blendedColor[3] = currentColor[3];

                    sphereShader.setWarp(currentColor);
                    if (shadowShader != null) {
                        shadowShader.setWarp(currentColor);
                    }
                }
            }

            // emitterTime accumulates every pulse frame's delta, and the emitter receives the
            // running total rather than the step.
            if (particleEmitter != null) {
                particleEmitter.setAlpha(emitterAlpha);
                emitterTime += deltaTime;
                particleEmitter.update(emitterTime);
            }
        }
    }

    /**
     * Shine callback that mirrors the expand: it subtracts the spring's per-frame delta from
     * progress and shaderRatio, steps the wave layers with the reverse flag, and fades the warp
     * colour and emitter with progress.
     */
    public final void collapse(float value) {
        float delta = value - lastCollapseTime;
        lastCollapseTime = value;
        // progress is floored at 0; for example, 0.4 minus a delta of 0.5 gives 0.
        progress = Math.max(0.0f, progress - delta);
        sphereShader.setAlpha(progress);
        // The scale shrinks at the same (1 - DEFAULT_RATIO) rate it grew, and never falls below
        // DEFAULT_RATIO.
        shaderRatio = Math.max(DEFAULT_RATIO, shaderRatio - (1.0f - DEFAULT_RATIO) * delta);
        sphereShader.setScale(shaderRatio);

        for (ColorCycle colorCycle : waveLayers) {
            colorCycle.updateColor(sphereShader, delta, true);
        }

        if (shadowShader != null) {
            shadowShader.setAlpha(progress);
            shadowShader.setScale(shaderRatio);

            for (ColorCycle colorCycle : waveLayers) {
                colorCycle.updateColor(shadowShader, delta, true);
            }
        }

        if (colorCycleEnabled) {
            // The warp fades from the saved blendedColor, so repeated collapse frames scale the
            // same base colour instead of compounding on an already faded value.
            colorFadeIn = Math.max(0.0f, colorFadeIn - delta);
            currentColor[0] = blendedColor[0] * colorFadeIn;
            currentColor[1] = blendedColor[1] * colorFadeIn;
            currentColor[2] = blendedColor[2] * colorFadeIn;
            currentColor[3] = blendedColor[3] * colorFadeIn;
            sphereShader.setWarp(currentColor);
            if (shadowShader != null) {
                shadowShader.setWarp(currentColor);
            }
        }

        // The emitter's alpha tracks progress, so particles dim together with the sphere.
        emitterAlpha = progress;

        // Once fully hidden the emitter is reset and its clock zeroed, so the next pulse frames
        // start particles from a fresh state.
        if (emitterAlpha <= 0.0f && particleEmitter != null) {
            particleEmitter.reset();
            emitterTime = 0L;
        }

        updateAlphas();
    }

    /**
     * Sizes the sphere rect and shader to scale times the view, centred inside the 200 px padding
     * of the blur node; for example, a 144 px view at 0.5 gives a 72 px rect at offset 236.
     */
    public final void setSphereScale(float scale) {
        if (sphereShader != null && sphereNode != null) {
            sphereShader.setCanvasSize(getWidth() * scale, getHeight() * scale);
            sphereNode.setSize(getWidth() * scale, getHeight() * scale);
            sphereNode.setPosition((getWidth() * (1.0f - scale)) / 2.0f + 200.0f, (getHeight() * (1.0f - scale)) / 2.0f + 200.0f);
        } else {
            LogUtils.i(TAG, "[setGeneratingCtrlSize] mSphereNode or mSphereShader is null");
        }
    }

    /**
     * Same centring as setSphereScale for the shadow rect; for example, a 100 px view at 0.8 gives
     * an 80 px rect at offset 210.
     */
    public final void setShadowScale(float scale) {
        if (shadowShader != null && shadowRectNode != null) {
            shadowShader.setCanvasSize(getWidth() * scale, getHeight() * scale);
            shadowRectNode.setSize(getWidth() * scale, getHeight() * scale);
            shadowRectNode.setPosition((getWidth() * (1.0f - scale)) / 2.0f + 200.0f, (getHeight() * (1.0f - scale)) / 2.0f + 200.0f);
        } else {
            LogUtils.i(TAG, "[setGeneratingCtrlShadowRatioSize] mSphereShadowNode or mSphereShadowShader is null");
        }
    }
}
