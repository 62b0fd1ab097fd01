/*
 * Computes a ResponsiveState snapshot for the current window: display, window size, the window's
 * share of the screen, rotation, orientation, a window-status code and a device-type code.
 * getResponsiveStateByContext unwraps ContextWrapper layers to find an Activity. With one it runs
 * calculateDevice, which asks the Activity about multi-window and freeform modes; without one it
 * runs calculateDeviceByContext, which works from the Display alone and leaves the status at 0.
 * Several helpers reach hidden platform members by reflection, cache the Field and Method objects
 * in static fields, and return defaults when reflection fails. The device family string is looked
 * up lazily once and kept in static state shared by every caller.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 响应状态计算方法
 *
 * @hide
 */
public abstract class ResponsiveCalculate {
    /**
     * Device family string read by both device-type methods; it is "phone" until initFeatureType
     * runs, and any value other than foldable, flip or tablet maps to device type 1.
     */
    public static String mFeatureType = "phone";
    /**
     * Guards the lazy lookup in getFeatureType; once true the reflective reads are not repeated,
     * and because it is public, setting it back to false makes the next getFeatureType call look
     * up again.
     */
    public static boolean isInitFeatureType = false;

    /**
     * Tries the system property first, then the device-info class, and ends with "phone";
     * TextUtils.isEmpty treats null as empty, so a null from either reflective call also moves on
     * to the next source.
     */
    public static void initFeatureType() {
        mFeatureType = getSystemPropertiesDeviceType();
        if (TextUtils.isEmpty(mFeatureType)) {
            mFeatureType = getFtDeviceInfoDeviceType();
        }
        if (TextUtils.isEmpty(mFeatureType)) {
            mFeatureType = "phone";
        }
        isInitFeatureType = true;
    }

    public static String getFeatureType() {
        if (!isInitFeatureType) {
            initFeatureType();
        }
        return mFeatureType;
    }

    /**
     * 获取当前的响应式状态：能从context中找到activity时按activity计算，否则按context计算
     * @param context 上下文
     */
    public static ResponsiveState getResponsiveStateByContext(Context context) {
        // A null context yields null; an Activity found anywhere in the wrapper chain takes the
        // richer Activity path.
        ResponsiveState mResponsiveState = null;
        if(context != null){
            Activity activityFromContext = getActivityFromContext(context);
            if(activityFromContext != null){
               mResponsiveState = getResponsiveState(activityFromContext);
            } else {
               mResponsiveState = calculateDeviceByContext(context);
            }
        }
        return mResponsiveState;
    }

