/*
 * Smoke tests several core utilities under Robolectric: the G2 corner path's bounds, the click
 * scale animation, font-level size limits, and ROM and device queries. It also covers the system
 * theme colour callback under changed system properties, and a refresh-rate request with no vendor
 * service present.
 */
package com.torviria.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void g2CornerPathFillsItsBounds() {
        Path path = G2CornerUtil.getSuperEllipseAllCornerG2Path(0, 0, 200, 100, 30);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The curved corners of radius 30 stay inside the 200 × 100 rectangle yet still reach
        // every edge, so the bounds match it exactly.
        assertEquals(new RectF(0, 0, 200, 100), bounds);
    }

    @Test
    public void clickScaleAnimationShrinksThePressedView() {
        View view = new View(context);
        view.setClickable(true);
        VViewUtils.setClickAnimByTouchListener(view, 1, true);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // After one second of main-looper time, the press animation has brought the scale to 0.9.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0.9f, view.getScaleX(), 0.01f);
    }

    @Test
    @Config(fontScale = 1.25f)
    public void fontSizeIsLimitedToTheFontLevel() {
        float[] levels = VFontSizeLimitUtils.getSysLevel();
        // At font scale 1.25 the current level is above 3, so a level-3 cap does apply.
        assertTrue(VFontSizeLimitUtils.getCurFontLevel(context) > 3);
        // levels[2] is the scale for level 3, so 14 is scaled by it instead of 1.25; a limit of 0
        // applies no cap and gives 14 × 1.25 = 17.5.
        assertEquals(14 * levels[2], VFontSizeLimitUtils.getFontSizeIfNeeded(context, 14, 3), 0.01f);
        assertEquals(14 * 1.25f, VFontSizeLimitUtils.getFontSizeIfNeeded(context, 14, 0), 0.01f);
    }

    @Test
    public void romVersionHonoursTheManifestLimitOnAStockPhone() {
        // With no ROM property set, the merged version comes from the manifest limit as
        // Float.MAX_VALUE and the current version reads 0.
        assertEquals(Float.MAX_VALUE, VRomVersionUtils.getMergedRomVersion(context), 0f);
        assertEquals(0f, VRomVersionUtils.getCurrentRomVersion(), 0f);
        assertFalse(VDeviceUtils.isPad());
        assertFalse(VReflectionUtils.isOverSeas());
    }

    @Test
    public void themeColoursGoToTheCallback() {
        List<String> calls = new ArrayList<>();
        VThemeIconUtils.ISystemColorRom14 callback = new VThemeIconUtils.ISystemColorRom14() {
            public void setViewDefaultColor() {
                calls.add("default");
            }

            public void setSystemColorRom13AndLess(float rom) {
                calls.add("rom13");
            }

            public void setSystemColorByDayModeRom14(int[] colors) {
                calls.add("day " + Integer.toHexString(colors[2]));
            }

            public void setSystemColorNightModeRom14(int[] colors) {
                calls.add("night " + Integer.toHexString(colors[2]));
            }
        };
        // Before the properties are set, the callback falls back to default. After they are set,
        // day mode gets the colour list, whose third entry 3366ff shows up as ff3366ff.
        VThemeIconUtils.setSystemColorOS4(context, true, callback);
        ShadowSystemProperties.override("persist.sys.torviria.color_mode", "1");
        ShadowSystemProperties.override("persist.sys.torviria.system_colors",
                "000000,111111,3366ff,444444,555555,666666,777777,888888,999999,aaaaaa,bbbbbb,cccccc,dddddd");
        VThemeIconUtils.setSystemColorOS4(context, true, callback);
        // Passing false sends the default call even with the system colours present.
        VThemeIconUtils.setSystemColorOS4(context, false, callback);
        // Switching to the night qualifier routes the same colours to the night callback.
        RuntimeEnvironment.setQualifiers("night");
        VThemeIconUtils.setSystemColorOS4(context, true, callback);
        assertEquals(List.of("default", "day ff3366ff", "default", "night ff3366ff"), calls);
        assertEquals(0xff3366ff, VThemeIconUtils.getSystemPrimaryColor());
    }

    @Test
    public void refreshRateRequestWithoutTheVendorServiceFails() {
        // Robolectric provides no vendor service, so the request returns -1 whatever rates are
        // passed.
        assertEquals(-1, RefreshRateRequester.acquire(context.getPackageName(), "test", 60, 120, 120,
                0, 1, 0, 0, 500, 0, 0, 120, 0));
    }
}
