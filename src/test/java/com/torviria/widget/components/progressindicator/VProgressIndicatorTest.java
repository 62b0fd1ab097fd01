/*
 * Tests the circular indicator drawn by VProgressBar. A determinate bar is drawn onto a canvas
 * that records arc sweeps. An indeterminate circular drawable must move its segments over time
 * and, after HideRunnable runs, shrink to nothing before the bar turns INVISIBLE. attach gives
 * each bar a fresh content root and a visible window.
 */
package com.torviria.widget.components.progressindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.widget.components.progress.VProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VProgressIndicatorTest {

    /** Records the sweep of every arc drawn. */
    private static class ArcCanvas extends Canvas {
        /**
         * Sweep angles in draw order, so the track and indicator arcs are told apart by their
         * position in the list.
         */
        final List<Float> sweeps = new ArrayList<>();

        ArcCanvas() {
            // A real 100 × 100 bitmap backs the canvas, so other draw calls still have a target.
            super(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            // The arc is recorded but not passed to super, so nothing is painted for it.
            sweeps.add(sweepAngle);
        }
    }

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

    /**
     * The content root is set and the bar added before the window is shown, so the bar is already
     * attached when it becomes visible.
     */
    private static VProgressBar attach(Activity activity, VProgressBar bar) throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(bar);
        showWindow(activity);
        return bar;
    }

    @Test
    public void determinateIndicatorDrawsItsProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // indeterminate set to false makes the bar draw a determinate track and progress.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.indeterminate, "false").build();
        VProgressBar bar = attach(activity, new VProgressBar(activity, attrs));

        bar.setProgress(40);
        ArcCanvas canvas = new ArcCanvas();
        // Only the two drawArc calls of this draw are captured.
        bar.draw(canvas);

        // Track then indicator: the indicator sweeps 40 % of the ring.
        assertEquals(List.of(360f, 144f), canvas.sweeps);
    }

    @Test
    public void indeterminateIndicatorAnimatesAndHidesWithItsAnimation() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Frames come only as the clock is moved on, so the animation can be watched midway.
        ShadowChoreographer.setPaused(true);
        VProgressBar bar = new VProgressBar(activity);
        // The drawable is built from the bar's own spec and set before attach, so this is the
        // instance that animates once the window shows.
        IndeterminateDrawable<BaseProgressIndicatorSpec> drawable = IndeterminateDrawable.createCircularDrawable(activity, bar.spec);
        bar.setIndeterminateDrawable(drawable);
        attach(activity, bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Position of the first segment after 300 ms; 300 ms later it must differ, showing that
        // frames advance the animation.
        float position = drawable.getAnimatorDelegate().segmentPositions[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(drawable.getAnimatorDelegate().segmentPositions[0] != position);

        // Running the runnable directly starts the hide; for the first 200 ms the drawable reports
        // hiding while the bar stays VISIBLE.
        new HideRunnable(bar).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(drawable.isHiding());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 500 ms more lets the hide finish: grow fraction reaches 0 and the bar is made INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(0f, drawable.getGrowFraction(), 0f);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }
}
