/*
 * Decides, mostly through reflection, whether the current window sits in an embedded split layout,
 * and whether the grid should switch to full-column mode under large display or font scaling. A
 * static initializer fetches a SplitController instance and its isActivityEmbedded method once, at
 * class load. isSplitLayout first reads the Configuration's windowConfiguration object, storing
 * the Field and Method handles in static fields for reuse. If that gives no embedding, it asks the
 * controller. isFullColumnMode compares a density ratio and the font level against fixed
 * thresholds.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class VGridDelegateUtils {

    private static final String TAG = "VGridDelegateUtils";
    private static Class clazz;
    private static Method sActivityEmbedding;
    private static Field sWindowConfiguration;
    private static Method sGetWindowingMode;
    private static Method sInSplitScreenMode;
    /**
     * Nothing in this class reassigns this flag, so getLayoutGridDelegate returns true here.
     */
    private static boolean isLayoutGridDelegate = true;
    private static Method sIsEmbeddingMethod;
    private static Method getInstance;
    private static Object splitController;

    public static boolean getLayoutGridDelegate() {
        return isLayoutGridDelegate;
    }

    /**
     * Returns false early when the flag is off or on a common phone. Any reflection failure in the
     * try block leaves isEmbedding false, so the result then depends only on the controller check.
     */
    public static boolean isSplitLayout(Context context) {
        if (!getLayoutGridDelegate()) {
            com.torviria.core.utils.VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            return false;
        }
        if (VDeviceUtils.isVivoPhone() && VDeviceUtils.isCommonPhone()) {
            com.torviria.core.utils.VLogUtils.d(TAG, "currentDeviceType is phone");
            return false;
        }
        boolean isEmbedding = false;
        try {
            Class<?> configuration = Class.forName("android.content.res.Configuration");
            // Each handle is looked up on first use only and reused on later calls.
            if (sWindowConfiguration == null) {
                sWindowConfiguration = configuration.getField("windowConfiguration");
            }
            Object object = sWindowConfiguration.get(context.getResources().getConfiguration());
            Class windowConfiguration = object.getClass();
            if (sIsEmbeddingMethod == null) {
                sIsEmbeddingMethod = windowConfiguration.getDeclaredMethod("isEmbedding");
                sIsEmbeddingMethod.setAccessible(true);
            }
            if (sGetWindowingMode == null) {
                sGetWindowingMode = windowConfiguration.getDeclaredMethod("getWindowingMode");
                sGetWindowingMode.setAccessible(true);
            }
            // windowing mode 1: fullscreen, 6: multi-window
            try {
                if (sInSplitScreenMode == null) {
                    sInSplitScreenMode = windowConfiguration.getDeclaredMethod("inSplitScreenMode");
                    sInSplitScreenMode.setAccessible(true);
                }
            } catch (Exception e) {
                com.torviria.core.utils.VLogUtils.d(TAG, "inSplitScreenMode error: " + e);
                // This is the result when inSplitScreenMode cannot be found: embedding counts only
                // outside windowing modes 1 and 6.
                isEmbedding = (boolean) sIsEmbeddingMethod.invoke(object) && ((int) sGetWindowingMode.invoke(object)
                        != 1) && ((int) sGetWindowingMode.invoke(object) != 6);
            }
            // Mode 6 is excluded only while split-screen mode is reported. For example, embedding
            // true with mode 6 and no split-screen gives true, while the same case with
            // split-screen gives false.
            isEmbedding = (boolean) sIsEmbeddingMethod.invoke(object) && ((int) sGetWindowingMode.invoke(object) != 1)
                    && (!(boolean) sInSplitScreenMode.invoke(object) || (int) sGetWindowingMode.invoke(object) != 6);
        } catch (Exception e) {
            com.torviria.core.utils.VLogUtils.d(TAG, "isSplitLayout error: " + e);
        }

        // The controller result is a second source, checked only when the window configuration did
        // not report embedding.
        return isEmbedding || activityEmbeddingController(context);
    }

    /**
     * Gives false when no controller was obtained at class load or the invocation fails. The
     * reflected method takes an Activity, so a non-Activity Context makes invoke throw, and the
     * catch turns that into false.
     */
    private static boolean activityEmbeddingController(Context context) {
        boolean isEmbeddedSplit = false;
        try {
            if (splitController != null) {
                isEmbeddedSplit = (boolean) sActivityEmbedding.invoke(splitController, context);
            }
        } catch (Exception e) {
            com.torviria.core.utils.VLogUtils.d(TAG, "activityEmbeddingControllerError: " + e);
        }
        com.torviria.core.utils.VLogUtils.d(TAG, "activityEmbeddingController isSplit=" + isEmbeddedSplit);
        return isEmbeddedSplit;
    }

    static {
        // Catching Throwable stops a missing embedding library from failing class initialization.
        // In that case splitController stays null and the controller check always returns false.
        try {
            clazz = Class.forName("androidx.window.extensions.embedding.SplitController");
            getInstance = clazz.getDeclaredMethod("getInstance");
            splitController = getInstance.invoke(null);
            if (splitController != null) {
                sActivityEmbedding = splitController.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                sActivityEmbedding.setAccessible(true);
            }
        } catch (Throwable t) {
            com.torviria.core.utils.VLogUtils.d(TAG, "get mActivityEmbedding error", t);
        }

    }

    /**
     * Applies only when isDomesticStyle16 holds, and returns false otherwise.
     */
    public static boolean isFullColumnMode(Context context) {
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            int currentFontLevel = VFontSizeLimitUtils.getCurFontLevel(context);
            double initialDisplayDensity = GridSystem.getInitialDisplayDensity(context);
            Resources resources = context.getResources();
            float gridCurDensity = resources.getDisplayMetrics().density;
            BigDecimal mCurDensity = BigDecimal.valueOf(gridCurDensity);
            BigDecimal mInitialDisplayDensity = BigDecimal.valueOf(initialDisplayDensity);
            BigDecimal mCoefficient = new BigDecimal("1.2");
            // The ratio is current density divided by (initial density / 160), each step rounded
            // to two places HALF_UP. For example, initial 440 gives 2.75, and current 3.3 gives
            // 1.20, which meets the 1.2 threshold. An initial value below 0.8 rounds the inner
            // quotient to 0.00, and the outer divide then throws ArithmeticException.
            BigDecimal mGridDivide = mCurDensity.divide(mInitialDisplayDensity.divide(BigDecimal.valueOf(160L), 2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
            // By operator precedence, font level 5 or more alone returns true on any device type.
            // A common phone needs ratio ≥ 1.2 with level ≥ 4, and a fold needs ratio ≥ 1.1 with
            // level ≥ 4.
            return (VDeviceUtils.isCommonPhone()
                    && ((mGridDivide.compareTo(mCoefficient) >= 0 && currentFontLevel >= 4))
                    || currentFontLevel >= 5)
                    || (VDeviceUtils.isFold() && mGridDivide.compareTo(new BigDecimal("1.1")) >= 0
                    && currentFontLevel >= 4);
        }
        return false;
    }

}
