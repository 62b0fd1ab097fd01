/*
 * Chooses responsive grid layouts: a column count and margins from a pixel width, plus a height
 * band, for a given window state. Pixel sizes are compared with dp breakpoints through dp2Px.
 * dp2Px takes its density from the window manager's initial density for display 0, read by
 * reflection. When the screen counts as secondary (flip fold or custom desktop mode), it uses the
 * default display's real metrics instead. Both densities are cached in static fields, where -1
 * means not yet read. resetGridOpMargins turns the window state into a width in dp to pick
 * margins, and createGridLayout pairs those margins with the band found from the actual width.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFeatureUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.lang.reflect.Method;

public class GridSystem {
    /**
     * Initial density dpi of display 0. It is -1 until read and stays -1 when the reflective
     * lookup fails, so each later use retries it.
     */
    public static int sDefaultDisplayDensity = -1;
    /**
     * Volatile so the double-checked lock in get publishes a fully built instance.
     */
    private static volatile GridSystem instance;
    /**
     * Density dpi of the default display's real metrics, used when the screen counts as secondary;
     * -1 until first read.
     */
    private static int sComputerModeDisplayDensityDpi = -1;
    /**
     * Reflection handles, looked up once and reused by the density and desktop-mode queries.
     */
    private static Class sWindowManagerGlobal;
    private static Class sVivoCastAppManager;
    private static Method sGetDefaultDisplayDensity;
    private static Method sGetInitialDisplayDensity;
    private static Method sIsCustomDesktopModeById;

    /**
     * Passed to resetGridOpMargins; when it is null, that method asks ResponsiveCalculate for a
     * display.
     */
    private Display mDisplay;

    /**
     * Lazily creates one shared instance with double-checked locking.
     */
    public static GridSystem get() {
        if (instance == null) {
            synchronized (GridSystem.class) {
                if (instance == null) {
                    instance = new GridSystem();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the width band by comparing the width in px with dp breakpoints converted by dp2Px;
     * the third GridLayout argument is that band's upper bound in dp. Margins come from
     * resetGridOpMargins, which classifies by window state rather than by this width, so the
     * margin band can differ from the column band. When it returns null, the band's own constants
     * are used. At density 3.0 with a 480dp small bound, 1000px falls under 1440px and gets 2
     * columns, while 2000px falls under 2760px (920dp) and gets 4.
     */
    private GridLayout createGridLayout(ResponsiveState windowState, Context context, int width, boolean fixSmall) {
        int[] margins = resetGridOpMargins(windowState, context, mDisplay, 0, 0);
        int localInt = 0;
        if (fixSmall) {
            // fixSmall skips the width checks and uses the small band's constants, ignoring
            // window-state margins.
            return new GridLayout(width, 2, GridSystem.SMALL.MAX_WIDTH, 4, 8, GridSystem.SMALL.MARGINS,
                    GridSystem.SMALL.CARDMARGINS);
        } else if (width < dp2Px(context, 200f)) {
            // Under 200dp: a single column with fixed margins of 8, and no window-state margins
            // applied.
            return new GridLayout(width, 1, 200, 2, 8, 8, 8);
        } else if (width < dp2Px(context, localInt = GridSystem.SMALL.MAX_WIDTH)) {
            return new GridLayout(width, 2, localInt, 4, 8,
                    margins == null ? GridSystem.SMALL.MARGINS : margins[0],
                    margins == null ? GridSystem.SMALL.CARDMARGINS : margins[1]);
        } else if (width < dp2Px(context, localInt = 920)) {
            return new GridLayout(width, 4, localInt, 8, 8,
                    margins == null ? GridSystem.MEDIUM.MARGINS : margins[0],
                    margins == null ? GridSystem.MEDIUM.CARDMARGINS : margins[1]);
        } else {
            localInt = 2400;
            GridLayout gridLayout = new GridLayout(width, 8, localInt, 12, 8,
                    margins == null ? GridSystem.LARGE.MARGINS : margins[0],
                    margins == null ? GridSystem.LARGE.CARDMARGINS : margins[1]);
            return gridLayout;
        }
    }

    /**
     * Adds a height band to the width-based layout: under 480dp gives height layout 2, under 920dp
     * gives 4, and anything taller gives 8 with a cap of 2400. At density 2.0, a 1200px height is
     * not under 960px but is under 1840px, so it gets 4.
     */
    public GridLayout createGridLayout(ResponsiveState windowState, Context context, int width, int height, boolean fixSmall) {
        GridLayout gridLayout = createGridLayout(windowState, context, width, fixSmall);
        if (height < dp2Px(context, 480f)) {
            gridLayout.setWindowHeight(height);
            gridLayout.setHeightLayout(2);
            gridLayout.setMaxWindowHeight(480);
        } else if (height < dp2Px(context, 920f)) {
            gridLayout.setWindowHeight(height);
            gridLayout.setHeightLayout(4);
            gridLayout.setMaxWindowHeight(920);
        } else {
            gridLayout.setWindowHeight(height);
            gridLayout.setHeightLayout(8);
            gridLayout.setMaxWindowHeight(2400);
        }
        return gridLayout;
    }

    /**
     * True only when the feature type is not "tablet" and the overseas flag is set; it selects the
     * larger margin constants below.
     */
    static boolean isConversion() {
        if (TextUtils.equals("tablet", ResponsiveCalculate.getFeatureType())) {
            return false;
        }
        return VReflectionUtils.isOverSeas();
    }


    /**
     * Returns a two-element array of margin and card margin, or null when the window state,
     * context or display is missing. The width in dp comes from the real display width and the
     * window status. Custom desktop mode, the split status and device type 8 then override it in
     * that order, so the last matching rule wins. A status matching no rule leaves the width at 0,
     * which selects the small band.
     */
    public static int[] resetGridOpMargins(ResponsiveState windowState, Context context, Display display, int calculateWidth, int mSplitStatus) {
        if (windowState == null || context == null) {
            return null;
        }
        // For example, 480 dpi gives 3.0, so a 1080px real width matches 360dp. If the lookup
        // returned -1, the system resources density is used instead.
        int initialDensityDpi = GridSystem.getInitialDisplayDensity(context);
        float density = initialDensityDpi > 0 ? initialDensityDpi / 160f
                : Resources.getSystem().getDisplayMetrics().density;
        int widthToMatch = 0;
        int[] margins = new int[2];
        // Falls back to ResponsiveCalculate's display when none is passed; without either there is
        // nothing to measure.
        Display display1 = display != null ? display : ResponsiveCalculate.getDisplay(context);

        if (display1 == null) {
            return null;
        }

        Point realDisplaySize = new Point();
        display1.getRealSize(realDisplaySize);
        int windowStatus = windowState.getWindowStatus();

        int deviceType = windowState.getDeviceType();
        boolean isCustomDesktopMode = isCustomDesktopMode(context);
        if (windowStatus == 1 || windowStatus == 16) {
            widthToMatch = Math.round((float) realDisplaySize.x / density);
        }
        if (windowStatus == 256) {
            widthToMatch = Math.round((float) realDisplaySize.x / density);
        }
        // For statuses 128, 64 and 32: a 2560px display at 320 dpi is 1280dp, halved to 640dp,
        // which lands in the medium band.
        if (windowStatus == 8 || windowStatus == 4 || windowStatus == 2) {
            widthToMatch = Math.round((float) realDisplaySize.x / density);
        } else if (windowStatus == 128 || windowStatus == 64 || windowStatus == 32) {
            // these window states take half of the display width
            widthToMatch = Math.round((float) realDisplaySize.x / density / 2);
        }
        // 2399 sits just under the 2400 upper bound, forcing the large margins.
        if (isCustomDesktopMode) {
            widthToMatch = 2399;
        }
        // the split status overrides the width derived from the window state
        if (mSplitStatus == 2) {
            widthToMatch = GridSystem.SMALL.MAX_WIDTH - 1;
        } else if (mSplitStatus == 4) {
            // Split status 4 keeps the large band only for device type 2 or custom desktop mode;
            // others drop to just under the small bound.
            if (deviceType != 2 && !isCustomDesktopMode) {
                widthToMatch = GridSystem.SMALL.MAX_WIDTH - 1;
            } else {
                widthToMatch = 2399;
            }
        }
        // Device type 8 gets the small margins whatever the earlier rules chose.
        if (deviceType == 8) {
            widthToMatch = GridSystem.SMALL.MAX_WIDTH - 1;
        }
        if (widthToMatch < GridSystem.SMALL.MAX_WIDTH) {
            margins[0] = GridSystem.SMALL.MARGINS;
            margins[1] = GridSystem.SMALL.CARDMARGINS;
        } else if (widthToMatch < 920) {
            margins[0] = GridSystem.MEDIUM.MARGINS;
            margins[1] = GridSystem.MEDIUM.CARDMARGINS;
        } else {
            margins[0] = GridSystem.LARGE.MARGINS;
            margins[1] = GridSystem.LARGE.CARDMARGINS;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("GridSystemFactory", "windowStatus=" + windowStatus + ",deviceType=" + deviceType + ",realDisplaySize.x=" + realDisplaySize.x + ",widthToMatch=" + widthToMatch + ",splitStatus=" + mSplitStatus + ",margins[0]=" + margins[0] + ",margins[1]=" + margins[1]);
        }
        return margins;
    }

    /**
     * Re-reads the initial density on every call; a failed read stores -1 again.
     */
    public static void resetDefaultDisplayDensity() {
        sDefaultDisplayDensity = getDefaultDisplayDensity();
    }

    /**
     * Reads the default display's real metrics, not the context's own display, and caches their
     * density dpi.
     */
    private static void resetComputerModeDisplayDensity(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        sComputerModeDisplayDensityDpi = metrics.densityDpi;
    }

    /**
     * Converts dp to px with the cached density for the current screen type, rounding to the
     * nearest pixel: 480 dpi gives 3.0, so 200dp becomes 600px. A cached value of -1 or under 160
     * dpi is ignored, and the system resources density is used. Each call checks for a secondary
     * screen, which runs the desktop-mode reflection query.
     */
    public static int dp2Px(Context context, float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        boolean secondaryScreen = context != null && isSecondaryScreen(context);
        int densityDpi;

        if (secondaryScreen) {
            if (sComputerModeDisplayDensityDpi == -1) {
                resetComputerModeDisplayDensity(context);
            }
            densityDpi = sComputerModeDisplayDensityDpi;
            if (densityDpi != -1 && densityDpi >= 160f) {
                density = densityDpi / 160f;
            }
        } else {
            if (sDefaultDisplayDensity == -1) {
                resetDefaultDisplayDensity();
            }
            densityDpi = sDefaultDisplayDensity;
            if (densityDpi != -1 && densityDpi >= 160f) {
                density = densityDpi / 160f;
            }
        }

        return Math.round(density * dpValue);
    }

    /**
     * Asks WindowManagerGlobal for the window manager service and calls getInitialDisplayDensity
     * on display 0 through reflection, caching the Method handles. Any failure, including a
     * missing method or a null service, is caught and yields -1.
     */
    public static int getDefaultDisplayDensity() {
        int defaultDisplayDensity = -1;
        try {
            if (sWindowManagerGlobal == null) {
                sWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            }
            if (sGetDefaultDisplayDensity == null) {
                sGetDefaultDisplayDensity = sWindowManagerGlobal.getMethod("getWindowManagerService");
            }
            sGetDefaultDisplayDensity.setAccessible(true);
            // getWindowManagerService is static, so the receiver passed here is ignored.
            Object windowManagerService = sGetDefaultDisplayDensity.invoke(sWindowManagerGlobal);
            if (sGetInitialDisplayDensity == null) {
                sGetInitialDisplayDensity = windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
            }
            sGetInitialDisplayDensity.setAccessible(true);
            defaultDisplayDensity = (Integer) sGetInitialDisplayDensity.invoke(windowManagerService, 0);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("GridSystemFactory", "getDefaultDisplayDensity sucess , value : " + defaultDisplayDensity + ", density : " + Resources.getSystem().getDisplayMetrics().density);
            }
        } catch (Throwable e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("GridSystemFactory", "getDefaultDisplayDensity error , " + e.getMessage());
            }
        }
        return defaultDisplayDensity;
    }

    /**
     * Returns the density dpi that dp2Px would use, loading it lazily; a null context takes the
     * default display path. The result may be -1, which resetGridOpMargins answers with the system
     * density.
     */
    public static int getInitialDisplayDensity(Context context) {
        if (context != null) {
            if (GridSystem.isSecondaryScreen(context)) {
                if (sComputerModeDisplayDensityDpi == -1) {
                    resetComputerModeDisplayDensity(context);
                }
                return sComputerModeDisplayDensityDpi;
            } else {
                if (sDefaultDisplayDensity == -1) {
                    resetDefaultDisplayDensity();
                }
                return sDefaultDisplayDensity;
            }
        } else {
            if (sDefaultDisplayDensity == -1) {
                resetDefaultDisplayDensity();
            }
            return sDefaultDisplayDensity;
        }
    }

    /**
     * Reports custom desktop mode only when the isDomesticStyle16 check passes, by calling a
     * static platform method through reflection with the display's id. A missing class, method or
     * display yields false.
     */
    public static boolean isCustomDesktopMode(Context context) {

        boolean mIsCustomDesktopMode = false;

        if (VRomVersionUtils.isDomesticStyle16(context)) {
            try {
                Display defaultDisplay = ResponsiveCalculate.getDisplay(context);
                if (defaultDisplay != null) {
                    if (sVivoCastAppManager == null) {
                        sVivoCastAppManager = Class.forName("vivo.app.vivocast.VivoCastAppManager");
                    }
                    if (sIsCustomDesktopModeById == null) {
                        sIsCustomDesktopModeById = sVivoCastAppManager.getMethod("isCustomDesktopModeById", int.class);
                    }
                    sIsCustomDesktopModeById.setAccessible(true);
                    // Static method, so the receiver is null; the Boolean result is unboxed.
                    Object invoke = sIsCustomDesktopModeById.invoke(null, defaultDisplay.getDisplayId());
                    mIsCustomDesktopMode = (Boolean) invoke;
                }
            } catch (Throwable e) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("GridSystemFactory", "isCustomDesktopModeById error , " + e.getMessage());
                }
            }
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("GridSystemFactory", "isCustomDesktopMode=" + mIsCustomDesktopMode);
        }
        return mIsCustomDesktopMode;
    }

    /**
     * A flip fold or custom desktop mode screen uses the default display's real density instead of
     * the initial density.
     */
    private static boolean isSecondaryScreen(Context context) {
        boolean isFlipFold = VDeviceUtils.isFlipFold(context);
        boolean isCustomDesktopMode = isCustomDesktopMode(context);
        return isFlipFold || isCustomDesktopMode;
    }

    /**
     * Constants fixed at class initialization: the feature and region checks run once per process,
     * and later changes are not seen.
     */
    public static abstract class SMALL {
        /**
         * Small band's upper bound in dp: 524 with the office 6.0 feature, 480 otherwise.
         * resetGridOpMargins uses MAX_WIDTH - 1 to force this band.
         */
        public final static int MAX_WIDTH = (VFeatureUtils.isFeatureOffice6_0()) ? 524 : 480;
        public static final int MARGINS = GridSystem.isConversion() ? 26 : 24;
        public static final int CARDMARGINS = GridSystem.isConversion() ? 22 : 20;
    }

    /**
     * Medium and large share the same margin values; they differ only in the width ranges that
     * select them.
     */
    public static abstract class MEDIUM {
        public final static int MARGINS = GridSystem.isConversion() ? 32 : 30;
        public static final int CARDMARGINS = GridSystem.isConversion() ? 26 : 24;
    }

    public static abstract class LARGE {
        public final static int MARGINS = GridSystem.isConversion() ? 32 : 30;
        public static final int CARDMARGINS = GridSystem.isConversion() ? 26 : 24;
    }
}
