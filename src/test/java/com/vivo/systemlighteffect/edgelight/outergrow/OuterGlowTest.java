/*
 * Exercises three outer-glow effects over a view. The first test plays a flowing glow and a
 * vibrancy glow in with 1001 and out with 1002. It checks their progress values and the stroke
 * paint's alpha at each end. The second records the flowing glow once into a RenderNode and checks
 * that every outline point's outer vertex falls outside the 300 x 200 card. The third, under
 * native graphics, checks that the shutter-button glow's outline bounds match the ring set by its
 * two radii.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RenderNode;
import android.graphics.RectF;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.effect2.ShutterButtonOuterGlowEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OuterGlowTest {

    /**
     * Steps the main looper in 16 ms slices so that paused Choreographer frames fire one per
     * slice. ms is rounded up to a multiple of 16: idle(50) runs 4 slices, 64 ms, and idle(600)
     * runs 38 slices, 608 ms.
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void outerGlowsFadeInAndOut() {
        // the flowing glow runs without end: frames come on the clock's vsyncs
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        FullRandomFlowOuterGrowEffect flow = new FullRandomFlowOuterGrowEffect(activity);
        EffectUtils.addEffect(view, flow, EffectUtils.DRAW_ORDER_AFTER_FOREGROUND);
        FullFlowOuterGrowVibrancyEffect vibrancy = new FullFlowOuterGrowVibrancyEffect(activity);
        EffectUtils.addEffect(view, vibrancy, EffectUtils.DRAW_ORDER_BACKGROUND);
        // 50 ms becomes 4 slices, which gives layout time to size the view before the effects
        // play.
        idle(50);

        // The test relies on code 1001 driving both effects to full strength and, further down,
        // code 1002 driving them back to zero.
        flow.play(1001);
        vibrancy.play(1001);
        // 38 frames are enough for the fade-in to finish. The zero tolerance below shows the
        // animations land exactly on their end values.
        idle(600);
        assertEquals(1f, flow.fadeProgress, 0f);
        assertEquals(1f, vibrancy.alphaProgress, 0f);
        // A progress of 1 maps to the stroke paint's full 255 alpha; after the fade-out, progress
        // 0 maps to 0.
        assertEquals(255, vibrancy.strokeNode.getPaint().getAlpha());

        flow.play(1002);
        vibrancy.play(1002);
        // The fade-out is given 1100 ms, 69 frames, which is almost twice the time allowed for the
        // fade-in.
        idle(1100);
        assertEquals(0f, flow.fadeProgress, 0f);
        assertEquals(0f, vibrancy.alphaProgress, 0f);
        assertEquals(0, vibrancy.strokeNode.getPaint().getAlpha());
    }

    @Test
    public void flowGlowBandLiesOutsideTheCard() {
        // The Choreographer is not paused here, because this test only draws once and checks
        // geometry.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        FullRandomFlowOuterGrowEffect flow = new FullRandomFlowOuterGrowEffect(activity);
        EffectUtils.addEffect(view, flow, EffectUtils.DRAW_ORDER_AFTER_FOREGROUND);
        idle(50);
        // Drawing into a RenderNode's recording canvas is what fills outlineMesh, which is read
        // just below.
        RenderNode node = new RenderNode("glow");
        node.setPosition(0, 0, 300, 200);
        flow.draw(node.beginRecording());
        node.endRecording();

        // each outline point's outer vertex (the second of its pair) lies outside the card
        float[] band = flow.outlineMesh.getVertices();
        assertTrue(band.length > 0);
        // Each outline point takes four floats, inner x and y and then outer x and y, so i + 2 and
        // i + 3 are the outer vertex.
        for (int i = 0; i < band.length; i += 4) {
            // A vertex counts as outside if either coordinate leaves its range: x outside 0..300
            // or y outside 0..200.
            assertTrue(band[i + 2] < 0 || band[i + 2] > 300 || band[i + 3] < 0 || band[i + 3] > 200);
        }
    }

    @Test
    // the outline's bounds come from Path.computeBounds(RectF), which only the native graphics fill in
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shutterGlowOutlineFollowsTheRing() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        ShutterButtonOuterGlowEffect glow = new ShutterButtonOuterGlowEffect(activity, 0);
        // The radii are set before the effect is added, so the ring laid out on attach uses them.
        glow.strokeRadius = 40f;
        glow.maxRadius = 60f;
        EffectUtils.addEffect(view, glow, EffectUtils.DRAW_ORDER_AFTER_FOREGROUND);
        // Four 16 ms frames let layout and the effect's first pass compute outlineBounds.
        idle(50);

        // The ring is centred in the 200 px view with radius 40 / 2 + 60 = 80.
        assertEquals(new RectF(20, 20, 180, 180), glow.outlineBounds);
    }
}
