/*
 * Holds the tunable settings for a touch light effect and its ring. Public fields carry the
 * defaults; chained setters clamp most values into fixed ranges and return the same object;
 * getters read the values back. The peak alpha is kept in step with the day and night values by
 * setNightMode and setPeakAlphaByMode, so the value read depends on which of those ran last. copy
 * builds a separate instance and clones the four curve specs, while getVibrancyMaterial packs the
 * separate vibrancy channel fields into a fresh MaterialParams. Because the fields are public,
 * assigning them directly skips every clamp and the night-mode sync.
 */
package com.vivo.systemlighteffect.touch.model;

import android.graphics.Color;

import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils.MaterialParams;

public class TouchLightConfig {
    public float maxRadius = 300f;
    /**
     * peakAlpha starts at 1.0, which matches neither peakAlphaDay nor peakAlphaNight until
     * setNightMode, setPeakAlphaByMode or setPeakAlpha writes it.
     */
    public float peakAlpha = 1.0f;
    public float peakAlphaDay = 0.8f;
    public float peakAlphaNight = 0.2f;
    public boolean nightMode = false;
    public int lightColor = 0xFFFFFFFF;
    public float touchSlop = -1f;
    public int maxPointerCount = 5;
    public boolean fadeOutOnAsyncUp = true;
    /**
     * setCenterSmoothTau keeps this at 0 or above, and the default of 0 sits on that floor.
     */
    public float centerSmoothTau = 0.0f;
    public RadiusStrategy radiusStrategy = RadiusStrategy.TOUCH_POINT_MAX;

    /**
     * The setters only floor these at 0 and never compare them, so nothing keeps blurStart below
     * blurEnd.
     */
    public float blurStart = 500f;
    public float blurEnd = 1800f;

    /**
     * setTimeScale keeps this between 0.1 and 4.0, and the default of 1 is inside that range.
     */
    public float timeScale = 1f;
    /**
     * The setters cap blurStartFactor at 3 and blurEndFactor at 10, and both have a floor of 0.
     */
    public float blurStartFactor = 0f;
    public float blurEndFactor = 0f;

    public boolean enableHdr = false;
    /**
     * setHdrRatio never lets this drop below 1.0. It is stored apart from enableHdr, which the
     * setter does not change.
     */
    public float hdrRatio = 1.5f;
    public boolean enableWindowHdr = false;

    public boolean supportVibrancy = false;
    /**
     * Through setters, supportVibrancy and vibrancyContentType change only in setVibrancy, and
     * only when the device reports a nonzero space system level.
     */
    public int vibrancyContentType = 1;
    public int vibrancyTintColor = 0xFFFFFFFF;
    public float vibrancyBlurRadius = 0.5f;
    public float vibrancySaturation = 100f;

    /**
     * getVibrancyMaterial joins these channels with Color.rgb. The setters store them without a
     * range check, so keeping each one within 0..255 is up to the caller.
     */
    public int vibrancyMask1R = 255, vibrancyMask1G = 255, vibrancyMask1B = 255;
    public float vibrancyMask1Opacity = 0.0f;
    public int vibrancyMask1Fusion = 10;

    public int vibrancyMask2R = 255, vibrancyMask2G = 255, vibrancyMask2B = 255;
    public float vibrancyMask2Opacity = 1.0f;
    public int vibrancyMask2Fusion = 6;

    public int vibrancyMask3R = 0, vibrancyMask3G = 0, vibrancyMask3B = 0;
    public float vibrancyMask3Opacity = 0.0f;
    public int vibrancyMask3Fusion = 0;

    public float vibrancyFinalOpacity = 1.0f;
    public int vibrancyFinalFusion = 0;

    /**
     * setDimAlphaRatio clamps this to 0..1.
     */
    public float dimAlphaRatio = 0.5f;
    /**
     * The duration setters take milliseconds, as their parameter names say, and raise negative
     * values to 0.
     */
    public int durationGlowUp = 200;
    public int durationFollow = 200;   // 跟随时长（ms）
    public int durationDim = 300;
    public int durationFadeOut = 500;
    public int durationBlur = 400;

