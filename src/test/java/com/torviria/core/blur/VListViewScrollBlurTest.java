/*
 * Feeds VListViewScrollBlur a series of nested-scroll offsets around a 12 dp threshold and checks
 * the ordered top and bottom blur percentages it reports to the listener.
 */
package com.torviria.core.blur;

import static org.junit.Assert.assertEquals;

import com.torviria.core.utils.VPixelUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VListViewScrollBlurTest {
    @Test
    public void blurPercentagesFollowTheScroll() {
        List<String> seen = new ArrayList<>();
        OnScrollCalculatedListener listener = new OnScrollCalculatedListener() {
            public void onScrollTopCalculated(float percent) {
                seen.add("top " + percent);
            }

            public void onScrollBottomCalculated(float percent) {
                seen.add("bottom " + percent);
            }
        };
        VListViewScrollBlur blur = new VListViewScrollBlur();
        // Offsets are built from 12 dp in pixels: past the top by it, at 0, past the 100 end by
        // it, in the middle, and half of it past the top.
        float critical = VPixelUtils.dp2Px(12f);
        blur.calculateNestedScroll(-critical, 100, listener);
        blur.calculateNestedScroll(0, 100, listener);
        blur.calculateNestedScroll(100 + critical, 100, listener);
        blur.calculateNestedScroll(50, 100, listener);
        // Below ROM 15 each percent is reported as 0 or 1.
        blur.calculateNestedScroll(-critical / 2, 100, listener);
        // Five calls produce six reports, so one call reports more than once; the assert fixes
        // both the values and their order.
        assertEquals(List.of("top 1.0", "top 0.0", "bottom 0.0", "bottom 1.0", "bottom 0.0", "top 0.0"), seen);
    }
}