    /**
     * Follows getBaseContext links through ContextWrapper layers until an Activity appears;
     * reaching a context that is not a wrapper (for example the base of an application or service
     * context) ends the loop with null.
     */
    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Reflection handles shared across calls by the three windowConfiguration helpers below; the
     * field is looked up once, and each helper caches its own method from the class of the first
     * object it reads.
     */
    private static Field windowConfigurationField;
    private static Method getWindowingModeMethod;
    /**
     * Reads the windowing mode from config's hidden windowConfiguration by reflection and compares
     * it with 106; if any reflective step throws, it falls back to searching the Activity's
     * configuration text, and returns false only when that also throws.
     */
    private static boolean isInVivoFreeform(Configuration config,Activity context) {
        // windowingMode 为 106 时表示自由窗口
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            Object windowConfig = windowConfigurationField.get(config);
            if (getWindowingModeMethod == null) {
                getWindowingModeMethod = windowConfig.getClass().getMethod("getWindowingMode");
            }
            int windowingMode = (int) getWindowingModeMethod.invoke(windowConfig);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("ResponsiveCalculate", "isWindowInFreeFormByTaskInfo, windowingMode: " + windowingMode);
            }
            return windowingMode == 106;
        } catch (Exception e) {
                VLogUtils.e("ResponsiveCalculate", "isWindowInFreeFormByTaskInfo error");
                try {
                    if (VLogUtils.sIsDebugOn) {
                        // In debug builds the fallback runs twice, once for the log line and once
                        // for the returned result.
                        VLogUtils.d("ResponsiveCalculate", "setInVivoFreeform == " + setInVivoFreeform(context) );
                    }
                    return setInVivoFreeform(context);
                } catch (Exception ex) {
                    VLogUtils.e("ResponsiveCalculate", "setInVivoFreeform error");
                return false;
            }

        }
    }
    /**
     * Searches the text of Configuration.toString for a windowing-mode marker, so the result
     * depends on the format of that string rather than on any API.
     */
    private static boolean setInVivoFreeform(Activity context) {
        Configuration config = context.getResources().getConfiguration();
        String configString = config.toString();
        return configString.contains("mWindowingMode=vivofreeform");
    }
    private static Method getWindowBounds;
    /**
     * Returns the window bounds from windowConfiguration through the cached getBounds method, or
     * null on any reflective failure; calculateDevice then falls back to Display sizes.
     */
    private static Rect getWindowConfiguration(Configuration config) {
        Rect windowConfiguration = null;
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            Object windowConfig = windowConfigurationField.get(config);
            if (getWindowBounds == null) {
                getWindowBounds = windowConfig.getClass().getMethod("getBounds");
            }
            windowConfiguration = (Rect) getWindowBounds.invoke(windowConfig);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("ResponsiveCalculate", "getWindowBounds success");
            }
        } catch (Exception e) {
            VLogUtils.e("ResponsiveCalculate", "getWindowBounds error");
        }
        return windowConfiguration;
    }
    private static Method getRotation;
    /**
     * Same reflective pattern for rotation; a failure yields 0, which callers cannot tell apart
     * from an unrotated screen.
     */
    private static int getWindowConfigurationRotation(Configuration config) {
        int rotation = 0;
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            Object windowConfig = windowConfigurationField.get(config);
            if (getRotation == null) {
                getRotation = windowConfig.getClass().getMethod("getRotation");
            }
            rotation = (int) getRotation.invoke(windowConfig);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("ResponsiveCalculate", "getRotation success");
            }
        } catch (Exception e) {
            VLogUtils.e("ResponsiveCalculate", "getRotation error");
        }
        return rotation;
    }
    /**
     * Variant for a Context without an Activity that takes rotation from windowConfiguration
     * instead of the Display and derives the window status from that rotation's orientation
     * through the three-argument calculateWindowStatus.
     */
    public static ResponsiveState calculateDeviceByContextWindow(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return null;
        }
        Point pointSize = new Point();
        display.getSize(pointSize);
        Point realSize = new Point();
        display.getRealSize(realSize);

        int proportion = 0;
        int rotation = getWindowConfigurationRotation(context.getResources().getConfiguration());
        switch (rotation) {
            case 0:
                // Rounded percentage of the real screen the app area covers: a getSize height of
                // 2200 over a real height of 2400 gives 91.67, plus 0.5 truncates to 92. Rotations
                // 1 and 3 use widths; any other value leaves 0.
                proportion = (int) (((1.0 * pointSize.y) * 100) / (1.0 * realSize.y) + 0.5);
                break;
            case 1:
            case 3:
                proportion = (int) (((1.0 * pointSize.x) * 100) / (1.0 * realSize.x) + 0.5);
                break;
            case 2:
                proportion = (int) (((1.0 * pointSize.y) * 100) / (1.0 * realSize.y) + 0.5);
                break;
        }
        int orientation = getOrientationByRotation(rotation);
        int windowStatus = calculateWindowStatus(display, context, orientation);

        ResponsiveState responsiveState = new ResponsiveState();

        // setWindowWidth stays last in the chain because it builds the grid layout from the height
        // and window status already stored on the state.
        responsiveState.setDisplay(display)
                .setProportion(proportion)
                .setRotation(rotation)
                .setOrientation(orientation)
                .setWindowHeight(pointSize.y)
                .setWindowStatus(windowStatus)
                .setDeviceType(getDeviceTypeByContext(context))
                .setWindowWidth(context,pointSize.x);
        return responsiveState;
    }
    /**
     * Display-only variant used when no Activity is reachable: rotation comes from
     * Display.getRotation, and there is no Activity to ask about multi-window mode.
     */
    public static ResponsiveState calculateDeviceByContext(Context context) {
        Display display = getDisplay(context);
        if (display == null) {
            return null;
        }
        Point pointSize = new Point();
        display.getSize(pointSize);
        Point realSize = new Point();
        display.getRealSize(realSize);

        int proportion = 0;
        int rotation = display.getRotation();
        switch (rotation) {
            case 0:
                proportion = (int) (((1.0 * pointSize.y) * 100) / (1.0 * realSize.y) + 0.5);
                break;
            case 1:
            case 3:
                proportion = (int) (((1.0 * pointSize.x) * 100) / (1.0 * realSize.x) + 0.5);
                break;
            case 2:
                proportion = (int) (((1.0 * pointSize.y) * 100) / (1.0 * realSize.y) + 0.5);
                break;
        }
        int orientation = getOrientationByRotation(rotation);
        // Status 0 is never 256, so setWindowWidth never turns on the freeform flag of the grid
        // layout on this path.
        int windowStatus = 0;

        ResponsiveState responsiveState = new ResponsiveState();

        responsiveState.setDisplay(display)
                .setProportion(proportion)
                .setRotation(rotation)
                .setOrientation(orientation)
                .setWindowHeight(pointSize.y)
                .setWindowStatus(windowStatus)
                .setDeviceType(getDeviceTypeByContext(context))
                .setWindowWidth(context,pointSize.x);

        return responsiveState;
    }
    /**
     * 获取activity当前的响应式状态
     * @param activity 当前的activity
     */
    public static ResponsiveState getResponsiveState(Activity activity) {
        ResponsiveState mResponsiveState = null;
        if(activity != null){
            mResponsiveState = calculateDevice(activity);
        }
        return mResponsiveState;
    }

    /**
     * Activity path: when the app targets an SDK below 35 it prefers the windowConfiguration
     * bounds for width and height; otherwise, or when those bounds are unavailable, it uses
     * Display.getSize.
     */
    public static ResponsiveState calculateDevice(Activity activity) {
        Display display = getDisplay(activity);
        if (display == null) {
            return null;
        }
        Point pointSize = new Point();
        display.getSize(pointSize);
        Point realSize = new Point();
        display.getRealSize(realSize);
        int windowWidth = 0;
        int windowHeight = 0;
        int targetSdkVersion = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
        // targetSdkVersion 35 及以上不使用 windowConfiguration 的窗口大小
        if (targetSdkVersion >= 35) {
            windowWidth = 0;
            windowHeight = 0;
        } else {
            Rect rect = getWindowConfiguration(activity.getResources().getConfiguration());
            if (rect != null) {
                windowWidth = rect.width();
                windowHeight = rect.height();
            }
        }
        int proportion = 0;
        int rotation = display.getRotation();
        switch (display.getRotation()) {
            case 0:
                proportion = (int) (((1.0 * (windowHeight == 0 ? pointSize.y : windowHeight)) * 100) / (1.0 * realSize.y) + 0.5);
                break;
            case 1:
            case 3:
                // Example: rotation 1 with a windowConfiguration width of 1200 on a real width of
                // 2400 gives 50.
                proportion = (int) (((1.0 * (windowWidth == 0 ? pointSize.x : windowWidth)) * 100) / (1.0 * realSize.x) + 0.5);
                break;
            case 2:
                proportion = (int) (((1.0 * (windowHeight == 0 ? pointSize.y : windowHeight)) * 100) / (1.0 * realSize.y) + 0.5);
                break;
        }

        // The status is computed first because the orientation here comes from the status code
        // rather than from rotation, and the device type depends on whether that status counts as
        // multi-window.
        int windowStatus = calculateWindowStatus(display, activity);
        int orientation = getOrientation(windowStatus);

        ResponsiveState responsiveState = new ResponsiveState();

        responsiveState.setDisplay(display)
                .setProportion(proportion)
                .setRotation(rotation)
                .setOrientation(orientation)
                .setWindowHeight(windowHeight == 0 ? pointSize.y : windowHeight)
                .setWindowStatus(windowStatus)
                .setDeviceType(getDeviceType(activity, isMultWindow(windowStatus)))
                .setWindowWidth(activity,windowWidth == 0 ? pointSize.x : windowWidth);

        return responsiveState;
    }

    /**
     * 计算目前的设备类型
     *
     * @param activity      计算的窗口
     * @param isMultWindows 是否多窗口
     * @return 计算后的设备类型
     */
    public static int getDeviceType(Activity activity, boolean isMultWindows) {
        String featureType = getFeatureType();
        switch (featureType) {
            case "foldable":
                if (activity != null) {
                    Configuration configuration = activity.getResources().getConfiguration();
                    if (configuration != null) {
                        int screenSize = configuration.screenLayout & 0x30;
                        if (isMultWindows) {
                            if (isFolderByDisplay(activity)) {
                                return 4;
                            } else {
                                return 8;
                            }
                        }
                        if (screenSize == 32) {
                            return 4;
                        } else if (screenSize == 16) {
                            return 8;
                        }
                    }
                }
                break;
            case "flip":
                return 16;
            case "tablet":
                return 2;
            default:
                break;
        }
        return 1;
    }

    /**
     * Context counterpart without the screenLayout step: a foldable is judged only by the
     * maximum-window aspect ratio, and a null context gives 1.
     */
    public static int getDeviceTypeByContext(Context context) {
        String featureType = getFeatureType();
        switch (featureType) {
            case "foldable":
                if (context != null) {
                    if (isFolderByDisplay(context)) {
                        return 4;
                    } else {
                        return 8;
                    }
                }
                break;
            case "flip":
                return 16;
            case "tablet":
                return 2;
            default:
                break;
        }
        return 1;
    }

    /**
     * 获取context对应的Display，获取失败时使用WindowManager的默认Display
     */
    public static Display getDisplay(Context context) {
        // Context.getDisplay throws for contexts not tied to a display; the fallback casts
        // getSystemService's result directly, so the context must provide WINDOW_SERVICE.
        try {
            // If getDisplay throws, or below Android 11 where it is missing, the default display of
            // the WindowManager is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return context.getDisplay();
            }
        } catch (Exception e) {
            VLogUtils.e("ResponsiveCalculate", "getDisplay error");
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * <p>根据最大窗口的宽高比判断是否是折叠屏</p>
     *
     * @return true：宽高比大于1.67 false：其他情况或获取失败
     */
    public static boolean isFolderByDisplay(Context context) {
        // getMaximumWindowMetrics exists only from Android 11; on older versions the call fails
        // and catching Throwable turns that into false.
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            android.graphics.Rect rect = windowManager.getMaximumWindowMetrics().getBounds();
            float screenHeight = rect.height();
            float screenWidth = rect.width();
            // In split layout the width is taken as rect.right instead of rect.width(); the two
            // differ only when the bounds do not start at x = 0.
            if (VGridDelegateUtils.isSplitLayout(context)) {
                screenWidth = rect.right;
            }
            // Longer side over shorter: bounds of 1080 by 2400 give 2.22, above 1.67, so true;
            // 1916 by 2160 give 1.13, so false.
            float percent = (screenHeight > screenWidth) ? screenHeight / screenWidth : screenWidth / screenHeight;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("ResponsiveCalculate", "screenHeight: " + screenHeight + "screenWidth：" + screenWidth);
            }
            return percent > 1.67f;
        } catch (Throwable e) {
            VLogUtils.e("ResponsiveCalculate", "isFolderByDisplay error");
        }
        return false;
    }

    /**
     * 根据横竖屏方向判断窗口状态
     *
     * @param display
     * @param context
     * @param orientation
     */
    public static int calculateWindowStatus(Display display, Context context, int orientation) {
        // Compares the context's DisplayMetrics with the real display size; null input returns 1
        // rather than failing.
        if (context == null || display == null) {
            return 1;
        }
        Rect pointViewRect = new Rect();
        Point pointA = new Point();
        display.getRealSize(pointA);
        pointViewRect.set(0, 0, pointA.x, pointA.y);

        Point pointB = new Point();
        display.getSize(pointB);
        Rect pointViewRectA = new Rect();
        pointViewRectA.set(0, 0, pointB.x, pointB.y);

        int mAbsHeight = pointViewRect.height();
        int mAbsWidth = pointViewRect.width();

        int windowHeight = context.getResources().getDisplayMetrics().heightPixels;
        int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("ResponsiveCalculate", "calculateResponsiveState mAbsHeight:" + mAbsHeight + ",mAbsWidth:" + mAbsWidth + ",windowHeight:" + windowHeight + ",windowWidth:" + windowWidth + ",displayHeight:" + pointViewRectA.height() + ",displayWidth:" + pointViewRectA.width() + ",orien=" + orientation);
        }
        // Freeform requires the window to be smaller than the real display in both directions and
        // the freeform setting to be on; a narrower window at full height still goes on to the
        // bands.
        if (windowWidth < mAbsWidth && windowHeight < mAbsHeight && isInFreeFormMode(context)) {
            return 256;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏形态，通过高度判断
            // Bands are (20,40], (40,55], (55,80) and everything else; for example, 1200 of 2400
            // is 50%, giving 4, while 2300 of 2400 is 95.8%, giving 1.
            float heightPercentage = ((float) windowHeight / (float) mAbsHeight) * 100F;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("ResponsiveCalculate", "PORTRAIT " + "heightPercentage=" + heightPercentage);
            }
            if (heightPercentage > 20 && heightPercentage <= 40) {
                return 8;
            } else if (heightPercentage > 40 && heightPercentage <= 55) {
                return 4;
            } else if (heightPercentage > 55 && heightPercentage < 80) {
                return 2;
            } else {
                return 1;
            }
        } else {                                            // 横屏形态，通过宽度判断
            // Same bands on the width share, mapped to 128, 64, 32 and 16; for example, 800 of
            // 2400 is 33.3%, giving 128.
            float widthPercentage = ((float) windowWidth / (float) mAbsWidth) * 100F;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("ResponsiveCalculate", "LANDSCAPE " + "widthPercentage=" + widthPercentage);
            }
            if (widthPercentage > 20 && widthPercentage <= 40) {
                return 128;
            } else if (widthPercentage > 40 && widthPercentage <= 55) {
                return 64;
            } else if (widthPercentage > 55 && widthPercentage < 80) {
                return 32;
            } else {
                return 16;
            }
        }
    }

    /**
     * 根据activity的窗口模式和大小判断窗口状态
     *
     * @param display
     * @param activity
     */
    public static int calculateWindowStatus(Display display, Activity activity) {
        // Checks run in order: freeform from the configuration, then a window outside multi-window
        // mode (1 or 16 by orientation only), then freeform from the window controller callback,
        // and finally the size bands.
        if (activity == null || display == null) {
            return 1;
        }

        Configuration config = activity.getResources().getConfiguration();
        if (isInVivoFreeform(config,activity)) {
            return 256;
        } else if (!activity.isInMultiWindowMode()) {
            int orientation = activity.getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 16;
        }
        if(isWindowModeFreeForm(activity)){
            return 256;
        } else {
            Rect pointViewRect = new Rect();
            Point pointA = new Point();
            display.getRealSize(pointA);
            pointViewRect.set(0, 0, pointA.x, pointA.y);

            Point pointB = new Point();
            display.getSize(pointB);
            Rect pointViewRectA = new Rect();
            pointViewRectA.set(0, 0, pointB.x, pointB.y);

            int mAbsHeight = pointViewRect.height();
            int mAbsWidth = pointViewRect.width();

            int windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
            int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("ResponsiveCalculate", "calculateResponsiveState mAbsHeight:" + mAbsHeight + ",mAbsWidth:" + mAbsWidth + ",windowHeight:" + windowHeight + ",windowWidth:" + windowWidth + ",displayHeight:" + pointViewRectA.height() + ",displayWidth:" + pointViewRectA.width() + ",responsive_6.1.0.7");
            }
            if(windowWidth < mAbsWidth && windowHeight < mAbsHeight && isInFreeFormMode(activity)){
                return 256;
            }
            // A width of at least 95% of the real width (for example 1026 of 1080) is banded by
            // height, and anything narrower by width. A share outside every band still returns 4
            // or 64 because the activity is in multi-window mode on this path.
            if (windowWidth == mAbsWidth || windowWidth >= mAbsWidth * 0.95) { // 宽度接近全屏，通过高度判断
                float heightPercentage = ((float) windowHeight / (float) mAbsHeight) * 100F;
                if (heightPercentage > 20 && heightPercentage <= 40) {
                    return 8;
                } else if (heightPercentage > 40 && heightPercentage <= 55) {
                    return 4;
                } else if (heightPercentage > 55 && heightPercentage < 80) {
                    return 2;
                } else if (activity.isInMultiWindowMode()) {
                    return 4;
                }
            } else {                                            // 否则通过宽度判断
                float widthPercentage = ((float) windowWidth / (float) mAbsWidth) * 100F;
                if (widthPercentage > 20 && widthPercentage <= 40) {
                    return 128;
                } else if (widthPercentage > 40 && widthPercentage <= 55) {
                    return 64;
                } else if (widthPercentage > 55 && widthPercentage < 80) {
                    return 32;
                } else if (activity.isInMultiWindowMode()) {
                    return 64;
                }
            }
        }
        return 1;
    }

    /**
     * Name of a system settings key read as an integer; only 1 counts as on, and a missing key
     * defaults to 0.
     */
    private static final String CONTENT_MODE = "smartmultiwindow_freeform";
    //判断是否在系统设置中开启了自由窗口
    public static boolean isInFreeFormMode(Context context){
        // Any exception, including one caused by a null context, reads as false.
        try {
            int freeMode = Settings.System.getInt(context.getContentResolver(), CONTENT_MODE, 0);
            return freeMode == 1 ? true : false;
        } catch (Exception e) {}
        return false;
    }

    /**
     * 通过反射获取activity 是否是自由窗口<br>
     * @param activity 展示的activity
     * @return true: 是自由窗口（胶囊），false:非自由窗口(胶囊)
     */
    public static boolean isWindowModeFreeForm(Activity activity) {
        // Finds getWindowControllerCallback among the methods declared by the superclass of the
        // Window's runtime class and invokes it. It then searches the callback's class hierarchy
        // for a freeform query by name and returns its boolean result. A missing method, a null
        // callback or any exception gives false, and when several declared methods share the name,
        // the last one listed is used.
        if(activity != null){
            Window activityWin = activity.getWindow();
            try {
                Method regManager = null;
                Class<?> superClass = activityWin.getClass().getSuperclass();
                if (superClass != null) {
                    for (Method method : superClass.getDeclaredMethods()) {
                        if (method != null) {
                            if("getWindowControllerCallback".equals(method.getName())) {
                                regManager = method;
                            }
                        }
                    }
                }
                if (regManager == null) {
                    VLogUtils.e("ResponsiveCalculate", "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                } else {
                    Object callback =  regManager.invoke(activityWin);
                    if(callback != null){
                        Method freeformMethod = null;
                        for (Class<?> cls = callback.getClass(); cls != null && freeformMethod == null; cls = cls.getSuperclass()) {
                            for (Method method : cls.getDeclaredMethods())  {
                                if(method != null){
                                    if("isInVivoFreeformMode".equals(method.getName())) {
                                        freeformMethod = method;
                                    }
                                }
                            }
                        }
                        if (freeformMethod != null) {
                            return (boolean) freeformMethod.invoke(callback);
                        }
                    }
                }
            } catch (Exception e) {
                VLogUtils.e("ResponsiveCalculate", "<isWindowModeFreeForm> registerActivityObserver-error");
            }
        }
        return false;
    }

    /**
     * 通过反射获取FtDeviceInfo类中的DeviceType信息<br>
     * 若反射出错,返回空字符串<br>
     *
     * @return 返回设备类型DeviceType
     *
     * @hide
     */
    public static String getFtDeviceInfoDeviceType() {
        // Calls getDeviceType on a newly built instance, so the class must be instantiable through
        // a no-argument constructor; any failure ends at the empty string below.
        try {
            Class<?> ftDeviceInfoClass = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceTypeMethod = ftDeviceInfoClass.getDeclaredMethod("getDeviceType");
            return (String) getDeviceTypeMethod.invoke(ftDeviceInfoClass.newInstance());
        } catch (Throwable e) {
            // 捕获Throwable，避免类或方法不存在时崩溃
        }
        return "";
    }

    /**
     * 通过反射获取系统参数"ro.vivo.device.type"<br>
     * 若反射出错,返回空字符串<br>
     *
     * @return 返回设备类型DeviceType
     *
     * @hide
     */
    public static String getSystemPropertiesDeviceType() {
        // Invokes SystemProperties.get(String), a static method, so the receiver argument is
        // ignored; any failure keeps the initial empty string, and initFeatureType then moves to
        // the next source.
        String device = "";
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method get = SystemProperties.getDeclaredMethod("get", typeArgs);
            device = (String) get.invoke(SystemProperties, "ro.vivo.device.type");
        } catch (Throwable e) {
            // 捕获Throwable，避免类或方法不存在时崩溃
        }
        return device;
    }

    public static int getOrientation(int windowStatus) {
        // Orientation comes from the status code: 1, 2, 4, 8 and 15 are portrait, and every other
        // value, including 256 and 0, is landscape, so a freeform window is reported as landscape
        // whatever its shape.
        return windowStatus == 1
                || windowStatus == 2
                || windowStatus == 4
                || windowStatus == 8
                || windowStatus == 15
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getOrientationByRotation(int rotation) {
        // Rotations 0 and 2 map to portrait, and 1, 3 and any other value to landscape.
        return rotation == 0 || rotation == 2
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isMultWindow(int windowStatus) {
        // True only for 2, 4, 8, 32, 64, 128 and 256; 1, 16 and unlisted values such as 0 are
        // false. This decides the foldable multi-window branch of getDeviceType.
        return windowStatus == 2
                || windowStatus == 4
                || windowStatus == 8
                || windowStatus == 32
                || windowStatus == 64
                || windowStatus == 128
                || windowStatus == 256;
    }

}