    /**
     * All four specs must stay non-null, because copy calls copy on each one. Through setters,
     * glow-up and fade-out accept only spring parameters and dim and follow accept only bezier
     * points.
     */
    public CurveSpec curveGlowUpSpec = CurveSpec.spring(0.2f, 0f, 0f);
    public CurveSpec curveFollowSpec = CurveSpec.bezier(0.4f, 0f, 0.2f, 1f);  // 跟随曲线
    public CurveSpec curveDimSpec = CurveSpec.bezier(0.25f, 0.12f, 0.25f, 1f);
    public CurveSpec curveFadeOutSpec = CurveSpec.spring(0.5f, 0f, 0f);

    /**
     * The three gradient setters clamp to 0..1. The circle gradient fields below follow the same
     * rule.
     */
    public float gradientSplitRatio = 1.0f;
    public float gradientHoldAlphaRatio = 0f;
    public float gradientInnerCurve = 0.5f;

    public float circleGradientSplitRatio = 1.0f;
    public float circleGradientHoldAlphaRatio = 0f;
    public float circleGradientInnerCurve = 1.0f;

    /**
     * No setters exist for these two, so they change only by direct assignment, and copy carries
     * them over.
     */
    public float fadeOutRadiusScale = 1.5f;
    public float fadeOutAlphaRatio = 0.3f;

    // 圆环透明度起始模式（0-2），默认 0
    public int ringAlphaStartMode = 0;

    // 圆环透明度比例 (0.0 - 1.0)，默认 0.25
    public float ringAlphaScale = 0.25f;

    // 圆环颜色，默认白色
    public int ringColor = Color.WHITE;

    // 空心比例
    public float ringHollowRatio = 0.50f;
    // 柔边比例
    public float ringEdgeFeather = 0.35f;
    /**
     * setRingOuterFeather clamps to 0..0.5, the same range as setRingEdgeFeather.
     */
    public float ringOuterFeather = 0.45f;

    // 半径模式：0=按比例，1=绝对像素
    public int ringRadiusMode = 0;
    // 半径比例，默认 1.0
    public float ringRadiusScale = 1.0f;
    public float ringAbsRadius = 600f; // 绝对像素半径

    /**
     * The setters cap the start factor at 2 and the end factor at 4, which are tighter than the 3
     * and 10 used for the main blur factors.
     */
    public float ringBlurStartFactor = 0.12f;
    public float ringBlurEndFactor   = 0.85f;
    /**
     * No setter clamps these two scales, so any float is stored as given.
     */
    public float ringScaleStart = 0.0f;
    public float ringScaleEnd   = 1.0f;
    /**
     * setRingAbsRadiusRatio clamps this to 0..3. The default of 0 sits at the lower bound.
     */
    public float ringAbsRadiusRatio = 0.0f;

    /**
     * Like blurStart and blurEnd, these have a floor of 0 and are not compared with each other.
     */
    public float ringBlurStart = 100f;
    public float ringBlurEnd   = 800f;

    /**
     * setRingDuration raises negative input to 0.
     */
    public int ringDuration = 500;

    /**
     * The value kept in radiusStrategy is one of these; the default is TOUCH_POINT_MAX.
     */
    public enum RadiusStrategy {
        DIAGONAL, TOUCH_POINT_MAX, CIRCLE_FILL
    }

    /**
     * Immutable in its scalar fields. The type decides which fields hold meaning: BEZIER fills
     * bezierPts and zeroes the three spring values, while SPRING leaves bezierPts null.
     */
    public static final class CurveSpec {
        public enum Type {
            BEZIER,
            SPRING
        }

        public final Type type;
        /**
         * The constructor stores whatever array it is given by reference, so the final modifier
         * fixes the reference but not the four values inside.
         */
        public final float[] bezierPts;
        public final float springDurationSec;
        public final float springBounce;
        public final float springStartVelocity;

        public CurveSpec(Type type, float[] bezierPts,
                          float springDurationSec,
                          float springBounce,
                          float springStartVelocity) {
            this.type = type;
            this.bezierPts = bezierPts;
            this.springDurationSec = springDurationSec;

            this.springBounce = springBounce;
            this.springStartVelocity = springStartVelocity;
        }

        /**
         * Packs the two control points in the order x1, y1, x2, y2. For example, bezier(0.4f, 0f,
         * 0.2f, 1f) gives {0.4, 0, 0.2, 1} with zeroed spring fields.
         */
        public static CurveSpec bezier(float x1, float y1, float x2, float y2) {
            return new CurveSpec(Type.BEZIER,
                    new float[] {x1, y1, x2, y2},
                    0f, 0f, 0f);
        }

