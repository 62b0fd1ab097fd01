/*
 * Tests the touch light through TouchLightEventHandlerImpl, feeding it synthetic MotionEvents and
 * advancing the paused choreographer one 16 ms frame per idle. The handler's strategy moves
 * through GLOW_UP, FOLLOW, DIM_FOLLOW, FADE_OUT and IDLE. The driver's TouchLightRender holds the
 * glow node and the light unit's position and radius. The first test follows a whole touch until
 * the frame loop stops and the render is removed. The second test checks that the drawn glow grows
 * past its live radius while fading.
 */
package com.vivo.fastrenderengine.touchlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.ref.WeakReference;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TouchLightEffectTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void oneFramePerIdle() {
        // With the choreographer paused and a 16 ms frame delay, each 16 ms idle in frames() runs
        // exactly one frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both set to now, with meta state 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void lightGlowsUpFollowsThePointerAndFadesOut() {
        FrameLayout view = new FrameLayout(context);
        view.layout(0, 0, 400, 300);
        TouchLightEventHandlerImpl handler = new TouchLightEventHandlerImpl(context);
        TouchLightEffect effect = handler.touchLightEffect;
        effect.attachToView(view, EffectUtils.DRAW_ORDER_AFTER_BACKGROUND);
        // The test sets the handler's attached flag and target view directly, because the effect
        // was attached through attachToView rather than through the handler.
        handler.attached = true;
        handler.targetView = new WeakReference<>(view);
        assertEquals(EffectUtils.DRAW_ORDER_AFTER_BACKGROUND, effect.effectDrawOrder);

        handler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        frames(3);
        TouchLightRender light = handler.driver.node;
        assertNotNull(light);
        assertEquals(TouchLightState.GLOW_UP, handler.strategy.state);
        assertTrue(effect.frameLoopRunning);
        // The glow and its ring are nodes of the effect.
        assertTrue(light.inNodeTree);
        // The radius reaches from the touch to the view's farthest corner (400, 300).
        assertEquals(Math.hypot(300, 200), light.lightUnit.computeRadius(100, 100), 0.5);

        // A small move keeps within the touch slop: the light follows.
        handler.onTouchEvent(event(MotionEvent.ACTION_MOVE, 102, 101));
        frames(3);
        assertEquals(TouchLightState.FOLLOW, handler.strategy.state);
        assertEquals(102f, light.lightUnit.centerX, 0.01f);

        // A long move dims the light and it follows the pointer there.
        handler.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 200));
        // Twenty frames give the dimmed light time to reach (300, 200) within 1 px.
        frames(20);
        assertEquals(TouchLightState.DIM_FOLLOW, handler.strategy.state);
        assertEquals(300f, light.lightUnit.posX, 1f);
        assertEquals(200f, light.lightUnit.posY, 1f);

        handler.onTouchEvent(event(MotionEvent.ACTION_UP, 300, 200));
        frames(2);
        assertEquals(TouchLightState.FADE_OUT, handler.strategy.state);
        // Faded out: the frame that ends the light takes it and its nodes away and stops the
        // frames.
        for (int i = 0; i < 60 && handler.driver.node != null; i++) {
            frames(1);
        }
        assertNull(handler.driver.node);
        assertTrue(!light.inNodeTree);
        assertEquals(TouchLightState.IDLE, handler.strategy.state);
        assertTrue(!effect.frameLoopRunning);
    }

    @Test
    public void lightGrowsWhileItFadesOut() {
        FrameLayout view = new FrameLayout(context);
        view.layout(0, 0, 400, 300);
        TouchLightEventHandlerImpl handler = new TouchLightEventHandlerImpl(context);
        handler.touchLightEffect.attachToView(view, EffectUtils.DRAW_ORDER_AFTER_BACKGROUND);
        handler.attached = true;
        handler.targetView = new WeakReference<>(view);

        handler.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        frames(20);
        TouchLightRender light = handler.driver.node;
        float liveRadius = light.lightUnit.computeRadius(light.lightUnit.posX, light.lightUnit.posY);
        // The glow node's width is a diameter, so half of it matches the radius computed at the
        // light's position.
        assertEquals(liveRadius, light.glowNode.getWidth() / 2f, 0.5f);

        handler.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        frames(15);
        assertEquals(TouchLightState.FADE_OUT, handler.strategy.state);
        // The drawn glow spreads out beyond the live radius as it fades.
        assertTrue(light.glowNode.getWidth() / 2f > liveRadius * 1.1f);
    }
}
