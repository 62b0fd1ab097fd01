/*
 * Drives the loading diffusion effect through three codes on a 300 x 200 view. 6001 fades the
 * alpha in to 1, 6002 runs the loading loop so that the diffusion node renders frames, and 6003
 * fades the alpha back to 0. Frames come one per 16 ms slice from a paused Choreographer.
 */
package com.vivo.systemlighteffect.panellight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingDiffusionEffectTest {

    /**
     * Steps the main looper in 16 ms slices, rounding up: idle(400) runs 25 frames and idle(200)
     * runs 13 frames, 208 ms in all.
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void diffusesInLoopsWhileLoadingAndDiffusesOut() {
        // the loading loop runs without end: frames come on the clock's vsyncs
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        LoadingDiffusionEffect effect = new LoadingDiffusionEffect(activity);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        idle(50);
        // Starting from alpha 0 means an alpha of 1 afterwards can only come from the 6001
        // fade-in.
        effect.setAlpha(0f);

        effect.startAnimation(6001);
        idle(400);
        assertEquals(1f, effect.mAlpha, 0f);

        effect.startAnimation(6002);
        idle(200);
        // About 13 frames of the loop should give the diffusion node more than 5 rendered frames.
        assertTrue(effect.diffusionNode.frameCount > 5);

        effect.startAnimation(6003);
        idle(400);
        assertEquals(0f, effect.mAlpha, 0f);
    }
}