        /**
         * No check is made on duration, bounce or start velocity; they are stored exactly as
         * passed, with a null bezierPts.
         */
        public static CurveSpec spring(float durationSec, float bounce, float startV) {
            return new CurveSpec(Type.SPRING, null,
                    durationSec, bounce, startV);
        }

        /**
         * Clones the control-point array when one exists, so writing to the copy's bezierPts
         * leaves this spec unchanged; SPRING specs keep null.
         */
        public CurveSpec copy() {
            return new CurveSpec(
                    this.type,
                    this.bezierPts == null ? null : this.bezierPts.clone(),
                    this.springDurationSec,
                    this.springBounce,
                    this.springStartVelocity
            );
        }
    }

    public float getCenterSmoothTau() {return centerSmoothTau;}

    /**
     * Negative input becomes 0. For example, setCenterSmoothTau(-0.3f) stores 0 and 0.05f stays
     * 0.05.
     */
    public TouchLightConfig setCenterSmoothTau(float centerSmoothTau) {
        this.centerSmoothTau = Math.max(0f, centerSmoothTau);
        return this;
    }

    public float getCircleGradientHoldAlphaRatio() {
        return circleGradientHoldAlphaRatio;
    }

    public float getCircleGradientInnerCurve() {
        return circleGradientInnerCurve;
    }

    public float getCircleGradientSplitRatio() {
        return circleGradientSplitRatio;
    }

    /**
     * The three circle gradient setters clamp to 0..1. For example, a ratio of 1.4 is stored as
     * 1.0 and -0.2 as 0.
     */
    public TouchLightConfig setCircleGradientSplitRatio(float ratio) {
        this.circleGradientSplitRatio = Math.max(0f, Math.min(1f, ratio));
        return this;
    }
    public TouchLightConfig setCircleGradientHoldAlphaRatio(float ratio) {
        this.circleGradientHoldAlphaRatio = Math.max(0f, Math.min(1f, ratio));
        return this;
    }
    /**
     * Though the parameter is called power, the value is still clamped to 0..1, and the default of
     * 1.0 is at the top of that range.
     */
    public TouchLightConfig setCircleGradientInnerCurve(float power) {
        this.circleGradientInnerCurve = Math.max(0f, Math.min(1f, power));
        return this;
    }

    /**
     * These return the stored spec itself rather than a copy, so writing into a returned bezierPts
     * changes this configuration.
     */
    public CurveSpec getCurveDimSpec() {return this.curveDimSpec; }
    public CurveSpec getCurveFadeOutSpec() { return this.curveFadeOutSpec;}
    public CurveSpec getCurveFollowSpec() { return this.curveFollowSpec;}
    public CurveSpec getCurveGlowUpSpec() { return this.curveGlowUpSpec;}
    public float getDimAlphaRatio() { return dimAlphaRatio;}

    public int getDurationBlur() {return this.durationBlur;}
    public int getDurationDim() {return durationDim;}
    public int getDurationFadeOut() {return durationFadeOut;}
    public int getDurationFollow() {return durationFollow;}
    public int getDurationGlowUp() {return durationGlowUp;}
    public float getFadeOutRadiusScale() { return fadeOutRadiusScale;}
    public float getGradientHoldAlphaRatio() { return gradientHoldAlphaRatio;}

    public float getGradientInnerCurve() { return gradientInnerCurve;}
    public float getGradientSplitRatio() { return gradientSplitRatio;}
    public float getHdrRatio() {return hdrRatio;}
    public int getLightColor() { return lightColor;}

    public int getMaxPointerCount() {return maxPointerCount;}
    public float getPeakAlpha() { return peakAlpha;}
    public float getPeakAlphaDay() {
        return peakAlphaDay;
    }
    public float getPeakAlphaNight() {
        return peakAlphaNight;
    }
    public RadiusStrategy getRadiusStrategy() {return radiusStrategy;}

    public float getRingAbsRadius() {
        return ringAbsRadius;
    }

    public float getRingAbsRadiusRatio() {
        return ringAbsRadiusRatio;
    }

    public float getRingAlphaScale() {
        return ringAlphaScale;
    }

    public int getRingAlphaStartMode() {return this.ringAlphaStartMode; }

    public float getRingBlurEnd() {
        return ringBlurEnd;
    }

    public float getRingBlurEndFactor() {
        return ringBlurEndFactor;
    }

