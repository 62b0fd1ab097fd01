/*
 * Linear interpolation helpers. They can pass the progress through a TimeInterpolator first and
 * can remap a sub-range of progress onto the whole start-to-end span.
 */
package com.torviria.core.utils;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 动画相关
 */
public abstract class VAnimationUtils {


    public static float lerp(float start, float end, float rangeStart, float rangeEnd, float t, boolean clamp) {
        return lerp(start, end, rangeStart, rangeEnd, t, clamp, null);
    }

    /**
     * The interpolator runs before the range test, so the range applies to the interpolated value.
     * Outside the range the result is start or end; inside it the fraction is rescaled. Start 0,
     * end 100, range 0.2 to 0.6 and t 0.4 give (0.4-0.2)/0.4 = 0.5, so 50. A reversed range such
     * as 0.6 to 0.2 gives start above 0.6 and end below 0.2. Equal range bounds with t equal to
     * them make the fraction 0/0, which is NaN.
     */
    public static float lerp(float start, float end, float rangeStart, float rangeEnd, float t, boolean clamp, TimeInterpolator interpolator) {
        if (interpolator != null) {
            t = interpolator.getInterpolation(t);
        }

        if (rangeStart > rangeEnd) {
            if (t > rangeStart) {
                if (clamp) {
                    return start;
                } else {
                    return start;
                }
            } else if (t < rangeEnd) {
                if (clamp) {
                    return end;
                } else {
                    return end;
                }
            }
        } else {
            if (t < rangeStart) {
                if (clamp) {
                    return start;
                } else {
                    return start;
                }
            } else if (t > rangeEnd) {
                if (clamp) {
                    return end;
                } else {
                    return end;
                }
            }
        }


        return lerp(start, end, (t - rangeStart) / (rangeEnd - rangeStart));
    }

    public static float lerp(float start, float end, float fraction, TimeInterpolator interpolator) {
        float t = fraction;
        if (interpolator != null) {
            t = interpolator.getInterpolation(fraction);
        }
        return lerp(start, end, t);
    }

    /**
     * Not clamped: fraction 1.5 with start 0 and end 100 gives 150.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }
    public static final TimeInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new LinearInterpolator();
}
