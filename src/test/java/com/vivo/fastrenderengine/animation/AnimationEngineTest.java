/*
 * Robolectric tests for AnimationManager and Animation covering a delayed start, repeating, spring
 * interpolation and stopping a group. Animations are added under a group id, played together, and
 * advanced by main-looper frames, while a frame listener counts the frames. Idling the looper runs
 * the whole group to its end. Update callbacks collect every value so the curve's shape can be
 * checked, and end callbacks record SystemClock.uptimeMillis, which the looper's clock advances,
 * so end times measure the scheduled time that passed.
 */
package com.vivo.fastrenderengine.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationEngineTest {

    /**
     * Returns true when at least one value lies strictly inside the range; this shows that an
     * animation passed through its middle instead of jumping straight to its end.
     */
    private static boolean between(List<Float> values, float low, float high) {
        for (float value : values) {
            if (value > low && value < high) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void managerPlaysAnimationsWithDelaysRepeatsAndSprings() {
        AnimationManager manager = new AnimationManager();
        List<Float> delayed = new ArrayList<>();
        List<Float> repeated = new ArrayList<>();
        List<Float> spring = new ArrayList<>();
        long[] endTimes = new long[2];
        int[] frames = new int[1];
        manager.addFrameUpdateListener(frameTime -> frames[0]++);

        // This animation ends about 300 ms after play: 100 ms of delay plus 200 ms of running.
        manager.addAnimation(1, new Animation(100, 200, (Animation.UpdateCallback) delayed::add,
                () -> endTimes[0] = SystemClock.uptimeMillis()));
        Animation repeat = new Animation(0, 100, (Animation.UpdateCallback) repeated::add,
                () -> endTimes[1] = SystemClock.uptimeMillis());
        repeat.setRepeat(2, 3);
        manager.addAnimation(1, repeat);
        manager.addAnimation(1, new Animation(0, 300, new SpringInterpolator(0f, 1f, 0.3f, 0f),
                (Animation.UpdateCallback) spring::add));
        long start = SystemClock.uptimeMillis();
        manager.play(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Frames run until every animation has ended; then the group is dropped.
        assertTrue(frames[0] > 10);
        // Before its 100 ms delay the animation is held at its start, then it runs to its end.
        assertEquals(0f, delayed.get(0), 0f);
        assertTrue(between(delayed, 0.3f, 0.7f));
        assertEquals(1f, delayed.get(delayed.size() - 1), 0f);
        assertEquals(300, endTimes[0] - start, 20);
        // Three 100 ms cycles in mode 2: up, down, up again.
        assertEquals(300, endTimes[1] - start, 20);
        // A turn is a point where two successive differences change sign. Up, down, up has exactly
        // two turns.
        int turns = 0;
        for (int i = 2; i < repeated.size(); i++) {
            if ((repeated.get(i) - repeated.get(i - 1)) * (repeated.get(i - 1) - repeated.get(i - 2)) < 0) {
                turns++;
            }
        }
        assertEquals(2, turns);
        // The spring rises through the middle and settles at its end value.
        assertTrue(between(spring, 0.2f, 0.9f));
        assertEquals(1f, spring.get(spring.size() - 1), 0.01f);
    }

    @Test
    public void stopEndsAGroupWithoutItsEndCallback() {
        AnimationManager manager = new AnimationManager();
        boolean[] ended = new boolean[1];
        List<Float> updates = new ArrayList<>();
        // Stop comes straight after play, before the looper has run a single frame, so no update
        // is delivered and the end callback never fires.
        manager.addAnimation(new Animation(0, 500, (Animation.UpdateCallback) updates::add, () -> ended[0] = true));
        manager.play();
        manager.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updates.isEmpty());
        assertFalse(ended[0]);
    }
}