    public float getRingBlurStart() {
        return ringBlurStart;
    }

    public float getRingBlurStartFactor() {
        return ringBlurStartFactor;
    }

    public int getRingColor() {
        return ringColor;
    }

    public int getRingDuration() {
        return ringDuration;
    }

    public float getRingEdgeFeather() {
        return ringEdgeFeather;
    }

    public float getRingHollowRatio() {
        return ringHollowRatio;
    }

    public float getRingOuterFeather() {
        return ringOuterFeather;
    }

    public int getRingRadiusMode() {
        return ringRadiusMode;
    }

    public float getRingRadiusScale() {
        return ringRadiusScale;
    }

    public float getRingScaleEnd() {
        return ringScaleEnd;
    }

    public float getRingScaleStart() {
        return ringScaleStart;
    }
    public float getTimeScale() {return timeScale;}

    public float getTouchSlop() { return touchSlop;}

    public int getVibrancyContentType() {return vibrancyContentType;}

    /**
     * Builds a new MaterialParams on each call from the current field values, so later changes to
     * this config do not reach an object already returned.
     */
    public MaterialParams getVibrancyMaterial() {
        MaterialParams material = new MaterialParams();
        material.blurRadius = vibrancyBlurRadius;
        material.saturation = vibrancySaturation;
        // Color.rgb sets alpha to 0xFF. With the defaults, masks 1 and 2 become 0xFFFFFFFF and
        // mask 3 becomes 0xFF000000.
        material.mask1Color = Color.rgb(vibrancyMask1R, vibrancyMask1G, vibrancyMask1B);
        material.mask1Opacity = vibrancyMask1Opacity;
        material.mask1Fusion = vibrancyMask1Fusion;
        material.mask2Color = Color.rgb(vibrancyMask2R, vibrancyMask2G, vibrancyMask2B);
        material.mask2Opacity = vibrancyMask2Opacity;
        material.mask2Fusion = vibrancyMask2Fusion;
        material.mask3Color = Color.rgb(vibrancyMask3R, vibrancyMask3G, vibrancyMask3B);
        material.mask3Opacity = vibrancyMask3Opacity;
        material.mask3Fusion = vibrancyMask3Fusion;
        material.finalOpacity = vibrancyFinalOpacity;
        material.finalFusion = vibrancyFinalFusion;

        return material;
    }

    public boolean isEnableHdr() {return enableHdr;}

    public boolean isFadeOutOnAsyncUp() {
        return fadeOutOnAsyncUp;
    }

    public boolean isSupportVibrancy() {return supportVibrancy;}

