package com.torviria.uidesign.light.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torviria.uidesign.light.config.BreathLightConfig;
import com.vivo.systemlighteffect.edgelight.BreathInnerLightEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BreathLightDrawableTest {

    /** With the Choreographer paused, one frame runs per idle step. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    // C9: a breathing-light background takes its config, fades in and breathes on play, and fades
    // out to nothing on stop.
    @Test
    public void breathLightPlaysAndStops() {
        ShadowSystemProperties.override("persist.debug.systemeffect.support.version.switch", "true");
        // The breathing loops without end, so frames must wait for the clock to be moved on.
        ShadowChoreographer.setPaused(true);
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 100);
        BreathLightDrawable drawable = BreathLightDrawable.create(view)
                .applyConfig(new BreathLightConfig.Builder().color(0xFFFF0000).build());
        view.setBackground(drawable);
        BreathInnerLightEffect effect = (BreathInnerLightEffect) drawable.mBreathEffectRef.get();
        assertEquals(0xFFFF0000, effect.bgColor);

        drawable.play();
        idle(600);
        assertEquals("FADE_IN", String.valueOf((Object) effect.state));
        assertTrue(effect.currentAlpha > 0f);
        idle(1200);
        assertEquals("FADING_OUT", String.valueOf((Object) effect.state));

        drawable.stop();
        assertEquals("FADE_OUT_END", String.valueOf((Object) effect.state));
        idle(1000);
        assertEquals("IDLE", String.valueOf((Object) effect.state));
        assertEquals(0f, effect.currentAlpha, 0.01f);
    }
}
