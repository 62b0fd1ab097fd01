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

import com.torviria.resmap.ConfigMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private VDialog showAndDrag(int distance) throws InterruptedException {
        VDialog dialog = new VDialog.Builder(activity, 0)
                .setTitle("Import")
                .setMessage("Import the certificate?")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // A drag counts only from 600 ms after show.
        Thread.sleep(650);
        send(dialog, MotionEvent.ACTION_DOWN, 10);
        for (int y = 10; y <= 10 + distance; y += 10) {
            send(dialog, MotionEvent.ACTION_MOVE, y);
        }
        send(dialog, MotionEvent.ACTION_UP, 10 + distance);
        return dialog;
    }

    private static void send(VDialog dialog, int action, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        dialog.dealTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragPastTheThresholdDismisses() throws InterruptedException {
        VDialog dialog = showAndDrag(260);
        assertTrue(dialog.getWindow().getAttributes().y < -200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortDragSpringsBack() throws InterruptedException {
        VDialog dialog = showAndDrag(120);
        assertTrue(dialog.getWindow().getAttributes().y < 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.isShowing());
        assertEquals(0, dialog.getWindow().getAttributes().y);
    }
}
