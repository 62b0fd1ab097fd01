package com.torviria.animation.liquid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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

    // C3: touch-down springs the view to the press scale about its centre; touch-up springs it back to 1.
    @Test
    public void pressScalesViewAndReleaseSpringsBack() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 100);
        VLiquidSpringAnimationHelper helper = new VLiquidSpringAnimationHelper(view)
                .setClickPressParams(0.9f, 0.2f, 0f, 0)
                .setClickReleaseParams(0.3f, 1.2f, 0);

        helper.onTouchEvent(event(MotionEvent.ACTION_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.9f, view.getScaleX(), 0.001f);
        assertEquals(0.9f, view.getScaleY(), 0.001f);
        assertEquals(100f, view.getPivotX(), 0f);
        assertEquals(50f, view.getPivotY(), 0f);

        helper.onTouchEvent(event(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, view.getScaleX(), 0f);
        assertEquals(1f, view.getScaleY(), 0f);
    }
}
