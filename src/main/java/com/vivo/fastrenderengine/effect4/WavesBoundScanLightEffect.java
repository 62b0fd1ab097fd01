/*
 * Plays a wave that rises through a rounded rectangle, blurs it briefly and throws a burst of
 * particles from the top edge. initNodes registers three animations under id 3001. The first is a
 * spring-driven rise that moves the shader's base level from bottom to top, the second a later
 * fade of shader alpha, and the third a blur phase that swaps roundRectNode for mBlurNode, which
 * wraps it, and then swaps back. When the rise passes 0.88 it calls playTogether(10000), the id of
 * the particle animation, and EmitterStopCallback rearms the burst. contentWidth, contentHeight
 * and waveParams are shared by the size listeners and the per-frame updates.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.WavesScanLightShader;
import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.CircleGradient;

public final class WavesBoundScanLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "WavesBoundScanLightEffect";

    public CanvasRender.RoundRectNode roundRectNode;

    public Paint roundRectPaint;
    public WavesScanLightShader waveShader;
    public float[][] waveParams;
    public int contentWidth;
    public int contentHeight;
    public boolean waveActive = false;

    public float maxBlurRadius = 15f;
    public float blurRadiusBase = 4f;

    public float hdrStrength = 1.2f;

    public float alphaScale = 0.6f;

    public boolean particlesEmitted = false;
    public final int emitDuration = 2300;
    public CanvasParticleEmitter particleEmitter;
    public final Paint emitterPaint;
    public boolean nightMode = false;

    public WavesBoundScanLightEffect(Context context) {
        super(context);

        Animation animation = new Animation(
                0,
                emitDuration,
                progress -> {
                    if (particleEmitter != null) {
                        // The emitter is given elapsed time, not a per-frame delta: progress 0.5
                        // gives 1150 ms.
                        particleEmitter.update((long) (emitDuration * progress));
                        // The direction swings with sine waves of elapsed time, y at twice the
                        // rate of x, and y also gets a random 0-1 push added.
                        float x = (float) Math.sin(0.3141592653589793 * progress * emitDuration);
                        float y = (float) Math.sin(progress * 0.6283185307179586 * emitDuration);
                        particleEmitter.setRectEmitterDir(x, y + (float) Math.random());
                    }
                },
                new EmitterStopCallback(this)
        );

        // initNodes runs before emitterPaint and particleEmitter exist, so its size listener
        // checks particleEmitter for null.
        initNodes();

        CircleGradient gradient = new CircleGradient(mContext);
        gradient.setFeather(1.0F);
        emitterPaint = new Paint();
        ViewHdrUtils.setHdrInfo(emitterPaint, true, 1.1F);
        emitterPaint.setShader(gradient);
        particleEmitter = new CanvasParticleEmitter(emitterPaint);
        particleEmitter.setDuration(0.8f);
        particleEmitter.setLooping(false);
        particleEmitter.setEmittedCountPerSec(150);
        particleEmitter.setMaxParticles(2000);
        particleEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
        particleEmitter.setParticleLifetime(1.0f);
        particleEmitter.setLifeTimeRandom(0.5f);
        particleEmitter.setParticleSpeed(60);
        particleEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        particleEmitter.setParticleSize(3, 1);
        particleEmitter.setOffsetByStartPos(true);
        particleEmitter.setParticleStartScale(0.5f, 1f);
        particleEmitter.setParticleEndScale(0.5f, 1f);
        float[] startColor = {1f, 1f, 1f, 1f};
        String startColorHex = "#FFFFFFFF";
        int startColorInt = Color.parseColor(startColorHex);
        // Color.parseColor gives packed ARGB; each channel is shifted down, masked to 0-255 and
        // scaled to 0-1. The mask also strips the sign that >> 24 keeps for alpha 0xFF. For
        // #33FFFFFF the alpha is 0x33 = 51, so 0.2.
        startColor[0] = ((startColorInt >> 16) & 0xFF) / 255.0f;
        startColor[1] = ((startColorInt >> 8) & 0xFF) / 255.0f;
        startColor[2] = (startColorInt & 0xFF) / 255.0f;
        startColor[3] = ((startColorInt >> 24) & 0xFF) / 255.0f;
        float[] endColor = {1f, 1f, 1f, 1f};
        String endColorHex = "#33FFFFFF";
        int endColorInt = Color.parseColor(endColorHex);
        endColor[0] = ((endColorInt >> 16) & 0xFF) / 255.0f;
        endColor[1] = ((endColorInt >> 8) & 0xFF) / 255.0f;
        endColor[2] = (endColorInt & 0xFF) / 255.0f;
        endColor[3] = ((endColorInt >> 24) & 0xFF) / 255.0f;
        particleEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], startColor[3], 0.0f,
                0.0f, 0.0f, 0.0f);
        particleEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], endColor[3], 0.0f,
                0.0f, 0.0f, 0.0f);
        particleEmitter.setRectEmitterDir(0f, 1f);
        particleEmitter.setIsRandomAlpha(true);
        addNode(particleEmitter);
        addAnimation(10000, animation);
    }

    public void initNodes() {
        roundRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundRectPaint.setStyle(Paint.Style.FILL);

        waveShader = new WavesScanLightShader(mContext);
        waveShader.setDownGradientFactor(0.4f);
        updateWaveParams();
        roundRectPaint.setShader(waveShader);

        roundRectNode = new CanvasRender.RoundRectNode(roundRectPaint);
        roundRectNode.setG2Style(mIsG2Style);
        addNode(roundRectNode);

        // The blur node wraps roundRectNode but is not added here; the blur animation swaps it in
        // only while it runs.
        mBlurNode = new CanvasRender.BlurNode(blurRadiusBase, 1f);
        mBlurNode.addNode(roundRectNode);

        roundRectNode.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
            LogUtils.d(TAG, "[setOnSizeChangedListener] mScanNode w:" + width + ", h:" + height);
            // Content size excludes padding: width 400 with 20 px of left and right padding gives
            // 360.
            contentWidth = width - mPaddingLeft - mPaddingRight;
            contentHeight = height - mPaddingTop - mPaddingBottom;
            if (particleEmitter != null) {
                // The emitter strip spans the full node width, padding included, and is 10 px
                // tall, placed at half the width and at 5, half the strip height.
                particleEmitter.setRectEmitterSize(width, 10f);
                particleEmitter.setPosition((float) width / 2, (float) 5);
            }
            if (roundRectNode != null) {
                roundRectNode.setSize(contentWidth, contentHeight);
                roundRectNode.setRound(mRadius, mRadius);
            }
            if (mBlurNode != null) {
                mBlurNode.setPosition(getLeft(), getTop());
                mBlurNode.setSize(contentWidth, contentHeight);
            }
            // Rebuilds waveParams and resets the shader for the new content size.
            updateWaveParams();
        });

        mBlurNode.setOnSizeChangedListener((width, height, oldWidth, oldHeight) -> {
            LogUtils.d(TAG, "[setOnSizeChangedListener] mBlurNode w:" + width + ", h:" + height);
            contentWidth = width - mPaddingLeft - mPaddingRight;
            contentHeight = height - mPaddingTop - mPaddingBottom;
            if (roundRectNode != null) {
                roundRectNode.setSize(contentWidth, contentHeight);
                roundRectNode.setRound(mRadius, mRadius);
            }
            if (mBlurNode != null) {
                mBlurNode.setPosition(getLeft(), getTop());
                mBlurNode.setSize(contentWidth, contentHeight);
            }
            updateWaveParams();
        });

        // First animation: wave alpha fade out
        SpringInterpolator alphaInterpolator = new SpringInterpolator(0f, 1f, 2f, 0.05f, 1);
        Animation alphaAnimation = new Animation(
                250,
                1250 + 750,
                alphaInterpolator,
                this::updateWaveAlpha,
                this::resetWaveShader
        );
        addAnimation(3001, alphaAnimation);

        // Second animation: Wave progress
        SpringInterpolator progressInterpolator = new SpringInterpolator(
                0f, 1f, 1.2f, 0.1f, 1
        );
        // waveActive is true only between this animation's start and clearWaveActive.
        Animation waveAnimation = new Animation(
                0,
                1200,
                progressInterpolator,
                () -> waveActive = true,
                this::updateWaveProgress,
                this::clearWaveActive
        );
        addAnimation(3001, waveAnimation);

        // Third animation: Blur
        Animation blurAnimation = new Animation(
                250,
                750,
                new LinearInterpolator(),
                () -> {
                    // roundRectNode is removed first so that the rectangle is drawn only through
                    // the blur node and not also on its own.
                    removeNode(roundRectNode);
                    addNode(mBlurNode);
                },
                this::updateBlurRadius,
                this::switchToRoundRect
        );
        addAnimation(3001, blurAnimation);
    }

    /**
     * Runs when the fade ends: alpha goes to 0, and updateWaveShader(0) puts the base level back
     * at the bottom, the hump amplitudes at full size and the gradient factor at 1.
     */
    public void resetWaveShader() {
        if (waveShader != null) {
            waveShader.setAlpha(alphaScale * 0.0f);
        }
        updateWaveShader(0f);
    }

    /**
     * The wave paint's HDR is turned off only by day; at night updateWaveProgress never turns it
     * on.
     */
    public void clearWaveActive() {
        waveActive = false;
        if (!nightMode && roundRectPaint != null) {
            ViewHdrUtils.setHdrInfo(roundRectPaint,
                    false, 1.0f);
        }
    }

    public void switchToRoundRect() {
        if (mBlurNode != null) {
            // The expression evaluates to 1, the value updateBlurRadius gives at progress 0, so
            // the blur node is left at its minimum radius before it is swapped out.
            mBlurNode.setBlurRadius(0f + 1f + (0.0f - 0f) * (maxBlurRadius - 0f));
        }
        removeNode(mBlurNode);
        addNode(roundRectNode);
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        nightMode = isNightMode;
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode
                + ", enableHdr:" + enableHdr
                + ", requestScene:" + requestScene);
        // Night mode drops alphaScale to 0.2 and hdrStrength to 0, disables HDR on the particle
        // paint and sets its alpha to 102 of 255, or 40%. The new values take effect on later
        // frames, because the update methods read them on each call.
        if (isNightMode) {
            hdrStrength = 0.0f;
            alphaScale = 0.2f;
            if (emitterPaint != null) {
                ViewHdrUtils.setHdrInfo(emitterPaint, false, 1.0f);
                if (emitterPaint != null)
                    emitterPaint.setAlpha(102);
            }
        } else {
            alphaScale = 0.6f;
            hdrStrength = 1.2f;
            if (emitterPaint != null) {
                ViewHdrUtils.setHdrInfo(emitterPaint, true, 1.1f);
                if (emitterPaint != null)
                    emitterPaint.setAlpha(255);
            }
        }
    }

    /**
     * Called at init and on every resize. A base level at contentHeight hides the wave below the
     * bottom until updateWaveShader raises it. Each row has five entries; rows 0 and 2 scale with
     * width and row 1 with height, so width 400 makes row 0 {20, 120, 212, 328, 400}. Recreating
     * the arrays also undoes the in-place edits that updateWaveShader makes to row 1.
     */
    public void updateWaveParams() {
        if (waveShader != null) {
            waveShader.setAlpha(0.0f);
            waveShader.setBaseLevel((float) contentHeight * 1.0f);

            waveShader.setSize(contentWidth, contentHeight);

            waveShader.setGradientFactor(1.0f);
        }

        waveParams = new float[3][];
        waveParams[0] = new float[]{
                contentWidth * 0.05f,
                contentWidth * 0.30f,
                contentWidth * 0.53f,
                contentWidth * 0.82f,
                contentWidth * 1.00f
        };
        waveParams[1] = new float[]{
                contentHeight * 0.04f,
                -contentHeight * 0.05f,
                -contentHeight * 0.05f,
                contentHeight * 0.02f,
                -contentHeight * 0.01f
        };
        waveParams[2] = new float[]{
                contentWidth * 0.27f,
                contentWidth * 0.38f,
                contentWidth * 0.23f,
                contentWidth * 0.0f,
                contentWidth * 0.0f
        };
    }

    /**
     * Requires waveParams, which initNodes fills before any animation runs.
     */
    public void updateWaveShader(float progress) {
        // Progress is capped at 1 so the base level never goes above the top: height 300 gives 150
        // at progress 0.5 and 0 at progress 1.
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        if (waveShader != null) {
            waveShader.setBaseLevel((float) contentHeight * (1f - progress));

            // Humps 1 and 2 shrink by up to 30% as the wave rises: with height 300 they go from
            // -15 at progress 0 to -10.5 at progress 1.
            waveParams[1][1] = -contentHeight * 0.05f * (1f - progress * 0.3f);
            waveParams[1][2] = -contentHeight * 0.05f * (1f - progress * 0.3f);

            waveShader.setHump(waveParams[0], waveParams[1]);
            waveShader.setHumpSigma(waveParams[2]);

            // Above 0.8 the factor falls linearly from 1 to 0.4, starting at the 1 used below so
            // there is no jump: 0.9 gives 0.4 + 0.1 * 0.6 / 0.2 = 0.7.
            if (progress > 0.8f) {
                waveShader.setGradientFactor(0.4f + (1f - progress) * 0.6f / (1f - 0.8f));
            } else {
                waveShader.setGradientFactor(1f);
            }
        }
    }

    public void updateWaveProgress(float progress) {
        updateWaveShader(progress);

        // With contentHeight > 0 the check reduces to progress >= 0.88. particlesEmitted allows
        // one burst per run until EmitterStopCallback clears it, and the rate is set back to 150
        // because that callback zeroes it.
        if (!particlesEmitted && contentHeight > 0) {
            if ((float) contentHeight * progress >= (float) contentHeight * 0.88f) {
                particlesEmitted = true;
                if (particleEmitter != null) {
                    particleEmitter.setEmittedCountPerSec(150);
                    // 10000 is the id under which the constructor registered the particle
                    // animation.
                    playTogether(10000);
                }
            }
        }

        // By day, the wave paint's HDR ratio is recomputed on each frame from progress and
        // hdrStrength.
        if (!nightMode) {
            float light = ValueMapper.mapLinear(1.0f, progress, hdrStrength, 1.0f);
            if (roundRectPaint != null) {
                ViewHdrUtils.setHdrInfo(roundRectPaint, true, light);
            }
        }
    }

    public void updateWaveAlpha(float alpha) {
        // Alpha is capped at 1 so the shader alpha never goes negative: alphaScale 0.6 with alpha
        // 0.25 gives 0.45, and alpha 1 gives 0.
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (waveShader != null) {
            waveShader.setAlpha(alphaScale * (1f - alpha));
        }
    }

    public void updateBlurRadius(float progress) {
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        if (mBlurNode != null) {
            // With maxBlurRadius 15, the blur grows linearly from 1 at progress 0 to 16 at
            // progress 1.
            mBlurNode.setBlurRadius(maxBlurRadius * progress + 1f);
        }
    }
}
