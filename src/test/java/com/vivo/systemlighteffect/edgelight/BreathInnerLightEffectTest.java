package com.vivo.systemlighteffect.edgelight;

import static org.junit.Assert.assertEquals;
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
public class BreathInnerLightEffectTest {

    private static void idle(long ms) {
        // one display frame at a time
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void breathesAfterFadingInAndStopsWithItsExit() {
        // the breathing loop never ends: frames come on the clock's vsyncs, not back to back
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        BreathInnerLightEffect effect = new BreathInnerLightEffect(activity);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        idle(50);

        effect.play();
        assertEquals(BreathInnerLightEffect.AnimState.FADE_IN, effect.state);
        // fade in (1000 ms), then the loop breathes down towards minAlpha
        idle(1100);
        assertEquals(BreathInnerLightEffect.AnimState.FADING_OUT, effect.state);
        idle(1000);
        assertEquals(BreathInnerLightEffect.AnimState.FADING_IN, effect.state);
        assertEquals(effect.minAlpha, effect.currentAlpha, 0.1f);

        int[] ended = {0};
        effect.startAnimation(1002, () -> ended[0]++);
        assertEquals(BreathInnerLightEffect.AnimState.FADE_OUT_END, effect.state);
        assertEquals(0, ended[0]);
        idle(500);
        assertEquals(BreathInnerLightEffect.AnimState.IDLE, effect.state);
        assertEquals(0f, effect.currentAlpha, 0.01f);
        // the exit listener is called once, when the fade-out ends
        assertEquals(1, ended[0]);
    }

    @Test
    public void fadesInAndOutAlongItsCurves() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        BreathInnerLightEffect effect = new BreathInnerLightEffect(activity);
        EffectUtils.addEffect(view, effect, EffectUtils.DRAW_ORDER_FOREGROUND);
        idle(50);

        effect.play();
        idle(200);
        // a fifth of the way through the 1000 ms fade-in, from 0 towards maxAlpha
        assertEquals(effect.fadeInInterpolator.getInterpolation(0.2f) * effect.maxAlpha,
                effect.currentAlpha, 0.05f);
        idle(900);
        effect.startAnimation(1002);
        float from = effect.currentAlpha;
        idle(100);
        // a quarter of the way through the 400 ms exit, from where the breath was towards 0
        assertEquals(from * (1 - effect.fadeOutEndInterpolator.getInterpolation(0.25f)),
                effect.currentAlpha, 0.05f);
    }
}
