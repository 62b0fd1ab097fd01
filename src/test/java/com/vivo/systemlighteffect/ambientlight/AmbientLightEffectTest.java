/*
 * Attaches an ambient light effect and an image ambient light effect to a 300 x 200 view, with the
 * support-version switch on. It then adds a round-rect ambient region with id 1 and gives it two
 * colours. The test checks that each colour becomes an RGBA stop carrying its own alpha, and that
 * the region's appear animation reaches 1 once shown. It also checks that hiding the region calls
 * its callback, and that the image effect's blur node takes the view's size.
 */
package com.vivo.systemlighteffect.ambientlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AmbientLightEffectTest {

    /**
     * Advances the main looper's clock by ms in one step, running every posted task and frame that
     * falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsItsColoursAndHidesWithItsAnimation() {
        ShadowSystemProperties.override("persist.debug.systemeffect.support.version.switch", "true");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        AmbientLightEffect effect = new AmbientLightEffect(activity);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_AFTER_BACKGROUND);
        ImageAmbientLightEffect image = new ImageAmbientLightEffect(activity);
        EffectUtils.addEffect(view, image, EffectUtils.DRAW_ORDER_BACKGROUND);
        // Lets pending main-looper work, such as the layout pass, run so the view has its 300 x
        // 200 size before the effects are used.
        idle(50);

        effect.addRoundRectAmbientEffect(1, 200, 80, 150, 100, 100, 40, 20, 20);
        float[] alphas = {0.3f, 0.8f};
        float[] positions = {0f, 0.6f};
        // Note the argument order here: alphas come before positions. RED with 0.3 becomes the
        // stop {1, 0, 0, 0.3} and BLUE with 0.8 becomes {0, 0, 1, 0.8}, each channel scaled to
        // 0..1.
        effect.setColors(1, new int[]{Color.RED, Color.BLUE}, alphas, positions);
        // Key 1 is the id given to addRoundRectAmbientEffect above, so this is the region just
        // added.
        AmbientEffectNode node = (AmbientEffectNode) effect.impl.nodes.get(1);
        assertArrayEquals(new float[]{1f, 0f, 0f, 0.3f}, node.colorStops[0], 0f);
        assertArrayEquals(new float[]{0f, 0f, 1f, 0.8f}, node.colorStops[1], 0f);
        // assertSame proves the node holds the caller's array itself, not a copy, so later writes
        // to positions would show in the node.
        assertSame(positions, node.gradientPositions);

        effect.showAmbientEffect(1);
        // 300 ms is taken to cover the whole appear animation; a value of exactly 1 means it ran
        // to its end.
        idle(300);
        assertEquals(1f, node.lastAppearAnimationValue, 0f);

        // A one-element array lets the lambda record the call, since a captured local has to be
        // effectively final.
        boolean[] hidden = {false};
        effect.hideAmbientLightEffect(1, () -> hidden[0] = true);
        idle(300);
        assertTrue(hidden[0]);

        // the image ambient light's render target follows the view
        assertEquals(300f, image.effectImpl.blurNode.getWidth(), 0f);
        assertEquals(200f, image.effectImpl.blurNode.getHeight(), 0f);
    }
}
