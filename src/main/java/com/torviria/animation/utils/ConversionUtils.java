package com.torviria.animation.utils;

/**
 * ConversionUtils
 */
public abstract class ConversionUtils {
    /** 临界阻尼自然频率因子 */
    private final static float CRITICALLY_DAMPED_NATURAL_FREQ_FACTOR = (float) (2 * Math.PI / Math.log(2));

    /**
     * 转换duration到自然频率
     *
     * @param duration 持续时间
     * @param ratio    阻尼比
     * @return float
     */
    public static float convertDurationToNaturalFreq(float duration, float ratio) {
        // A ratio above 1 is rejected with an IllegalArgumentException.
        if (ratio > 1) {
            throw new IllegalArgumentException("duration convert to spring, param dampingRatio must not be greater than 1!");
        } else if (ratio == 1) {
            // Critical damping uses 2π/ln 2 ≈ 9.06, so duration 0.5 gives about 18.1.
            return CRITICALLY_DAMPED_NATURAL_FREQ_FACTOR / duration;
        }

        // Solves ratio/√(1−ratio²)·e^(−ratio·ω·duration) = 0.001 for ω. Ratio 0.6 and duration 1
        // give ln 750 / 0.6 ≈ 11.0; a ratio at or below 0 gives a non-finite result.
        return (float) (Math.log(ratio / ((float) Math.sqrt(1 - ratio * ratio) * 0.001)) / (ratio * duration));
    }

    /**
     * 持续时间相位1的自然频率
     *
     * @param duration 持续时间
     * @param ratio    阻尼比
     * @return float
     */
    public static float convertDurationPhase1ToNaturalFreq(float duration, float ratio) {
        if (ratio >= 1) {
            throw new IllegalArgumentException("phase animation, duration convert to spring, param dampingRatio must not be greater than or equal 1!");
        }

        // Makes half a damped period equal duration: ratio 0.6 and duration 1 give π/0.8 ≈ 3.93.
        return (float) (Math.PI / (duration * (float) Math.sqrt(1 - ratio * ratio)));
    }

    /**
     * 持续时间相位2的自然频率
     *
     * @param duration 持续时间
     * @param ratio    阻尼比
     * @return float
     */
    public static float convertDurationPhase2ToNaturalFreq(float duration, float ratio) {
        if (ratio >= 1) {
            throw new IllegalArgumentException("phase animation, duration convert to spring, param dampingRatio must not be greater than or equal 1!");
        }

        // The decay envelope falls to a thousandth at duration: ratio 0.6 and duration 1 give ln
        // 1250 / 0.6 ≈ 11.9.
        return (float) (Math.log(1000 / (float) Math.sqrt(1 - ratio * ratio)) / (ratio * duration));
    }

    /**
     * 转张力到自然频率
     *
     * @param tension 张力
     * @return float
     */
    public static float convertTensionToNaturalFreq(float tension) {
        return (float) Math.sqrt(tension);
    }

    /**
     * 转摩擦到阻尼比
     *
     * @param naturalFreq 自然频率
     * @param friction    摩擦
     * @return float
     */
    public static float convertFrictionToDampingRatio(float naturalFreq, float friction) {
        // The root is taken of the first argument itself: 100 with friction 10 gives 0.5.
        return friction / (2 * (float) Math.sqrt(naturalFreq));
    }

    /**
     * 反弹到阻尼比
     *
     * @param bounciness 弹性
     * @return float
     */
    public static float convertBounceToDampingRatio(float bounciness) {
        // Bounciness 0 gives 1 and 1 gives 0.5; -1 divides by zero.
        return 1 / (bounciness + 1);
    }
}
