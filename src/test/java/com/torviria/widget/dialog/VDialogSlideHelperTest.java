package com.torviria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.resmap.ConfigMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VDialogSlideHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();


    /**
     * ConfigMonitor registers with the first Application it meets, and every test has its own, so
     * the next test starts from a fresh monitor.
     */
    @After
    public void releaseConfigMonitor() throws Exception {
        Field instance = ConfigMonitor.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Shows a dialog and drags a finger down from its title, as the user does. */
    private VDialog showAndDrag(int distance) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        VDialog dialog = new VDialogBuilder(activity, 0)
                .setTitle("Import")
                .setMessage("Import the certificate?")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        runFrames(6);
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // The title sits in the top scroll view; VDialog slides only for a DOWN on its top panel.
        View title = dialog.findViewById(R.id.alertTitle);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        int x = at[0] + title.getWidth() / 2;
        int y = at[1] + title.getHeight() / 2;
        // A drag counts only from 600 ms after show.
        Thread.sleep(650);
        long down = SystemClock.uptimeMillis();
        send(dialog, down, MotionEvent.ACTION_DOWN, x, y);
        for (int dy = 10; dy <= distance; dy += 10) {
            runFrames(1);
            send(dialog, down, MotionEvent.ACTION_MOVE, x, y + dy);
        }
        send(dialog, down, MotionEvent.ACTION_UP, x, y + distance);
        return dialog;
    }

    /** The paused Choreographer draws a frame each time the clock moves on. */
    private static void runFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void send(VDialog dialog, long downTime, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // The finger stays where it is on screen while the window slides down under it.
        event.offsetLocation(0, dialog.getWindow().getAttributes().y);
        dialog.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragPastTheThresholdDismisses() throws InterruptedException {
        VDialog dialog = showAndDrag(300);
        assertTrue(dialog.getWindow().getAttributes().y < -200);
        runFrames(200);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortDragSpringsBack() throws InterruptedException {
        VDialog dialog = showAndDrag(120);
        assertTrue(dialog.getWindow().getAttributes().y < 0);
        runFrames(200);
        assertTrue(dialog.isShowing());
        assertEquals(0, dialog.getWindow().getAttributes().y);
    }
}
