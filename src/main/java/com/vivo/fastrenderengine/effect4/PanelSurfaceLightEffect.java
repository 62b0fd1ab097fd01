/*
 * Draws a panel light effect: a rounded-rect node, painted with a wave scan shader and wrapped in
 * a blur node, plus an optional rectangular particle emitter along the top edge. The constructor
 * builds the nodes and registers the animations, and startAnimation(3001) regenerates random hump
 * keyframes, resets the emitter and plays the scan, alpha and blur animations together. Scan
 * progress moves the shader's base level upward, ramps HDR and, past a threshold, starts particle
 * emission under id 10000. When the scan ends, HDR on the arc paint is switched off and the exit
 * alpha animation plays. Size-change listeners on both nodes keep node sizes and the emitter rect
 * in step with the view.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.ambient.IntLogger;
import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.controller.WavesScanLightShader;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.CircleGradient;

public final class PanelSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "PanelSurfaceLightEffect";
    private static final int SCREEN_GYRO_ANIMATION = 301;
    private static final int EMMITTER_BLUR_RADIUS = 10;
    private static final int SHADER_BLUR_RADIUS = 50;
    private static final int MAX_PARTICLES_NUM = 2000;

    /**
     * Reapplied to the emitter each time emission starts in onScanProgress, so a change made after
     * construction takes effect there.
     */
    public int mEmittedCountPerSec = 150;

    private static final int ANIMATION_TYPE_ARC_SCAN = 3001;
    private static final int ANIMATION_TYPE_ARC_OUT = 3002;

    public CanvasParticleEmitter mParticleEmitter;
    /**
     * Fixed at 2300 ms; the particle animation multiplies its progress by this to get elapsed time
     * for the emitter.
     */
    public final int mAnimationDuration;
    public Paint mArcPaint;
    public CanvasRender.RoundRectNode mScanNode;
    public CanvasRender.BlurNode mBlurNode;
    public WavesScanLightShader mArcShader;
    public Paint mParticlePaint;

    public int mViewWidth;
    public int mViewHeight;

    public float mShaderRadius = 0.4f;
    public float mHdrRadius = 0.3f;

    public float mShaderAlpha = 0.7f;
    public float mParticleAlpha = 1.0f;

    /**
     * Peak blur added by updateBlurRadius; with 50 the blur radius runs from 1 to 51.
     */
    public float mBlurRadius = SHADER_BLUR_RADIUS;
    public boolean mStartEmitting = false;
    public boolean mIsStartAnimation = false;
    /**
     * Guards generateScanKeyframes so keyframes are rebuilt only after startAnimation clears this
     * flag.
     */
    public boolean mIsStretchDone = false;

    public float[][] mScanHumpKeyframes;

    public PanelSurfaceLightEffect(Context context) {
        super(context, SCREEN_GYRO_ANIMATION, 1.0f);
        mAnimationDuration = 2300;
        // Progress 0..1 becomes elapsed milliseconds for the emitter, and the emit direction
        // swings with two sines; at progress 0.5 the update gets 1150 ms, both sines are 0, and
        // the direction is (0, random in [0,1)).
        Animation particleAnimation = new Animation(0, mAnimationDuration, progress -> {
            if (mParticleEmitter != null) {
                mParticleEmitter.update((long)(mAnimationDuration * progress));
                float x = (float) Math.sin(0.3141592653589793 * progress * mAnimationDuration);
                float y = (float) Math.sin(progress * 0.6283185307179586 * mAnimationDuration);
                mParticleEmitter.setRectEmitterDir(x, y + (float) Math.random());
            }
        }, new EmitterEndCallback(this));

        initSurfaceLight();
        initAlphaAnimation();

        // On low-effect devices the particle paint and emitter stay null; every later use of them
        // is null-checked.
        if (!DeviceUtils.getInstance().isLowEffect()) {
            LogUtils.d(TAG, "addScanParticleEmitter");
            CircleGradient circleGradient = new CircleGradient(mContext);
            circleGradient.setFeather(1);
            mParticlePaint = new Paint();
            ViewHdrUtils.setHdrInfo(mParticlePaint, true, 1.1f);
            mParticlePaint.setShader(circleGradient);
            mParticleEmitter = new CanvasParticleEmitter(mParticlePaint);
            mParticleEmitter.setDuration(0.8f);
            mParticleEmitter.setLooping(false);
            mParticleEmitter.setEmittedCountPerSec(mEmittedCountPerSec);
            mParticleEmitter.setMaxParticles(MAX_PARTICLES_NUM);
            mParticleEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
            mParticleEmitter.setParticleLifetime(1f);
            mParticleEmitter.setLifeTimeRandom(0.5f);
            mParticleEmitter.setParticleSpeed(60);
            mParticleEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
            mParticleEmitter.setParticleSize(3f, 1f);
            mParticleEmitter.setOffsetByStartPos(true);
            mParticleEmitter.setParticleStartScale(0.5f, 1f);
            mParticleEmitter.setParticleEndScale(0.5f, 1f);
            int startColor = 0xffffffff;
            int endColor = 0x33ffffff;
            // argbToFloats returns RGBA, so the start colour is {1,1,1,1} and the end colour fades
            // to alpha 0.2 (0x33/255).
            float[] startColors = argbToFloats(startColor);
            float[] endColors = argbToFloats(endColor);
            mParticleEmitter.setParticleStartColor(startColors[0], startColors[1],
                    startColors[2], startColors[3], 0f, 0f, 0f, 0f);
            mParticleEmitter.setParticleEndColor(endColors[0], endColors[1],
                    endColors[2], endColors[3], 0f, 0f, 0f, 0f);
            mParticleEmitter.setRectEmitterDir(0, 1);
            mParticleEmitter.setIsRandomAlpha(true);
            addNode(mParticleEmitter);
            // Registered under id 10000 but not started here; onScanProgress plays it once the
            // scan passes its threshold.
            addAnimation(10000, particleAnimation);
        }
        initArcScanLight();
    }

    public final void initArcScanLight() {
        LogUtils.d(TAG, "[initArcScanLight]");
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.FILL);

        mArcShader = new WavesScanLightShader(mContext);

        mArcShader.setDownGradientFactor(mShaderRadius);
        // At this point the view size is still 0, so the shader and keyframes start out zero-sized
        // and this sets mIsStretchDone.
        generateScanKeyframes();
        mArcPaint.setShader(mArcShader);

        mScanNode = new CanvasRender.RoundRectNode(mArcPaint);
        mScanNode.setG2Style(mIsG2Style);
        // The scan node is drawn through this blur node, whose radius updateBlurRadius and
        // resetBlurRadius change.
        mBlurNode = new CanvasRender.BlurNode(4.0f
                , EMMITTER_BLUR_RADIUS);
        mBlurNode.addNode(mScanNode);
        addNode(mBlurNode);

        // Places the emitter as a strip w wide and 10 high centred at (w/2, 5), then sizes both
        // nodes to the view and rounds the scan node with mRadius.
        mScanNode.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            LogUtils.d(TAG, "[mScanNode setOnSizeChangedListener] w:" + w + ", h:" + h);
            if (mParticleEmitter != null) {
                mParticleEmitter.setRectEmitterSize(w, EMMITTER_BLUR_RADIUS);
                mParticleEmitter.setPosition(w / 2f, EMMITTER_BLUR_RADIUS / 2f);
            }

            mViewWidth = (int) getWidth();
            mViewHeight = (int) getHeight();
            if (mScanNode != null) {
                mScanNode.setSize(mViewWidth, mViewHeight);
                mScanNode.setRound(mRadius, mRadius);
            }
            if (mBlurNode != null) {
                mBlurNode.setPosition(getLeft(), getTop());
                mBlurNode.setSize(mViewWidth, mViewHeight);
            }

            // Has no effect while mIsStretchDone is set, so keyframes follow the new size only
            // after startAnimation clears it.
            generateScanKeyframes();
        });
        // Same layout steps as the scan node listener, but it reads the view size before placing
        // the emitter.
        mBlurNode.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            LogUtils.d(TAG, "[mBlurNode setOnSizeChangedListener] w:" + w + ", h:" + h);
            mViewWidth = (int) getWidth();
            mViewHeight = (int) getHeight();

            if (mParticleEmitter != null) {
                mParticleEmitter.setRectEmitterSize(w, EMMITTER_BLUR_RADIUS);
                mParticleEmitter.setPosition(w / 2f, EMMITTER_BLUR_RADIUS / 2f);
            }
            if (mScanNode != null) {
                mScanNode.setSize(mViewWidth, mViewHeight);
                mScanNode.setRound(mRadius, mRadius);
            }
            if (mBlurNode != null) {
                mBlurNode.setPosition(getLeft(), getTop());
                mBlurNode.setSize(mViewWidth, mViewHeight);
            }
            generateScanKeyframes();
        });

        // All three animations share id 3001, so one playTogether(3001) call starts them together.
        SpringInterpolator shaderAlphaInt = new SpringInterpolator(0, 1, 2.0f, 0.05f, 1);
        addAnimation(ANIMATION_TYPE_ARC_SCAN,
                new Animation(400, 2000, shaderAlphaInt,
                        this::updateShaderAlpha, this::onAlphaAnimationEnd));

        SpringInterpolator horizontalPosInt = new SpringInterpolator(0, 1, 1.2f, 0.1f, 1);
        addAnimation(ANIMATION_TYPE_ARC_SCAN,
                new Animation(150, 1200, horizontalPosInt,
                        this::onScanProgress, this::onScanAnimationEnd));

        // Ramps the blur with a linear interpolator, then resets it to 1 when it ends.
        Animation of2BlurAnimetion = new Animation(0, 750,
                new LinearInterpolator(),
                () -> {},
                this::updateBlurRadius, this::resetBlurRadius);
        addAnimation(ANIMATION_TYPE_ARC_SCAN, of2BlurAnimetion);
    }

    /**
     * The factor (1 - 1.0f) is 0, so this matches updateShaderAlpha(1): shader hidden and down
     * gradient zero. It then puts the scan back at full view height.
     */
    public final void onAlphaAnimationEnd() {
        LogUtils.d(TAG, "alpha animation end.");
        if (mArcShader != null) {
            mArcShader.setAlpha(mShaderAlpha * (1 - 1.0f));
            mArcShader.setDownGradientFactor(mShaderRadius * (1 - 1.0f));
        }
        updateScanPosition(0);
    }

    /**
     * Clearing the flag lets a new 3001 start, and turning HDR off undoes the ratio set in
     * onScanProgress.
     */
    public final void onScanAnimationEnd() {
        mIsStartAnimation = false;
        if (mArcPaint != null) {
            ViewHdrUtils.setHdrInfo(mArcPaint, false, 1.0f);
        }
        startAnimation(ANIMATION_TYPE_ARC_OUT);
    }

    public final void resetBlurRadius() {
        if (mBlurNode != null) {
            // Always yields 1, the same radius updateBlurRadius gives at progress 0.
            float radius = mBlurRadius * 0 + 1;
            mBlurNode.setBlurRadius(radius);
        }
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr
                + ", requestScene:" + requestScene);
        // Night mode sets mHdrRadius to 0, which skips the HDR ramp in onScanProgress, and lowers
        // shader and particle alpha. These values are read on the next start and during later
        // frames.
        if (isNightMode) {
            mHdrRadius = 0.f;
            mShaderAlpha = 0.2f;
            if (null != mArcPaint) {
                ViewHdrUtils.setHdrInfo(mArcPaint, false, 1.0f);
            }
            if (null != mParticlePaint) {
                ViewHdrUtils.setHdrInfo(mParticlePaint, false, 1.0f);
                mParticleAlpha = 0.4f;
            }
        } else {
            mShaderAlpha = 0.7f;
            mHdrRadius = 1.2f;
            if (null != mParticlePaint) {
                ViewHdrUtils.setHdrInfo(mParticlePaint, true, 1.1f);
                mParticleAlpha = 1.0f;
            }
        }
    }


    @Override public final void startAnimation(int animationId) {
        IntLogger.logInt("[startAnimation] animationId =", animationId, TAG);
        switch (animationId) {
            case ANIMATION_TYPE_ARC_SCAN: {
                // mIsStartAnimation is set by onScanProgress and cleared by onScanAnimationEnd, so
                // a start request during a scan is ignored.
                if (mIsStartAnimation) {
                    LogUtils.w(TAG, "[startAnimation] 当前正在动画中");
                    return;
                }
                // Clearing the guard forces generateScanKeyframes to build fresh random humps for
                // this run.
                mIsStretchDone = false;
                generateScanKeyframes();
                if (mParticleEmitter != null) {
                    mParticleEmitter.reset();
                }
                playTogether(ANIMATION_TYPE_ARC_SCAN);
                setAlpha(mTargetAlpha);

                if (mParticlePaint != null) {
                    // For example, the night particle alpha 0.4 gives 102.
                    mParticlePaint.setAlpha((int) (255 * mParticleAlpha));
                }
            }
            break;
            case ANIMATION_TYPE_ARC_OUT: {
                // Exit uses the base class's exit alpha animation id.
                playTogether(ID_EXIT_ALPHA_ANIM);
            }
            break;
            default:
                super.startAnimation(animationId);
                break;
        }
    }

    /**
     * Requires mScanHumpKeyframes, which initArcScanLight builds before any animation runs. With
     * height 1000, progress 0 gives base level 1000 and middle hump -50; progress 1 gives base 0
     * and hump -25. This overwrites humps1[1] on every call.
     */
    public final void updateScanPosition(float progress) {
        if (mArcShader != null) {
            mArcShader.setBaseLevel(mViewHeight * (1 - progress));
            mScanHumpKeyframes[1][1] = -mViewHeight * 0.05f * (1 - 0.5f * progress);
            mArcShader.setHump(mScanHumpKeyframes[0], mScanHumpKeyframes[1]);
            mArcShader.setHumpSigma(mScanHumpKeyframes[2]);
        }
    }

    public final void generateScanKeyframes() {
        if (mIsStretchDone) {
            return;
        }
        mIsStretchDone = true;
        // Resets the shader to hidden at the bottom edge with the current size before new
        // keyframes are built.
        if (mArcShader != null) {
            mArcShader.setAlpha(0f);
            mArcShader.setBaseLevel(1f * mViewHeight);
            mArcShader.setSize(mViewWidth, mViewHeight);
            mArcShader.setGradientFactor(1f);
        }

        // Math.random is in [0,1), so min(1, 0.5 + r) lies in [0.5, 1]. With width 1000, the
        // positions fall in [100,200], [250,500], [0,1000), [540,900] and [600,1000], so they are
        // not always in order.
        float horiPos0 = mViewWidth * 0.2f * Math.min(1, 0.5f + (float) Math.random());
        float horiPos1 = mViewWidth * 0.5f * Math.min(1, 0.5f + (float) Math.random());
        float horiPos2 = mViewWidth * (float) Math.random();
        float horiPos3 = mViewWidth * 0.9f * Math.min(1, 0.6f + (float) Math.random());
        float horiPos4 = mViewWidth * 1.0f * Math.min(1, 0.6f + (float) Math.random());
        float[] positions = {horiPos0, horiPos1, horiPos2, horiPos3, horiPos4};

        // humps1 holds amplitudes as fractions of the height and is passed as the hump values;
        // humps2 holds widths as fractions of the width and is passed as the hump sigma.
        float[] humps1 = {-mViewHeight * 0.02f, -mViewHeight * 0.05f, -mViewHeight * 0.02f,
                mViewHeight * 0.02f, -mViewHeight * 0.00f};

        float[] humps2 = {mViewWidth * 0.3f, mViewWidth * 0.2f, mViewWidth * 0.2f,
                mViewWidth * 0.05f, mViewWidth * 0.00f};
        mScanHumpKeyframes = new float[][]{positions, humps1, humps2};
    }

    /**
     * Fades the shader from mShaderAlpha to 0 as progress goes from 0 to 1; with alpha 0.7,
     * progress 0.5 gives 0.35.
     */
    public final void updateShaderAlpha(float progress) {
        if (mArcShader != null) {
            mArcShader.setAlpha(mShaderAlpha * (1 - progress));
            mArcShader.setDownGradientFactor(mShaderRadius * (1 - progress));
        }
    }

    public final void onScanProgress(float progress) {
        mIsStartAnimation = true;
        // Particle emission starts once the scan has run past the full height
        if (!mStartEmitting && mViewHeight > 0
                && (progress * mViewHeight * 1.15f - 0.5f * progress) >= mViewHeight) {
            mStartEmitting = true;
            if (mParticleEmitter != null) {
                mParticleEmitter.setEmittedCountPerSec(mEmittedCountPerSec);
                playTogether(10000);
            }
        }
        // The spring interpolator can push progress above 1, so the scan position is clamped to 1.
        updateScanPosition(progress > 1f ? 1f : progress);
        // Runs in day mode, where mHdrRadius is 1.2, and with the initial 0.3; night mode sets it
        // to 0 and skips this.
        if (mHdrRadius > 0) {
            float hdrRatio = ValueMapper.mapLinear(1.0f, progress, mHdrRadius, 1.f);
            if (null != mArcPaint) {
                ViewHdrUtils.setHdrInfo(mArcPaint, true, hdrRatio);
            }
        }
    }

    /**
     * Reorders packed ARGB into {r, g, b, a} in 0..1; for example 0x33ffffff gives {1, 1, 1, 0.2}.
     */
    public static float[] argbToFloats(int argb) {
        return new float[] {
                ((argb >> 16) & 0xFF) / 255.0f,
                ((argb >> 8) & 0xFF) / 255.0f,
                ((argb) & 0xFF) / 255.0f,
                ((argb >> 24) & 0xFF) / 255.0f
        };
    }

    /**
     * Adds 1 to the scaled radius, so the blur never reaches 0; with mBlurRadius 50, progress 0.5
     * gives 26.
     */
    public final void updateBlurRadius(float progress) {
        if (mBlurNode != null) {
            float radius = mBlurRadius * progress + 1;
            mBlurNode.setBlurRadius(radius);
        }
    }
}
