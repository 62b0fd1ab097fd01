/*
 * Tests TouchLightEventHandlerRouter with touch lights built through ViewEffect. The first test
 * routes one view's touches to its handler and checks that the light node appears on a press and
 * goes away after release. It also checks that a night-mode setting lowers the peak alpha and that
 * power-save mode keeps touches from reaching the light. The second registers two side-by-side
 * children and checks that cancelling a two-finger touch puts out the light under each finger.
 * Every test runs with the switch on and a paused Choreographer. Afterwards the static settings
 * cache is reset so that the next test starts from a fresh state.
 */
package com.vivo.systemlighteffect.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.fastrenderengine.touchlight.TouchLightEventHandlerImpl;
import com.vivo.systemlighteffect.sdk.ViewEffect;
import com.vivo.systemlighteffect.sdk.delegate.TouchLightEffectDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TouchLightRouterTest {
    /**
     * The application's content resolver is used below to write the night-mode and power-save
     * settings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowSystemProperties.override("persist.debug.systemeffect.support.version.switch", "true");
        // A paused Choreographer with a 16 ms frame delay fires frame callbacks only as the clock
        // reaches each 16 ms vsync, so frames(n) runs about n frames.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void forgetTheSettings() {
        // The settings cache is process-wide; the next test's application starts from scratch.
        TouchLightGlobalConfig.powerSaveMode = false;
        TouchLightGlobalConfig.nightMode = false;
        // initialized goes back to false and lastRefreshTime to 0, along with both mode flags,
        // which is the state before any read.
        TouchLightGlobalConfig.initialized = false;
        TouchLightGlobalConfig.lastRefreshTime = 0;
    }

    /**
     * Each call advances the clock by count × 16 ms, one frame per step: frames(60) covers 960 ms.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * A single-pointer event at (x, y) with metaState 0, whose down time and event time both equal
     * the current uptime.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void routerBringsAViewsTouchesToItsLightAndSettingsReachIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 300));
        frames(2);
        // Touch light is attached because setUp turned the switch on.
        TouchLightEffectDelegate delegate = ViewEffect.builder(view).getTouchLightDelegate().addTouchLight();
        TouchLightEventHandlerImpl handler = (TouchLightEventHandlerImpl) delegate.getTouchLightEventHandler();
        // forSingle wires this one view to its handler; all the touches below go through the
        // router, not through the view.
        TouchLightEventHandlerRouter router = TouchLightEventHandlerRouter.forSingle(view, handler, view);

        // (100, 100) lies inside the 400 x 300 view.
        router.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        frames(3);
        assertNotNull(handler.driver.node);
        // After three frames of a press, the driver holds a node and the strategy state reads 2.
        assertEquals(2, handler.strategy.state);

        // Night mode, watched in the settings, lowers the light's peak.
        float dayPeak = delegate.getTouchLightConfig().getPeakAlpha();
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, "vivo_nightmode_used", 1);
        // One frame lets the settings observer's change notice run on the main looper.
        frames(1);
        assertTrue(handler.touchLightEffect.systemNightMode);
        assertTrue(delegate.getTouchLightConfig().getPeakAlpha() < dayPeak);

        router.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        // 60 frames, about 960 ms, give the light time to fade out after release, and the driver
        // then drops its node.
        frames(60);
        assertNull(handler.driver.node);

        // In power save the router keeps touches from the light.
        Settings.Secure.putInt(resolver, "power_save_type", 2);
        frames(1);
        assertTrue(TouchLightGlobalConfig.isPowerSaveMode());
        router.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        frames(3);
        // A new press during power save creates no node, so the light stays dark.
        assertNull(handler.driver.node);
    }

    /**
     * Builds a two-pointer event with finger ids 0 and 1. It uses the obtain overload that takes
     * per-pointer properties and coordinates, with x and y precision 1 and every other flag 0.
     */
    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void cancellingATwoFingerTouchPutsOutTheLightUnderEachFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout left = new FrameLayout(activity);
        FrameLayout right = new FrameLayout(activity);
        // The left child spans x 0..200; the right child is shifted by leftMargin 200 to span
        // 200..400, and both are 300 tall.
        parent.addView(left, new FrameLayout.LayoutParams(200, 300));
        FrameLayout.LayoutParams rightLp = new FrameLayout.LayoutParams(200, 300);
        rightLp.leftMargin = 200;
        parent.addView(right, rightLp);
        activity.setContentView(parent, new ViewGroup.LayoutParams(400, 300));
        frames(2);
        TouchLightEventHandlerImpl leftHandler = (TouchLightEventHandlerImpl) ViewEffect.builder(left)
                .getTouchLightDelegate().addTouchLight().getTouchLightEventHandler();
        TouchLightEventHandlerImpl rightHandler = (TouchLightEventHandlerImpl) ViewEffect.builder(right)
                .getTouchLightDelegate().addTouchLight().getTouchLightEventHandler();
        TouchLightEventHandlerRouter router = new TouchLightEventHandlerRouter();
        // Both children are registered under the same parent, and the touches below use x values
        // in the parent's 0..400 span: 100 falls over the left child and 300 over the right.
        router.register(left, leftHandler, parent, 0);
        router.register(right, rightHandler, parent, 0);

        router.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // The action packs pointer index 1 above ACTION_POINTER_INDEX_SHIFT (8):
        // ACTION_POINTER_DOWN 5 | 0x100 = 0x105, which means the second finger goes down at (300,
        // 100).
        router.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100));
        frames(3);
        assertNotNull(leftHandler.driver.node);
        assertNotNull(rightHandler.driver.node);

        // A single cancel carries both pointers, and after 60 frames neither child's driver still
        // holds a node.
        router.onTouchEvent(twoFingers(MotionEvent.ACTION_CANCEL, 100, 100, 300, 100));
        frames(60);
        assertNull(leftHandler.driver.node);
        assertNull(rightHandler.driver.node);
    }
}
