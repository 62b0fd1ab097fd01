/*
 * Exercises the liquid press effect on a design layout under Robolectric. It covers press and
 * release scaling about the centre, and drag deformation that follows the finger. It also checks
 * that TransactionBatchScheduler keeps one axis's committed scale when only the other is updated.
 * Frames run by idling the paused main looper.
 */
package com.torviria.animation.liquid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.layout.VDesignLinearLayout;
import com.torviria.uidesign.liquid.VLiquidConfig;
import com.torviria.uidesign.liquid.VLiquidDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VLiquidSpringAnimationHelperTest {

    /**
     * Defaults x to 50, the point every test presses down at.
     */
    private static MotionEvent event(int action) {
        return event(action, 50f);
    }

    /**
     * Down time and event time are both the current uptime and the meta state is 0; y is fixed at
     * 50 for every event.
     */
    private static MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 50f, 0);
    }

    // C3: with the manifest's torviria.version.limit = -1 a design layout's button liquid effect is on;
    // touch-down springs the layout to the press scale about its centre and touch-up springs it back to 1.
    @Test
    public void pressScalesViewAndReleaseSpringsBack() {
        Context context = RuntimeEnvironment.getApplication();
        VDesignLinearLayout view = new VDesignLinearLayout(context, null, 0) {
        };
        // Laying out at 200 × 100 gives the centre (100, 50), which is checked as the pivot below.
        view.layout(0, 0, 200, 100);
        assertTrue(view.enableEffect(VLiquidConfig.VButton(context)) instanceof VLiquidDelegate);

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        // Two seconds of idle lets the press spring settle at 1.07 on both axes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1.07f, view.getScaleX(), 0.001f);
        assertEquals(1.07f, view.getScaleY(), 0.001f);
        assertEquals(100f, view.getPivotX(), 0f);
        assertEquals(50f, view.getPivotY(), 0f);

        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, view.getScaleX(), 0f);
        assertEquals(1f, view.getScaleY(), 0f);
    }

    // After a drag has started, moving back near the down point keeps deforming with the finger.
    @Test
    public void dragFollowsFingerBackToDownPoint() {
        Context context = RuntimeEnvironment.getApplication();
        VDesignLinearLayout view = new VDesignLinearLayout(context, null, 0) {
        };
        view.layout(0, 0, 200, 100);
        view.enableEffect(VLiquidConfig.VButton(context));

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        // Moves to 60 and then 90 take the finger 40 px right of the down point, giving a positive
        // translation.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 60f));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 90f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float dragged = view.getTranslationX();
        assertTrue(dragged > 0f);
        // 52 is only 2 px from the down point, yet the translation must drop toward it rather than
        // stay at the dragged value.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 52f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(view.getTranslationX() < dragged);
    }

    // A frame that scales one axis keeps the other axis's committed scale.
    @Test
    public void singleAxisScaleKeepsTheOtherAxis() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewAnimationTarget target = new ViewAnimationTarget(view);
        // Each request is followed by forceCommit, so it is applied before the next one is made.
        // The second commit carries only a Y request, yet X must remain 0.9.
        TransactionBatchScheduler scheduler = TransactionBatchScheduler.getInstance();
        scheduler.requestScaleXUpdate(target, 0.9f, 0f, 0f);
        scheduler.forceCommit();
        scheduler.requestScaleYUpdate(target, 0.8f, 0f, 0f);
        scheduler.forceCommit();
        assertEquals(0.9f, view.getScaleX(), 0f);
        assertEquals(0.8f, view.getScaleY(), 0f);
    }
}
