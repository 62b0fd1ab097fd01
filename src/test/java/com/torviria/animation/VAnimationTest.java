/*
 * Drives VAnimation springs on a plain View under Robolectric, advancing the paused main looper to
 * run frames. It checks the end value, end and update listener calls, overshoot, cancellation
 * through clean(), and the running-state queries.
 */
package com.torviria.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VAnimationTest {

    // C1: a duration/bounce spring on View.SCALE_X reaches its end value and calls its end listener.
    @Test
    public void springMovesViewPropertyToEndValue() {
        View view = new View(RuntimeEnvironment.getApplication());
        // One-element arrays let the lambdas record results, since captured locals must be
        // effectively final.
        boolean[] ended = {false};
        float[] peak = {0f};
        VAnimation.springAt(view)
                .animWithDuration(View.SCALE_X, 2f, 0.4f, 0.5f)
                .addUpdateListener(View.SCALE_X, (a, value, velocity) -> peak[0] = Math.max(peak[0], value))
                .addEndListener(View.SCALE_X, (a, canceled, value, velocity) -> ended[0] = !canceled)
                .start();
        assertTrue(VAnimation.isSpringRunning(view));

        // Three seconds is far beyond the 0.4 s duration, so the spring has settled before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(2f, view.getScaleX(), 0f);
        assertTrue(ended[0]);
        // Scale runs from 1 to 2, so a peak above 2.02 is an overshoot of more than 2% of the
        // travel.
        assertTrue("bounce 0.5 overshoots", peak[0] > 2.02f);
        assertFalse(VAnimation.isSpringRunning(view));
        assertTrue(VAnimation.isWholeSpringAnimationEnd());
    }

    // clean() during a run stops the spring where it is and reports it canceled.
    @Test
    public void cleanCancelsRunningSpring() {
        View view = new View(RuntimeEnvironment.getApplication());
        boolean[] canceled = {false};
        float[] stopped = {0f};
        VAnimation.springAt(view)
                .animWithDuration(View.TRANSLATION_Y, 300f, 0.5f, 0f)
                .addUpdateListener(View.TRANSLATION_Y, (a, value, velocity) -> {
                    // The stopped[0] == 0 guard makes clean() run only on the first update past
                    // 100, even if more updates arrive.
                    if (value > 100f && stopped[0] == 0f) {
                        stopped[0] = value;
                        VAnimation.clean(view);
                    }
                })
                .addEndListener(View.TRANSLATION_Y, (a, c, value, velocity) -> canceled[0] = c)
                .start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(canceled[0]);
        assertTrue(stopped[0] < 300f);
        // Exact equality shows clean() leaves the view at the last value the update listener saw.
        assertEquals(stopped[0], view.getTranslationY(), 0f);
        assertFalse(VAnimation.isSpringRunning(view));
    }
}