    /**
     * Copies the fields one by one into a new instance. peakAlpha is copied as stored and not
     * recomputed from nightMode, so the copy reads the same alpha as the source.
     */
    public TouchLightConfig copy() {
        TouchLightConfig copy = new TouchLightConfig();
        copy.maxRadius = this.maxRadius;
        copy.peakAlpha = this.peakAlpha;
        copy.lightColor = this.lightColor;
        copy.touchSlop = this.touchSlop;
        copy.maxPointerCount = this.maxPointerCount;
        copy.fadeOutOnAsyncUp = this.fadeOutOnAsyncUp;
        copy.nightMode = this.nightMode;
        copy.peakAlphaNight = this.peakAlphaNight;
        copy.peakAlphaDay = this.peakAlphaDay;
        copy.radiusStrategy = this.radiusStrategy;
        copy.enableHdr = this.enableHdr;
        copy.hdrRatio = this.hdrRatio;
        copy.enableWindowHdr = this.enableWindowHdr;
        copy.supportVibrancy = this.supportVibrancy;
        copy.vibrancyContentType = this.vibrancyContentType;
        copy.vibrancyTintColor = this.vibrancyTintColor;
        copy.vibrancyBlurRadius = this.vibrancyBlurRadius;
        copy.vibrancySaturation = this.vibrancySaturation;
        copy.vibrancyMask1R = this.vibrancyMask1R;
        copy.vibrancyMask1G = this.vibrancyMask1G;
        copy.vibrancyMask1B = this.vibrancyMask1B;
        copy.vibrancyMask1Opacity = this.vibrancyMask1Opacity;
        copy.vibrancyMask1Fusion = this.vibrancyMask1Fusion;
        copy.vibrancyMask2R = this.vibrancyMask2R;
        copy.vibrancyMask2G = this.vibrancyMask2G;
        copy.vibrancyMask2B = this.vibrancyMask2B;
        copy.vibrancyMask2Opacity = this.vibrancyMask2Opacity;
        copy.vibrancyMask2Fusion = this.vibrancyMask2Fusion;
        copy.vibrancyMask3R = this.vibrancyMask3R;
        copy.vibrancyMask3G = this.vibrancyMask3G;
        copy.vibrancyMask3B = this.vibrancyMask3B;
        copy.vibrancyMask3Opacity = this.vibrancyMask3Opacity;
        copy.vibrancyMask3Fusion = this.vibrancyMask3Fusion;
        copy.vibrancyFinalOpacity = this.vibrancyFinalOpacity;
        copy.vibrancyFinalFusion = this.vibrancyFinalFusion;
        copy.dimAlphaRatio = this.dimAlphaRatio;
        copy.centerSmoothTau = this.centerSmoothTau;
        copy.durationGlowUp = this.durationGlowUp;
        copy.durationFollow = this.durationFollow;
        copy.durationDim = this.durationDim;
        copy.durationFadeOut = this.durationFadeOut;
        copy.durationBlur = this.durationBlur;
        // Each curve is copied through CurveSpec.copy, so the two configs never share a bezierPts
        // array. A null curve field throws NullPointerException here.
        copy.curveGlowUpSpec = this.curveGlowUpSpec.copy();
        copy.curveFollowSpec = this.curveFollowSpec.copy();
        copy.curveDimSpec = this.curveDimSpec.copy();
        copy.curveFadeOutSpec = this.curveFadeOutSpec.copy();
        copy.gradientSplitRatio = this.gradientSplitRatio;
        copy.gradientHoldAlphaRatio = this.gradientHoldAlphaRatio;
        copy.gradientInnerCurve = this.gradientInnerCurve;
        copy.circleGradientSplitRatio = this.circleGradientSplitRatio;
        copy.circleGradientHoldAlphaRatio = this.circleGradientHoldAlphaRatio;
        copy.circleGradientInnerCurve = this.circleGradientInnerCurve;
        copy.blurStart = this.blurStart;
        copy.blurEnd = this.blurEnd;
        copy.blurStartFactor = this.blurStartFactor;
        copy.blurEndFactor = this.blurEndFactor;
        copy.fadeOutRadiusScale = this.fadeOutRadiusScale;
        copy.fadeOutAlphaRatio = this.fadeOutAlphaRatio;
        copy.timeScale = this.timeScale;
        copy.ringAlphaStartMode = this.ringAlphaStartMode;
        copy.ringAlphaScale = this.ringAlphaScale;
        copy.ringColor = this.ringColor;
        copy.ringHollowRatio = this.ringHollowRatio;
        copy.ringEdgeFeather = this.ringEdgeFeather;
        copy.ringOuterFeather = this.ringOuterFeather;
        copy.ringRadiusMode = this.ringRadiusMode;
        copy.ringRadiusScale = this.ringRadiusScale;
        copy.ringAbsRadius = this.ringAbsRadius;
        copy.ringBlurStart = this.ringBlurStart;
        copy.ringBlurEnd = this.ringBlurEnd;
        copy.ringBlurStartFactor = this.ringBlurStartFactor;
        copy.ringBlurEndFactor = this.ringBlurEndFactor;
        copy.ringAbsRadiusRatio = this.ringAbsRadiusRatio;
        copy.ringScaleStart = this.ringScaleStart;
        copy.ringScaleEnd = this.ringScaleEnd;
        copy.ringDuration = this.ringDuration;
        return copy;
    }

    /**
     * Values below 0 become 0; values above 0 are kept without an upper limit.
     */
    public TouchLightConfig setBlurEnd(float end) {
        this.blurEnd = Math.max(0f, end);
        return this;
    }

    /**
     * Clamps to 0..10. For example, 12 is stored as 10 and -1 as 0.
     */
    public TouchLightConfig setBlurEndFactor(float factor) {
        this.blurEndFactor = Math.max(0f, Math.min(10f, factor));
        return this;
    }

    public TouchLightConfig setBlurStart(float start) {
        this.blurStart = Math.max(0f, start);
        return this;
    }

    /**
     * Clamps to 0..3. For example, 3.5 is stored as 3.
     */
    public TouchLightConfig setBlurStartFactor(float factor) {
        this.blurStartFactor = Math.max(0f, Math.min(3f, factor));
        return this;
    }

