package com.torviria.animation.liquid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.uidesign.liquid.VLiquidConfig;
import com.torviria.uidesign.liquid.VLiquidDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VLiquidSpringAnimationHelperTest {

    private static MotionEvent event(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 50f, 50f, 0);
    }

    // C3: with the manifest's torviria.version.limit = -1 the button liquid delegate is on; touch-down
    // springs the view to the press scale about its centre and touch-up springs it back to 1.
    @Test
    public void pressScalesViewAndReleaseSpringsBack() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        view.layout(0, 0, 200, 100);
        VLiquidDelegate delegate = new VLiquidDelegate(view, VLiquidConfig.VButton(context));
        assertNotNull(delegate.getHelper());

        delegate.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1.07f, view.getScaleX(), 0.001f);
        assertEquals(1.07f, view.getScaleY(), 0.001f);
        assertEquals(100f, view.getPivotX(), 0f);
        assertEquals(50f, view.getPivotY(), 0f);

        delegate.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, view.getScaleX(), 0f);
        assertEquals(1f, view.getScaleY(), 0f);
    }
}
