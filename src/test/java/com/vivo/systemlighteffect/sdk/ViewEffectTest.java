/*
 * Checks that the ViewEffect builder attaches effects only while the support-version switch is on.
 * With the switch off, the same chain leaves every effect reference null and puts nothing on the
 * view. With it on, the builder adds ambient light, border highlight and touch light, and the
 * view's effect entries follow that order. Colour settings pass through to the ambient node, and
 * removeEffects leaves only the ambient light on the view.
 */
package com.vivo.systemlighteffect.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientEffectNode;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewEffectTest {

    @Test
    public void builderAttachesEffectsOnlyWhenSystemEffectsAreOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        // 50 ms of main-looper time lets layout size the view to 300 x 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // switches off: the same calls do nothing
        ViewEffect off = ViewEffect.builder(view).addAmbientLight().addBorderHL();
        off.getTouchLightDelegate().addTouchLight();
        assertNull(off.state.mAmbientEffectRef);
        assertNull(off.state.mBorderHighLightEffectRef);
        assertNull(off.state.mTouchLightEffectRef);
        // Besides the null references, the view itself has no effects attached.
        assertTrue(EffectUtils.getEffectsOnView(view).isEmpty());

        ShadowSystemProperties.override("persist.debug.systemeffect.support.version.switch", "true");
        float[] positions = {0f, 0.6f};
        float[] alphas = {0.3f, 0.8f};
        // Unlike AmbientLightEffect.setColors, this builder method takes positions before alphas.
        // The node check below shows the values still land in the right fields.
        ViewEffect effect = ViewEffect.builder(view)
                .setEffectDrawOrder(8, EffectUtils.DRAW_ORDER_AFTER_FOREGROUND)
                .addAmbientLight()
                .addBorderHL()
                .setBorderHLShapeType(2, 1, 0, 0)
                .addRoundRectAmbientEffect(1, 200, 80, 150, 100, 100, 40, 20, 20)
                .setAmbientLightEffectColors(1, new int[]{Color.RED, Color.BLUE}, positions, alphas);
        effect.getTouchLightDelegate().addTouchLight();

        List<EffectUtils.EffectEntry> entries = EffectUtils.getEffectsOnView(view);
        // Three entries, lined up with the order the builder added them: ambient, then border
        // highlight, then touch light.
        assertEquals(3, entries.size());
        AmbientLightEffect ambient = (AmbientLightEffect) effect.state.mAmbientEffectRef.get();
        assertSame(ambient, entries.get(0).getEffect());
        assertTrue(effect.state.mBorderHighLightEffectRef.get() instanceof BorderHighLightEffect);
        assertSame(effect.state.mBorderHighLightEffectRef.get(), entries.get(1).getEffect());
        assertSame(effect.state.mTouchLightEffectRef.get(), entries.get(2).getEffect());
        // the colours keep their alphas and positions
        AmbientEffectNode node = (AmbientEffectNode) ambient.impl.nodes.get(1);
        assertArrayEquals(new float[]{1f, 0f, 0f, 0.3f}, node.colorStops[0], 0f);
        assertSame(positions, node.gradientPositions);

        // removeEffects takes the border highlight and the touch light off; ambient light stays
        effect.removeEffects();
        // The border reference is cleared, and a single entry, the ambient light, is left on the
        // view.
        assertNull(effect.state.mBorderHighLightEffectRef);
        assertEquals(1, EffectUtils.getEffectsOnView(view).size());
    }
}