    /**
     * Replaces the dim curve with a new bezier spec. The points are not checked and no spring
     * option exists through this setter.
     */
    public TouchLightConfig setCurveDim(float c1x, float c1y, float c2x, float c2y) {
        this.curveDimSpec = CurveSpec.bezier(c1x, c1y, c2x, c2y);
        return this;
    }

    /**
     * Replaces the fade-out curve with a new spring spec whose parameters are stored unchecked.
     * The same holds for setCurveGlowUpSpring below.
     */
    public TouchLightConfig setCurveFadeOutSpring(float durationSec, float bounce, float startVel) {
        this.curveFadeOutSpec = CurveSpec.spring(durationSec, bounce, startVel);
        return this;
    }

    public TouchLightConfig setCurveFollow(float c1x, float c1y, float c2x, float c2y) {
        this.curveFollowSpec = CurveSpec.bezier(c1x, c1y, c2x, c2y);
        return this;
    }

    public TouchLightConfig setCurveGlowUpSpring(
            float durationSec,
            float bounce,
            float startVel) {
        this.curveGlowUpSpec = CurveSpec.spring(durationSec, bounce, startVel);
        return this;

    }

    /**
     * Clamps to 0..1, so 1.2 is stored as 1.0.
     */
    public TouchLightConfig setDimAlphaRatio(float ratio) {
        this.dimAlphaRatio = Math.max(0f, Math.min(1f, ratio));
        return this;
    }

    /**
     * Each duration setter raises a negative value to 0. For example, -50 is stored as 0 and 400
     * stays 400.
     */
    public TouchLightConfig setDurationBlur(int durationBlurMs) {
        this.durationBlur = Math.max(0, durationBlurMs);
        return this;

    }

    public TouchLightConfig setDurationDim(int durationDimMs) {
        this.durationDim = Math.max(0, durationDimMs);
        return this;
    }

    public TouchLightConfig setDurationFadeOut(int durationFadeOutMs) {
        this.durationFadeOut = Math.max(0, durationFadeOutMs);
        return this;

    }

    public TouchLightConfig setDurationFollow(int durationFollowMs) {
        this.durationFollow = Math.max(0, durationFollowMs);
        return this;
    }

    public TouchLightConfig setDurationGlowUp(int durationGlowUpMs) {
        this.durationGlowUp = Math.max(0, durationGlowUpMs);
        return this;
    }

    public TouchLightConfig setEnableHdr(boolean enableHdr) {
        this.enableHdr = enableHdr;
        return this;
    }

    public TouchLightConfig setEnableWindowHdr(boolean enabled) {
        this.enableWindowHdr = enabled;
        return this;
    }

    public TouchLightConfig setFadeOutOnAsyncUp(boolean fadeOutOnAsyncUp) {
        this.fadeOutOnAsyncUp = fadeOutOnAsyncUp;
        return this;
    }

    public TouchLightConfig setGradientHoldAlphaRatio(float ratio) {
        this.gradientHoldAlphaRatio = Math.max(0f, Math.min(1f, ratio));
        return this;
    }

    public TouchLightConfig setGradientInnerCurve(float power) {
        this.gradientInnerCurve = Math.max(0f, Math.min(1f, power));
        return this;
    }

    public TouchLightConfig setGradientSplitRatio(float ratio) {
        this.gradientSplitRatio = Math.max(0f, Math.min(1f, ratio));
        return this;
    }

    /**
     * Raises values below 1.0 to 1.0. For example, 0.8 is stored as 1.0 and 1.5 stays 1.5.
     */
    public TouchLightConfig setHdrRatio(float ratio) {
        this.hdrRatio = Math.max(1.0f, ratio);
        return this;

    }

    public TouchLightConfig setLightColor(int lightColor) {
        this.lightColor = lightColor;
        return this;
    }

