/*
 * Exercises VLoadingMoveBoolButton, whose first child is a VMoveBoolButton. A click toggles it,
 * and a drag toggles it only when it ends past the middle. The listener sees only real changes.
 * While loading is on, a click shows loading instead of changing the state. drag sends a full
 * touch sequence and settle waits for the thumb.
 */
package com.torviria.widget.components.switches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VLoadingMoveBoolButtonTest {

    /** Presses at fromX, moves left past the touch slop to start the drag, then on to toX and lets go. */
    private static void drag(VMoveBoolButton view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Starting one pixel past the touch slop makes the first MOVE count as a drag, and the
        // second MOVE shifts by the same fromX − toX. With fromX 90 and a slop of 8, for instance,
        // the moves go to 81 and then to 81 − (fromX − toX).
        float dragStart = fromX - ViewConfiguration.get(view.getContext()).getScaledTouchSlop() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, dragStart, y, 0));
        // All events share down time t, with event times 10 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, dragStart - (fromX - toX), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, dragStart - (fromX - toX), y, 0));
        settle();
    }

    /** Lets the thumb finish moving. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void switchTogglesOnClickAndDragAndShowsLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        VLoadingMoveBoolButton button = new VLoadingMoveBoolButton(activity);
        root.addView(button);
        // Idling lets the button lay out, so the switch has a width before getWidth is read.
        shadowOf(Looper.getMainLooper()).idle();
        VMoveBoolButton switchView = (VMoveBoolButton) button.getChildAt(0);
        List<Boolean> reported = new ArrayList<>();
        switchView.setOnCheckedChangeListener((view, checked) -> reported.add(checked));

        button.performClick();
        settle();
        assertTrue(button.isChecked());

        // A drag that ends short of the middle keeps the state; one past it changes it.
        int w = switchView.getWidth();
        // The short drag moves the slop plus 4 px left from w − 10; the long one moves the slop
        // plus 2w − 19 px, across the whole switch.
        drag(switchView, w - 10, w - 13);
        assertTrue(button.isChecked());
        drag(switchView, w - 10, 10 - w);
        assertFalse(button.isChecked());
        // The click and the long drag changed the state; the short drag did not, so exactly two
        // values were reported.
        assertEquals(List.of(true, false), reported);

        button.setLoadingStatus(true);
        // With loading on, a click shows loading and leaves the switch unchecked; once loading is
        // off the next click checks it.
        button.performClick();
        assertTrue(switchView.isLoading());
        assertFalse(button.isChecked());
        button.setLoadingStatus(false);
        button.performClick();
        assertTrue(button.isChecked());
    }
}
