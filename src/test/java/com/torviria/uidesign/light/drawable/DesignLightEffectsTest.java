/*
 * Drives two light effects frame by frame under Robolectric. One is a breath light used as a
 * view's background, whose state and alpha are checked through fade-in, breathing and stop. The
 * other is a design layout's touch light, which must start its frame loop after a touch. setUp
 * overrides a system property, pauses the Choreographer at 16 ms per frame and builds the
 * activity, and frames(n) then moves the clock on one frame at a time.
 */
package com.torviria.uidesign.light.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.layout.VDesignLinearLayout;
import com.torviria.uidesign.light.config.TouchLightEffectConfig;
import com.torviria.uidesign.light.drawable.touchlight.TouchLightDelegate;
import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.touchlight.TouchLightEffect;
import com.vivo.systemlighteffect.edgelight.BreathInnerLightEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesignLightEffectsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The property is set before the activity is built, so it is already in place when each
        // test creates its views.
        ShadowSystemProperties.override("persist.debug.systemeffect.support.version.switch", "true");
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each 16 ms step gives one frame of the paused Choreographer, so frames(10) covers 160 ms.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void breathLightDrawableOnAViewBreathes() {
        View view = new View(activity);
        BreathLightDrawable drawable = BreathLightDrawable.create(view);
        view.setBackground(drawable);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        // Two frames let the view attach and lay out before the bounds are set and the effect is
        // read.
        frames(2);
        // Explicit bounds give the effect the 300 px width checked just below.
        drawable.setBounds(0, 0, 300, 200);
        BreathInnerLightEffect effect = (BreathInnerLightEffect) drawable.mBreathEffectRef.get();
        assertNotNull(effect);
        assertEquals(300f, effect.width, 0f);

        drawable.play();
        // Ten frames, 160 ms, is still inside the fade-in, so alpha has started rising but state
        // is still FADE_IN.
        frames(10);
        assertEquals("FADE_IN", String.valueOf(effect.state));
        float rising = effect.currentAlpha;
        assertTrue(rising > 0f);
        // After the 1 s fade-in the light breathes down and up between its bounds.
        frames(75);
        // By here 85 frames, about 1.36 s, have passed since play(), which is past the fade-in,
        // and the light is going down between minAlpha and maxAlpha.
        assertEquals("FADING_OUT", String.valueOf(effect.state));
        assertTrue(effect.currentAlpha < effect.maxAlpha && effect.currentAlpha >= effect.minAlpha);
        // 60 more frames, 960 ms, after which the light is rising again.
        frames(60);
        assertEquals("FADING_IN", String.valueOf(effect.state));

        drawable.stop();
        // 40 frames, 640 ms, after stop() bring the light back to IDLE with alpha near zero.
        frames(40);
        assertEquals("IDLE", String.valueOf(effect.state));
        assertEquals(0f, effect.currentAlpha, 0.01f);
    }

    @Test
    public void designLayoutStartsItsTouchLight() {
        VDesignLinearLayout layout = new VDesignLinearLayout(activity, null, 0) {
        };
        activity.setContentView(layout, new ViewGroup.LayoutParams(400, 300));
        frames(2);
        // The delegate comes back from enableEffect for a default-built config.
        TouchLightDelegate delegate = (TouchLightDelegate) layout.enableEffect(new TouchLightEffectConfig.Builder().build());
        assertNotNull(delegate);

        // Exactly one effect is registered on the layout, and it is the touch light checked below.
        List<EffectUtils.EffectEntry> effects = EffectUtils.getEffectsOnView(layout);
        assertEquals(1, effects.size());
        TouchLightEffect light = (TouchLightEffect) effects.get(0).getEffect();
        long now = SystemClock.uptimeMillis();
        // A DOWN at (120, 80), inside the 400 × 300 layout; three frames later the light must have
        // a driver node and a running frame loop.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 80, 0));
        frames(3);
        assertNotNull(light.driver.node);
        assertTrue(light.frameLoopRunning);
    }
}