    /**
     * Stored without a clamp, so zero or negative radii are accepted.
     */
    public TouchLightConfig setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        return this;

    }

    /**
     * Picks peakAlpha from the mode-specific value. With the defaults, setNightMode(true) makes
     * peakAlpha 0.2 and setNightMode(false) makes it 0.8.
     */
    public TouchLightConfig setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        this.peakAlpha = nightMode ? this.peakAlphaNight : this.peakAlphaDay;
        return this;
    }
    /**
     * Writes peakAlphaDay too, but not peakAlphaNight. So with nightMode true, setPeakAlpha(0.6f)
     * gives peakAlpha 0.6 until a later setNightMode(true) sets it back to peakAlphaNight, which
     * is 0.2 by default.
     */
    public TouchLightConfig setPeakAlpha(float peakAlpha) {
        this.peakAlpha = peakAlpha;
        this.peakAlphaDay = peakAlpha;
        return this;
    }
    /**
     * Recomputes peakAlpha from the current nightMode, so calling it before or after setNightMode
     * gives the same final alpha. For example, (0.9, 0.3) with night mode on gives 0.3.
     */
    public TouchLightConfig setPeakAlphaByMode(float alphaDay, float alphaNight) {
        this.peakAlphaDay = alphaDay;
        this.peakAlphaNight = alphaNight;
        this.peakAlpha = this.nightMode ? this.peakAlphaNight : this.peakAlphaDay;
        return this;
    }

    /**
     * The strategy is stored as given, and null is not rejected.
     */
    public TouchLightConfig setRadiusStrategy(RadiusStrategy radiusStrategy) {
        this.radiusStrategy = radiusStrategy;
        return this;
    }

    public TouchLightConfig setRingAbsRadius(float ringAbsRadius) {
        this.ringAbsRadius = Math.max(0f, ringAbsRadius);
        return this;
    }

    public TouchLightConfig setRingAbsRadiusRatio(float ratio) {
        this.ringAbsRadiusRatio = Math.max(0f, Math.min(3f, ratio));
        return this;
    }

    public TouchLightConfig setRingAlphaScale(float ringAlphaScale) {
        this.ringAlphaScale = Math.max(0f, Math.min(1f, ringAlphaScale));
        return this;
    }

    /**
     * Clamps to 0..2. For example, 5 is stored as 2 and -1 as 0.
     */
    public TouchLightConfig setRingAlphaStartMode(int mode) {
        this.ringAlphaStartMode = Math.max(0, Math.min(2, mode));
        return this;
    }

    public TouchLightConfig setRingBlurEnd(float ringBlurEnd) {
        this.ringBlurEnd = Math.max(0f, ringBlurEnd);
        return this;
    }

    /**
     * Clamps to 0..4, while setRingBlurStartFactor below uses 0..2.
     */
    public TouchLightConfig setRingBlurEndFactor(float f) {
        this.ringBlurEndFactor = Math.max(0f, Math.min(4f, f));
        return this;
    }

    public TouchLightConfig setRingBlurStart(float ringBlurStart) {
        this.ringBlurStart = Math.max(0f, ringBlurStart);
        return this;
    }

    public TouchLightConfig setRingBlurStartFactor(float f) {
        this.ringBlurStartFactor = Math.max(0f, Math.min(2f, f));
        return this;
    }

    public TouchLightConfig setRingColor(int ringColor) {
        this.ringColor = ringColor;
        return this;
    }

    public TouchLightConfig setRingDuration(int ringDurationMs) {
        this.ringDuration = Math.max(0, ringDurationMs);
        return this;
    }

    /**
     * Clamps to 0..0.5. For example, 0.7 is stored as 0.5.
     */
    public TouchLightConfig setRingEdgeFeather(float ratio) {
        this.ringEdgeFeather = Math.max(0f, Math.min(0.5f, ratio));
        return this;
    }

    /**
     * Clamps to 0..0.9, so the ring always keeps at least a tenth of its radius outside the hollow
     * part.
     */
    public TouchLightConfig setRingHollowRatio(float ratio) {
        this.ringHollowRatio = Math.max(0f, Math.min(0.9f, ratio));
        return this;
    }

    public TouchLightConfig setRingOuterFeather(float ratio) {
        this.ringOuterFeather = Math.max(0f, Math.min(0.5f, ratio));
        return this;
    }

    /**
     * Any value other than 0 or 1 is pulled into that range. For example, 3 becomes 1 and -2
     * becomes 0.
     */
    public TouchLightConfig setRingRadiusMode(int mode) {
        this.ringRadiusMode = Math.max(0, Math.min(1, mode));
        return this;
    }

    /**
     * Clamps to 0.5..3. For example, 0.2 is stored as 0.5 and 4 as 3.
     */
    public TouchLightConfig setRingRadiusScale(float scale) {
        this.ringRadiusScale = Math.max(0.5f, Math.min(3f, scale));
        return this;
    }

    /**
     * No clamp is applied, so the end scale may be smaller than the start scale.
     */
    public TouchLightConfig setRingScaleEnd(float v) {
        this.ringScaleEnd = v;
        return this;
    }

    public TouchLightConfig setRingScaleStart(float v) {
        this.ringScaleStart = v;
        return this;
    }

    /**
     * Clamps to 0.1..4.0. For example, 0 is stored as 0.1 and 6 as 4.0.
     */
    public TouchLightConfig setTimeScale(float scale) {
        this.timeScale = Math.max(0.1f, Math.min(4.0f, scale));
        return this;
    }

    /**
     * Reads the space system level from DeviceUtils. At level 0 the call returns without changes,
     * so supportVibrancy keeps its previous value (false by default) and the content type is
     * ignored.
     */
    public TouchLightConfig setVibrancy(boolean enable, int contentType) {
        int systemLevel = DeviceUtils.getInstance().getSpaceSystemLevel();
        if (systemLevel == 0) return this;
        this.supportVibrancy = enable;
        this.vibrancyContentType = contentType;
        return this;
    }

    /**
     * This and the following vibrancy setters store values exactly as given, with no range check.
     * They take effect only in the MaterialParams built by later getVibrancyMaterial calls.
     */
    public TouchLightConfig setVibrancyBlurRadius(float radius) {
        this.vibrancyBlurRadius = radius;
        return this;
    }

    public TouchLightConfig setVibrancyFinalFusion(int mode) {
        this.vibrancyFinalFusion = mode;
        return this;
    }

    public TouchLightConfig setVibrancyFinalOpacity(float opacity) {
        this.vibrancyFinalOpacity = opacity;
        return this;
    }

    public TouchLightConfig setVibrancyMask1B(int b) {
        this.vibrancyMask1B = b;
        return this;
    }

    public TouchLightConfig setVibrancyMask1Fusion(int mode) {
        this.vibrancyMask1Fusion = mode;
        return this;
    }

    public TouchLightConfig setVibrancyMask1G(int g) {
        this.vibrancyMask1G = g;
        return this;
    }

    public TouchLightConfig setVibrancyMask1Opacity(float opacity) {
        this.vibrancyMask1Opacity = opacity;
        return this;
    }

    public TouchLightConfig setVibrancyMask1R(int r) {
        this.vibrancyMask1R = r;
        return this;
    }

    public TouchLightConfig setVibrancyMask2B(int b) {
        this.vibrancyMask2B = b;
        return this;
    }

    public TouchLightConfig setVibrancyMask2Fusion(int mode) {
        this.vibrancyMask2Fusion = mode;
        return this;
    }

    public TouchLightConfig setVibrancyMask2G(int g) {
        this.vibrancyMask2G = g;
        return this;
    }

    public TouchLightConfig setVibrancyMask2Opacity(float opacity) {
        this.vibrancyMask2Opacity = opacity;
        return this;
    }

    public TouchLightConfig setVibrancyMask2R(int r) {
        this.vibrancyMask2R = r;
        return this;
    }

    public TouchLightConfig setVibrancyMask3B(int b) {
        this.vibrancyMask3B = b;
        return this;
    }

    public TouchLightConfig setVibrancyMask3Fusion(int mode) {
        this.vibrancyMask3Fusion = mode;
        return this;
    }

    public TouchLightConfig setVibrancyMask3G(int g) {
        this.vibrancyMask3G = g;
        return this;
    }

    public TouchLightConfig setVibrancyMask3Opacity(float opacity) {
        this.vibrancyMask3Opacity = opacity;
        return this;
    }

    public TouchLightConfig setVibrancyMask3R(int r) {
        this.vibrancyMask3R = r;
        return this;
    }

    public TouchLightConfig setVibrancySaturation(float saturation) {
        this.vibrancySaturation = saturation;
        return this;
    }

    /**
     * Includes only five fields, so two configs can print the same text while their curves, ring
     * and vibrancy settings differ.
     */
    @Override
    public String toString() {
        return "TouchLightConfig{" +
                "maxRadius=" + maxRadius +
                ", peakAlpha=" + peakAlpha +
                ", touchSlop=" + touchSlop +
                ", maxPointerCount=" + maxPointerCount +
                ", isNightMode=" + nightMode +
                "}";
    }
}
