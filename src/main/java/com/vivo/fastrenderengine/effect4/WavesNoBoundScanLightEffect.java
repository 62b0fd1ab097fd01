/*
 * Runs a borderless wave scan light. A filled paint with a WavesScanLightShader draws a round
 * rectangle node, held in a blur node (or an offscreen node when blur is off) that is added to the
 * base effect. Three animations under key 3001 share the shader: a spring fade of the shader
 * alpha, a spring scan feeding applyScanProgress, and a linear blur ramp. applyScanProgress reads
 * gradientParams, so updateShaderParams must run first; initScanLight runs it once and
 * onSizeChanged reruns it per size. setEffectEnv stores night mode and per-scene alpha and HDR
 * values that the callbacks read.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.WavesScanLightShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * note：无边框扫描光
 * 默认黑暗模式false
 */
public final class WavesNoBoundScanLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "WavesNoBoundScanLightEffect";

    // 标记是否正在执行扫描动画
    public boolean isScanning = false;

    /** 最大和最小模糊参数 **/
    public float maxBlurRadius = 15f;
    public float minBlurRadius = 4f;

    /** 扫描光亮度参数 **/
    public float hdrRatio = 1.2f;

    /** 扫描光绘制参数 **/
    public float shaderAlphaScale = 0.88f;
    public float shaderAlphaBase = 0.6f;
    public float blurRadiusOffset = 0.0f;
    /* [center, level, sigma] */
    public float[][] gradientParams;

    /** 扫描光不同动画阶段对应的值 **/
    public final float[] singleSpringParams = new float[]{2000, 0.05f};
    public final float[] altSpringParams = new float[]{1500, 0.15f};
    /**
     * Built with the single-spring values, 2000 ms becoming 2.0 s and bounce 0.05;
     * setScanAlphaParams writes the same values again in initScanLight.
     */
    public final SpringInterpolator interpolator = new SpringInterpolator(
            0.0f, 1f, singleSpringParams[0] / 1000, singleSpringParams[1], 1);
    public final float[] levelStops = {0.88f, 0.78f};
    public final float[] alphaStops = {0.6f, 0.36f};
    public final float[] cutStops = {0.0f, 4.0f};
    public final Animation scanAlphaAnimation;

    // 扫描光相关参数
    public CanvasRender.OffscreenNode offscreenNode;
    public Paint paint;
    public WavesScanLightShader shader;
    public CanvasRender.RoundRectNode roundRectNode;
    public boolean nightMode = false;  // 默认非黑暗模式
    public int width = 0;
    public int height = 0;
    public boolean useBlur = true; // 模糊开关

    public WavesNoBoundScanLightEffect(Context context) {
        super(context);
        // The second argument is the same duration that setScanAlphaParams later passes to
        // setDuration; onShaderAlphaUpdate fades the alpha and resetScanAlpha runs when the
        // animation ends.
        scanAlphaAnimation = new Animation(250, (int) singleSpringParams[0], interpolator,
                this::onShaderAlphaUpdate,
                this::resetScanAlpha);
        initScanLight();
    }

    public final void initScanLight() {
        LogUtils.d(TAG, "[WavesNoBoundScanLightEffect]");
        useBlur = true;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        shader = new WavesScanLightShader(mContext);
        shader.setDownGradientFactor(0.4f);
        // Runs while width and height are still 0, so the shader starts with zero size and
        // all-zero centers and sigmas until onSizeChanged calls this again.
        updateShaderParams();
        paint.setShader(shader);

        // 根据情况选择节点：模糊节点/离屏节点
        roundRectNode = new CanvasRender.RoundRectNode(paint);
        roundRectNode.setG2Style(false);
        if (useBlur) {
            // Starts at minBlurRadius 4; onBlurUpdate then drives the radius from 1 up to 16, and
            // resetBlurRadius leaves it at 1.
            mBlurNode = new CanvasRender.BlurNode(minBlurRadius, 1.0f);
            mBlurNode.addNode(roundRectNode);
            addNode(mBlurNode);
        } else {
            offscreenNode = new CanvasRender.OffscreenNode(24);
            offscreenNode.addNode(roundRectNode);
            addNode(offscreenNode);
        }

        addAnimation(3001, scanAlphaAnimation);
        setScanAlphaParams(singleSpringParams[0], singleSpringParams[1]);

        // 扫描动画，弹簧参数 1.2/0.1，时长 1200ms，从0到1
        SpringInterpolator d2Interpolator = new SpringInterpolator(
                0.0f, 1f, 1.2f, 0.1f, 1);

        addAnimation(3001, new Animation(
                0, 1200, d2Interpolator,
                () -> {
                    isScanning = true;
                },
                this::onScanUpdate,
                this::onScanEnd));

        // Linear blur animation; each update scales the blur radius by the value, and the end
        // resets it to the minimum.
        addAnimation(3001, new Animation(
                250, 750, new LinearInterpolator(),
                ()->{
                },
                this::onBlurUpdate,
                this::resetBlurRadius));
    }

    /**
     * 根据最新的width/height更新着色器的峰值参数
     * center  : [0.05W, 0.30W, 0.53W, 0.82W, 1.0W]
     * level   : [52, -65, -65, 26, -13]
     * sigma   : [0.27W, 0.38W, 0.23W,   0,     0]
     */
    public final void updateShaderParams() {
        // Puts the shader at the start of a scan: alpha 0, base level at the full height, gradient
        // factor 1.
        if (shader != null) {
            shader.setAlpha(0.0f);
            shader.setBaseLevel(height);
            shader.setSize(width, height);
            shader.setGradientFactor(1.0f);
        }

        float w = width;
        // Example: width 400 gives centers 20, 120, 212, 328, 400 and sigmas 108, 152, 92, 0, 0; a
        // fresh level array replaces the one applyScanProgress edits.
        float[] center = {0.05f * w, 0.30f * w, 0.53f * w, 0.82f * w, 1.0f * w};
        float[] level = {52, -65, -65, 26, -13};
        float[] sigma = {0.27f * w, 0.38f * w, 0.23f * w, 0f, 0f};
        gradientParams = new float[][]{center, level, sigma};
    }

    public final void onShaderAlphaUpdate(float value) {
        // Clamping keeps the alpha (1 - value) * shaderAlphaBase from going below 0; with base 0.6
        // it runs from 0.6 at value 0 to 0 at value 1.
        if (value > 1.f) {
            value = 1.f;
        }
        if (shader != null) {
            shader.setAlpha((1 - value) * shaderAlphaBase);
        }
    }

    /**
     * 设置Alpha动画的duration和bounce。
     * @param duration  动画时长
     * @param bounce    弹簧回弹
     */
    public final void setScanAlphaParams(float duration, float bounce) {
        LogUtils.d(TAG, "[setScanAnimationAlphaParams], duration:" + duration + ", bounce:" + bounce);
        if (interpolator != null) {
            interpolator.setDurationParams(duration / 1000f, bounce);
        }
        if (scanAlphaAnimation != null) {
            scanAlphaAnimation.setDuration((int) duration);
            scanAlphaAnimation.setInterpolator(interpolator);
        }
    }

    /**
     * 按扫描进度更新基准线、峰值高度和渐变系数
     */
    public final void applyScanProgress(float progress) {
        if (progress > 1.f) {
            progress = 1.f;
        }
        if (shader == null) {
            return;
        }

        // Example: height 300 with scale 0.88 gives a base level of 300 at progress 0, 168 at 0.5
        // and 36 at 1.
        shader.setBaseLevel((1 - shaderAlphaScale * progress) * height);

        float[] level = gradientParams[1];
        // Writes into gradientParams[1] itself, so the two middle humps keep the last progress,
        // from -65 at 0 to -45.5 at 1.
        level[1] = level[2] = -65f * (1f - 0.3f * progress);
        shader.setHump(gradientParams[0], level);

        shader.setHumpSigma(gradientParams[2]);

        // Over the last fifth of progress the factor falls from about 1.0 toward 0.4; at progress
        // 0.9 it is about 0.7.
        if (progress > 0.8f) {
            shader.setGradientFactor(0.4f + 0.6f * (1f - progress) / 0.19999999f);
        } else {
            shader.setGradientFactor(1.0f);
        }
    }

    /**
     * 更新模糊效果
     */
    public final void onBlurUpdate(float value) {
        if (!useBlur) {
            return;
        }
        if (value > 1.0f) {
            value = 1.0f;
        }
        if (mBlurNode != null) {
            // With maxBlurRadius 15 and offset 0, the radius is 1 at value 0 and 16 at value 1.
            mBlurNode.setBlurRadius((maxBlurRadius - blurRadiusOffset) * value + 1 + blurRadiusOffset);
        }
    }

    /**
     * 扫描光的位移
     */
    public final void onScanUpdate(float value) {
        applyScanProgress(value);

        // HDR is changed only outside night mode; the ratio comes from ValueMapper.mapLinear with
        // the progress and hdrRatio.
        if (!nightMode) {
            float hdr = ValueMapper.mapLinear(1, value, hdrRatio, 1);
            if (paint != null) {
                ViewHdrUtils.setHdrInfo(paint, true, hdr);
            }
        }
    }

    public final void onScanEnd() {
        isScanning = false;
        if (!nightMode) {
            if (paint != null) {
                ViewHdrUtils.setHdrInfo(paint, false, 1.0f);
            }
        }
    }

    public final void resetBlurRadius() {
        if (!useBlur) {
            return;
        }
        if (mBlurNode != null) {
            // Same formula as onBlurUpdate at value 0, giving 1 + blurRadiusOffset, which is 1
            // with the default offset.
            mBlurNode.setBlurRadius((maxBlurRadius - blurRadiusOffset) * 0 + 1 + blurRadiusOffset);
        }
    }

    public final void resetScanAlpha() {
        if (shader != null) {
            shader.setAlpha(shaderAlphaBase * 0);
        }
        applyScanProgress(0.0f);
    }


    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "[setOnSizeChangedListener] mBlurNode w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
        width = w - mPaddingLeft - mPaddingRight;
        height = h - mPaddingTop - mPaddingBottom;

        if (roundRectNode != null) {
            roundRectNode.setSize(width, height);
            roundRectNode.setRound(mRadius, mRadius);
        }

        if (mBlurNode != null) {
            // Whichever container initScanLight created is moved to the effect's left and top and
            // given the padded size.
            mBlurNode.setPosition(getLeft(), getTop());
            mBlurNode.setSize(width, height);
        }

        if (offscreenNode != null) {
            offscreenNode.setPosition(getLeft(), getTop());
            offscreenNode.setSize(width, height);
        }

        // Rebuilds gradientParams for the new width and resets shader alpha, base level and
        // gradient factor.
        updateShaderParams();
    }


    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        // Stored so onScanUpdate and onScanEnd skip HDR changes at night.
        nightMode = isNightMode;
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        // Scene 1000 sets alphaStops[0] and scene 3000 sets shaderAlphaBase, each 0.2 at night and
        // 0.6 by day. Both scenes set hdrRatio to 0 at night and 1.2 by day, and other scenes keep
        // the current values.
        if (requestScene == 1000) {
            if (isNightMode) {
                hdrRatio = 0f;
                alphaStops[0] = 0.2f;
            } else {
                alphaStops[0] = 0.6f;
                hdrRatio = 1.2f;
            }
        } else if (requestScene == 3000) {
            if (isNightMode) {
                hdrRatio = 0f;
                shaderAlphaBase = 0.2f;
            } else {
                shaderAlphaBase = 0.6f;
                hdrRatio = 1.2f;
            }
        }
    }
}
