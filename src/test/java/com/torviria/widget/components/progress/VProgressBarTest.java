/*
 * Checks that VProgressBar's indeterminate drawables animate once the bar is attached to a visible
 * window. The default animated vector starts after the window is shown and the bar is drawn. The
 * linear type moves both of its dots over time and stops once the bar is set GONE. showWindow
 * makes the Robolectric window visible through a private method of the view root.
 */
package com.torviria.widget.components.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import com.torviria.widget.components.R;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VProgressBarTest {

    /**
     * Robolectric leaves the app's window hidden (window visibility GONE); the window manager of a
     * device shows it. The indicator only runs while its window is visible.
     */
    private static void showWindow(Activity activity) throws Exception {
        // The view root is held as Object, and its private handleAppVisibility(boolean) is looked
        // up on its runtime class and made accessible.
        Object viewRoot = activity.getWindow().getDecorView().getViewRootImpl();
        Method handleAppVisibility = viewRoot.getClass().getDeclaredMethod("handleAppVisibility", boolean.class);
        handleAppVisibility.setAccessible(true);
        handleAppVisibility.invoke(viewRoot, true);
        // 100 ms lets the visibility change reach the views before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadingAnimationStartsWhenShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        VProgressBar bar = new VProgressBar(activity);
        // Without attributes the current drawable is an animated vector, stopped while the bar is
        // detached.
        assertTrue(bar.getCurrentDrawable() instanceof AnimatedVectorDrawable);
        Animatable loading = (Animatable) bar.getCurrentDrawable();
        assertFalse(loading.isRunning());

        root.addView(bar);
        showWindow(activity);
        // One draw into a 100 × 100 bitmap; afterwards the drawable is the same object as before,
        // now running.
        bar.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        assertSame(loading, bar.getCurrentDrawable());
        assertTrue(loading.isRunning());
    }

    @Test
    public void linearLoadingAnimatesWhileShownAndStopsWhenHidden() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A paused Choreographer gives one frame each time the clock is moved on.
        ShadowChoreographer.setPaused(true);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // vindicatorType 0 selects the linear indeterminate drawable, read back below as
        // VLineIndeterminateDrawable.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.vindicatorType, "0").build();
        // As on a device, the window is shown before the bar attaches to it.
        showWindow(activity);
        VProgressBar bar = new VProgressBar(activity, attrs);
        // The bar gets a fixed 200 × 8 size.
        root.addView(bar, new FrameLayout.LayoutParams(200, 8));
        VLineIndeterminateDrawable loading = (VLineIndeterminateDrawable) bar.getCurrentDrawable();

        // The bar is laid out, then drawn, which starts the animation; both ends move after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After 1.4 s in total, both dot positions have moved off zero.
        assertTrue(loading.leftDotPosition > 0 && loading.rightDotPosition > 0);

        bar.setVisibility(View.GONE);
        // left is read after GONE is set; 400 ms later it must be unchanged, so no frame moved the
        // dots while hidden.
        float left = loading.leftDotPosition;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(left, loading.leftDotPosition, 0f);
    }
}
