package com.torviria.widget.components.progress;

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
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VProgressBarTest {

    /**
     * Robolectric leaves the app's window hidden (window visibility GONE); the window manager of a
     * device shows it. The indicator only runs while its window is visible.
     */
    private static void showWindow(Activity activity) throws Exception {
        Object viewRoot = activity.getWindow().getDecorView().getViewRootImpl();
        Method handleAppVisibility = viewRoot.getClass().getDeclaredMethod("handleAppVisibility", boolean.class);
        handleAppVisibility.setAccessible(true);
        handleAppVisibility.invoke(viewRoot, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void loadingAnimationStartsWhenShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        VProgressBar bar = new VProgressBar(activity);
        assertTrue(bar.getCurrentDrawable() instanceof AnimatedVectorDrawable);
        Animatable loading = (Animatable) bar.getCurrentDrawable();
        assertFalse(loading.isRunning());

        root.addView(bar);
        showWindow(activity);
        bar.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        assertSame(loading, bar.getCurrentDrawable());
        assertTrue(loading.isRunning());
    }
}
