package com.torviria.animation.interpolator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpringInterpolatorTest {

    private static float[] curve(SpringInterpolator interpolator) {
        float[] values = new float[101];
        for (int i = 0; i <= 100; i++) {
            values[i] = interpolator.getInterpolation(i / 100f);
        }
        return values;
    }

    private static float max(float[] values) {
        float max = -Float.MAX_VALUE;
        for (float v : values) {
            max = Math.max(max, v);
        }
        return max;
    }

    // C2: duration/bounce curve from 0 to 1; bounce 0.5 gives damping ratio 2/3 and so an
    // overshoot of exp(-ratio * pi / sqrt(1 - ratio^2)).
    @Test
    public void durationCurveOvershootsByItsDamping() {
        float[] values = curve(new SpringInterpolator(0f, 1f, 0.5f, 0.5f, 1));
        double ratio = 1 / 1.5;
        double overshoot = Math.exp(-ratio * Math.PI / Math.sqrt(1 - ratio * ratio));

        assertEquals(0f, values[0], 0f);
        assertEquals(1f + overshoot, max(values), 0.01);
        assertEquals(1f, values[99], 0.01f);
        assertEquals(1f, values[100], 0f);
    }

    // Bounce 0 is critically damped: the curve rises to 1 without passing it.
    @Test
    public void criticallyDampedCurveDoesNotOvershoot() {
        float[] values = curve(new SpringInterpolator(0f, 1f, 0.5f, 0f, 1));

        assertTrue(max(values) <= 1f);
        assertTrue(values[50] > 0.9f);
        assertEquals(1f, values[100], 0f);
    }

    // A fraction that starts to fall mid-run turns the spring around from where it is.
    @Test
    public void reversalStartsFromCurrentValue() {
        SpringInterpolator interpolator = new SpringInterpolator(0f, 1f, 0.5f, 0f, 1);
        float before = 0f;
        for (int i = 0; i <= 20; i++) {
            before = interpolator.getInterpolation(i / 100f);
        }
        float after = interpolator.getInterpolation(0.19f);
        assertEquals(before, after, 0.05f);
    }
}
