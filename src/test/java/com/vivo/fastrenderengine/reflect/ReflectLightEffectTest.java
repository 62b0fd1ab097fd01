/*
 * Tests how ReflectLightEffect and ReflectSurfaceLight respond to the realtime_blur_state system
 * setting, and what capture does in a plain Robolectric window. Each effect reads the setting
 * through an observer that runs when the main looper is idled. The ScreenCaptureHelper is kept in
 * a static map keyed by the root view, so each test unregisters the root when it ends. With no
 * valid surface, a capture request must leave the effect's nodes null.
 */
package com.vivo.fastrenderengine.reflect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.systemlighteffect.reflect.ScreenCaptureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectLightEffectTest {

    @Test
    public void followsBlurSettingAndCapturesNothingWithoutASurface() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(root);
        // Idling lets the activity attach and lay out the views before the effect is built on
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        ReflectLightEffect effect = new ReflectLightEffect(activity, root, anchor);
        ScreenCaptureHelper helper = effect.captureHelper;
        // The effect's helper is the same instance the static registry holds for this root.
        assertSame(helper, ScreenCaptureHelper.helpers.get(root));
        assertTrue(effect.materialEnabled);

        Settings.System.putInt(activity.getContentResolver(), "realtime_blur_state", 0);
        // The setting change reaches the effect only once the looper runs the observer, and it
        // must switch both the effect and its helper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(effect.materialEnabled);
        assertFalse(helper.mMaterialEnabled);

        Settings.System.putInt(activity.getContentResolver(), "realtime_blur_state", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(effect.materialEnabled);
        assertTrue(helper.mMaterialEnabled);

        // A stock window gives no valid SurfaceControl: the capture is skipped and nothing is
        // handed to the effect.
        effect.mergedCropRect.set(0, 0, 300, 100);
        // A requested capture runs on the next pre-draw, so the test dispatches one by hand and
        // then waits 100 ms for any follow-up.
        helper.requestCapture();
        root.getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertNull(effect.gradientNode);
        assertNull(effect.edgeNode);

        // The registry is static, so removing this root keeps its helper from leaking into other
        // tests.
        ScreenCaptureHelper.unregisterHelper(root);
    }

    @Test
    public void blurSettingReachesTheReflectAndTheSurfaceLight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // The surface light registers first, on its own view's registry.
        ReflectSurfaceLight surface = new ReflectSurfaceLight(activity, anchor);
        ReflectLightEffect reflect = new ReflectLightEffect(activity, root, anchor);

        Settings.System.putInt(activity.getContentResolver(), "realtime_blur_state", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // One setting change has to reach both effects, although the surface light registered on
        // the anchor and the reflect effect on the root.
        assertFalse(surface.materialEnabled);
        assertFalse(reflect.materialEnabled);

        ScreenCaptureHelper.unregisterHelper(root);
    }
}
