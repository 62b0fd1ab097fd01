/*
 * Renders an outer glow built from a ripple mesh that animates along the outline, a shadow mesh
 * drawn beneath it, and the inherited color plate renderer. Whenever the shape changes, one
 * outline mesh of strokeWidth with a 200 px outer margin is given to both mesh nodes and the
 * layout is updated. onDraw paints the shadow first and then everything else into a layer sized by
 * the same margin. Animation 1001 fades the ripple in over 500 ms and keeps advancing its time,
 * and animation 1002 fades it out over 500 ms from whatever level it reached; both use the shared
 * fadeProgress. setEffectEnv tunes alpha, HDR, color mode and shader curves per requested scene.
 * When the debug server is enabled, onDebug lets numeric keys overwrite the same parameters live.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.FlowFullRandomShadowShader;
import com.vivo.fastrenderengine.controller.FullRandomFlowShader;
import com.vivo.fastrenderengine.lighteffect.ColorPlateOuterGrowLightEffect;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.debugserver.DebugParamRegistry;
import com.vivo.systemlighteffect.debugserver.IDebugParamReceiver;

public class FullRandomFlowOuterGrowEffect
        extends ColorPlateOuterGrowLightEffect
        implements IDebugParamReceiver {
    private static final String TAG = "FullRandomFlowOuterGrowEffect";
    private static final long RIPPLE_FADE_PERIOD = 500L;
    /**
     * Used both for the outline mesh and for the draw layer in onDraw, so the glow drawn in the
     * margin fits inside the layer only while the two stay equal.
     */
    public final float outerMargin = 200.0f;
    public FullRandomFlowShader rippleShader = null;
    public CanvasRender.MeshNode meshNode = null;
    public FlowFullRandomShadowShader gradientShader = null;
    public CanvasRender.MeshNode outlineNode3 = null;
    /**
     * 5 px on devices that report the full effect and 20 px otherwise; fixed for the life of the
     * object and used each time the mesh is rebuilt.
     */
    public final float strokeWidth;
    public final SpringInterpolator expandInterpolator;
    public final SpringInterpolator fadeInterpolator;
    public float glowWidth = 24f;

    /**
     * Ripple alpha from 0 to 1, written by both fade animations; starting at 0 keeps the ripple
     * hidden until animation 1001 runs.
     */
    public float fadeProgress = 0;

    public FullRandomFlowOuterGrowEffect(Context context) {
        super(context, 101);
        float[] highlightCurves = new float[]{1.0f, 0.1f, 1.0f, 0.2f};
        float[] diffusionCurves = new float[]{1.0f, 0.0f, 1.0f, 0.24f};
        expandInterpolator = new SpringInterpolator(0.f, 1.0f, 0.3f, 1.0f, 1);
        fadeInterpolator = new SpringInterpolator(0.f, 1.0f, 1.0f, 1.0f, 1);
        if (DeviceUtils.getInstance().isFullEffect()) {
            strokeWidth = 5.0f;
        } else {
            strokeWidth = 20.0f;
        }


        gradientShader = new FlowFullRandomShadowShader(mContext);
        gradientShader.setShadowSize(0.1f);
        gradientShader.setShadowIntensity(0.3f);
        Paint pathPaint3 = new Paint();
        pathPaint3.setShader(gradientShader);
        // Not passed to addNode, so onDraw alone decides when it is drawn.
        outlineNode3 = new CanvasRender.MeshNode(pathPaint3);

        rippleShader = new FullRandomFlowShader(mContext);
        rippleShader.setAlpha(fadeProgress);
        rippleShader.setFlowWidth(200.0f);
        rippleShader.setHighlightWaveAmplitude(20.0f);
        rippleShader.setHighlightCurve(highlightCurves);
        rippleShader.setDiffusionEnable(1.0f);
        rippleShader.setDiffusionHeight(36.0f);
        rippleShader.setDiffusionCurve(diffusionCurves);
        Paint ripplePaint = new Paint();
        ripplePaint.setShader(rippleShader);
        meshNode = new CanvasRender.MeshNode(ripplePaint);
        addNode(meshNode);
        initNodes();
        renderer.setBlurRadius(40);
        setOnShapeChangedListener(() -> {
            CanvasMesh mesh = getOutlineMesh(strokeWidth, outerMargin, true);
            // The mesh is copied only when it has vertices, so an outline with no geometry keeps
            // the previous mesh; updateLayout still runs in either case.
            if (mesh.getVertices() != null) {
                // Both nodes receive the same vertex, texture and index arrays, so the shadow
                // keeps the ripple's shape.
                meshNode.setVertices(mesh.getVertices());
                meshNode.setTexCoords(mesh.getTexCoords());
                meshNode.setIndices(mesh.getIndices());
                outlineNode3.setVertices(mesh.getVertices());
                outlineNode3.setTexCoords(mesh.getTexCoords());
                outlineNode3.setIndices(mesh.getIndices());
            }

            updateLayout();
        });

        // Lasts Integer.MAX_VALUE ms. At 16 ms per frame, fadeProgress gains 0.032 each frame and
        // reaches 1 after 32 frames.
        addAnimation(1001, new Animation(0, Integer.MAX_VALUE, (progress, deltaTimeMs) -> {
            fadeProgress = Math.min(1.0f, fadeProgress + deltaTimeMs / (float) RIPPLE_FADE_PERIOD);
            rippleShader.setAlpha(fadeProgress);
            // Shader time advances only in this animation, so the ripple pattern holds still while
            // animation 1002 fades it out.
            rippleShader.advance(deltaTimeMs);
            refreshColorPlate();
        }));
        addAnimation(1002, new Animation(0, (int) RIPPLE_FADE_PERIOD,
                (progress, deltaTimeMs) -> {
                    // Decreases from the current level, so a fade-out starting at 0.5 reaches 0
                    // after about 250 ms, though the animation lasts the full 500 ms.
                    fadeProgress = Math.max(0.0f, fadeProgress - deltaTimeMs / (float) RIPPLE_FADE_PERIOD);
                    rippleShader.setAlpha(fadeProgress);
                    refreshColorPlate();
                }));

        if (EngineDebugUtils.isDebugServerEnabled()) {
            // Simple class name plus the hex identity hash, so each instance registers under its
            // own key.
            String debugKey = getClass().getSimpleName() + '#' + Integer.toHexString(System.identityHashCode(this));
            DebugParamRegistry.getInstance().registerLite(debugKey, this);
            LogUtils.d(TAG, "DebugParamRegistry registeredLite: " + debugKey);
        }
    }

    @Override
    public void onDebug(int key, Object... value) {
        // value[0] must already hold the boxed type that each case casts to (Float, Integer or
        // float[]); any other type throws ClassCastException.
        switch (key) {
            case 3026:
                rippleShader.setHeightOffset((Float) value[0]);
                break;
            case 3001:
                rippleShader.clockWiseMode = (Integer) value[0];
                break;
            case 3002:
                float width = (float) value[0];
                renderer.setBlurRadius(width);
                break;
            case 3003:
                // Converts an alpha from 0 to 1 into 0 to 255 by truncation; e.g. 0.5 gives 127.
                renderer.setAlpha((int) ((float) value[0] * 255));
                break;
            case 4002:
                if (renderer.colorPlateShader != null && renderer.colorPlateShader.colorHelper != null) {
                    renderer.colorPlateShader.colorHelper.debugSetColor(value);
                }
                break;
            case 4012:
                if (renderer.colorPlateShader != null) {
                    renderer.colorPlateShader.debugSetBrightness(value);
                }
                break;
            case 3005:
                blurNode.setRenderNodeHdr((float) value[0]);
                break;
            case 4013:
                if (renderer.colorPlateShader != null) {
                    renderer.colorPlateShader.debugSetSaturation(value);
                }
                break;
            case 3006:
                rippleShader.setHighlightCurve((float[]) value[0]);
                break;
            case 3007:
                rippleShader.setDiffusionCurve((float[]) value[0]);
                break;
            case 3008:
                rippleShader.setDiffusionHeight((int) value[0]);
                break;
            case 3009:
                rippleShader.setDiffusionEnable((int) value[0]);
                break;
            case 3010:
                gradientShader.setShadowSize((float) value[0]);
                break;
            case 3011:
                gradientShader.setShadowIntensity((float) value[0]);
                break;
            case 3012:
                rippleShader.waveLengthScaleMin = (float) value[0];
                break;
            case 3013:
                rippleShader.waveLengthScaleMax = (float) value[0];
                break;
            case 3014:
                rippleShader.highlightAmplitudeMin = (float) value[0];
                break;
            case 3015:
                rippleShader.highlightAmplitudeMax = (float) value[0];
                break;
            case 3016:
                rippleShader.diffusionAmplitudeMin = (float) value[0];
                break;
            case 3017:
                rippleShader.diffusionAmplitudeMax = (float) value[0];
                break;
            case 3018:
                rippleShader.edgeWaveLengthMin = (float) value[0];
                break;
            case 3019:
                rippleShader.edgeWaveLengthMax = (float) value[0];
                break;
            case 3020:
                rippleShader.centerWaveLengthMin = (float) value[0];
                break;
            case 3021:
                rippleShader.centerWaveLengthMax = (float) value[0];
                break;
            case 3022:
                rippleShader.diffusionHeight = (float) value[0];
                break;
            case 3023:
                rippleShader.flowWidth = (float) value[0];
                break;
            case 3024:
                rippleShader.startPos = (float) value[0];
                break;
            case 3025:
                rippleShader.endPos = (float) value[0];
                break;
        }

        // Redraws after every key, including keys that no case matches.
        redraw();
    }

    @Override
    public void onDebugParamChanged(String paramKey, String value) {
        // Only logs; string parameters do not change the effect.
        LogUtils.d(TAG, "onDebugParamChanged key=" + paramKey + " value=" + value);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // shadow mesh is drawn beneath the glow layer
        TraceUtils.traceBegin(outlineNode3.getTraceName());
        outlineNode3.draw(canvas);
        TraceUtils.traceEnd();
        // The layer extends outerMargin past each edge, matching the mesh margin, so glow drawn up
        // to 200 px outside the bounds reaches the composite.
        canvas.saveLayer(getLeft() - outerMargin, getTop() - outerMargin, getRight() + outerMargin, getBottom() + outerMargin, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restore();
    }


    @Override
    public void setEffectEnv(boolean isDarkMode, boolean enableHdr, int requestScene) {
        // The parent applies its defaults first, so the scene values below override them; any
        // other scene keeps only those defaults.
        super.setEffectEnv(isDarkMode, enableHdr, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isDarkMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        switch (requestScene) {
            case 3001:
                setColorMode(isDarkMode ? 210 : 201);
                // Dark mode gets the lower alpha; through setFullRandomFlowOuterGlowAlpha, 0.35
                // becomes 89 and 0.45 becomes 114.
                setFullRandomFlowOuterGlowAlpha(isDarkMode ? 0.35f : 0.45f);
                if (blurNode != null) {
                    // This scene lowers the blur from the constructor's 40 to 24 and keeps HDR and
                    // linear brightness at 1.0.
                    renderer.setBlurRadius(24);
                    blurNode.setRenderNodeHdr(1.0f);
                    blurNode.setRenderNodeLinearBrightness(1.0f);
                }

                if (rippleShader != null) {
                    rippleShader.setDiffusionHeight(isDarkMode ? 40.f : 30.f);
                    rippleShader.setDiffusionCurve(new float[]{1.0f, 0.19f, 1.0f, isDarkMode ? 0.24f : 0.44f});
                    rippleShader.setHeightOffset(isDarkMode ? 0.f : 1.0f);
                }

                if (gradientShader != null) {
                    gradientShader.setShadowSize(0.2f);
                    gradientShader.setShadowIntensity(isDarkMode ? 0.3f:0.2f);
                }
                break;
            case 1000:
            case 3000:
                // Light mode always gets full alpha. In dark mode, scene 1000 without HDR gets 0.4
                // (102), and every other dark case gets 0.54 (137).
                setFullRandomFlowOuterGlowAlpha(isDarkMode ? (requestScene == 1000 && !enableHdr ? 0.4f : 0.54f) : 1.0f);
                // With HDR the render node is set to HDR level 2 at linear brightness 1; without
                // HDR it is set to HDR 1 and brightness 1.54 instead.
                if (enableHdr) {
                    blurNode.setRenderNodeHdr(2.0f);
                    blurNode.setRenderNodeLinearBrightness(1.0f);
                } else {
                    blurNode.setRenderNodeHdr(1.f);
                    blurNode.setRenderNodeLinearBrightness(1.54f);
                }
                break;
            case 1001:
                setFullRandomFlowOuterGlowAlpha(isDarkMode ? 0.4f : 0.8f);
                if (enableHdr) {
                    blurNode.setRenderNodeHdr(2.0f);
                    blurNode.setRenderNodeLinearBrightness(1.0f);
                } else {
                    blurNode.setRenderNodeHdr(1.f);
                    blurNode.setRenderNodeLinearBrightness(1.54f);
                }
                // Color mode 106 is set in both modes; light mode then gets stronger saturation
                // and brightness than dark mode (1.5 against 1.2).
                setColorMode(106);

                if (isDarkMode) {
                    if (renderer != null && renderer.colorPlateShader != null) {
                        renderer.colorPlateShader.setSaturation(1.2f);
                    }

                    if (renderer != null && renderer.colorPlateShader != null) {
                        renderer.colorPlateShader.setBrightness(1.2f);
                    }
                } else {
                    if (renderer != null && renderer.colorPlateShader != null) {
                        renderer.colorPlateShader.setSaturation(1.5f);
                    }

                    if (renderer != null && renderer.colorPlateShader != null) {
                        renderer.colorPlateShader.setBrightness(1.5f);
                    }
                }
                break;
        }
    }

    public void setFullRandomFlowOuterGlowAlpha(float alpha) {
        // Scales 0 to 1 onto the renderer's 0 to 255 by truncation; e.g. 0.54 * 255 = 137.7 gives
        // 137.
        renderer.setAlpha((int) (255 * alpha));
    }

}
