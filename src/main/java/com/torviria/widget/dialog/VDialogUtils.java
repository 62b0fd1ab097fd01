/*
 * Static helpers that let the dialog widgets adapt to the device, system version, theme, window
 * mode and view tree. Several answers come from hidden framework members reached by reflection, so
 * every such probe catches its own exceptions and falls back to false, -1 or a default. Costly
 * lookups are cached in static fields on first call, so later calls skip the lookup. The corner
 * radius path combines the version checks with the system fillet settings. The touch helpers
 * recurse through a view hierarchy to find text editors.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 用于处理一些特殊逻辑
 */
public abstract class VDialogUtils {

    /**
     * 默认开启泄漏工具检测
     */
    private static boolean leakToolCheckEnabled = true;

    /**
     * Read through isAutoUpdateNightMode; starts false, so views that gate configuration handling
     * on it skip that handling by default.
     */
    private static boolean autoUpdateNightMode = false;

    /**
     * Both values start at -1 and are only returned by the getters below.
     */
    private static int sSelectionType = -1;
    private static int sNightMode = -1;

    public static int getSelectionType() {
        return sSelectionType;
    }

    public static int getDialogNightMode() {
        return sNightMode;
    }

    /**
     * 是否设置过 forceDarkAllowed
     */
    private static boolean isForceDarkAllowedSet;
    /**
     * 深色模式，是否允许强制深色效果
     */
    private static boolean isForceDarkAllowed = true;

    /**
     * Reports whether the force-dark flag has been assigned, so callers can tell the default of
     * true from a chosen value.
     */
    public static boolean isForceDarkAllowedSet() {
        return isForceDarkAllowedSet;
    }

    public static boolean getForceDarkAllowed() {
        return isForceDarkAllowed;
    }

    /**
     * Cache for isApplyGlobalTheme; the Init flag marks that the value has been computed.
     */
    private static boolean isApplyGlobalThemeInit;
    private static boolean isApplyGlobalTheme;

    /**
     * Clears only the init flag, so the next isApplyGlobalTheme call queries VGlobalThemeUtils
     * again.
     */
    public static void resetApplyGlobalTheme() {
        isApplyGlobalThemeInit = false;
    }

    /**
     * Queries VGlobalThemeUtils once and then returns the cached answer until
     * resetApplyGlobalTheme is called.
     */
    public static boolean isApplyGlobalTheme(Context context) {
        if (!isApplyGlobalThemeInit) {
            isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
            isApplyGlobalThemeInit = true;
        }
        return isApplyGlobalTheme;
    }

    public static boolean isAutoUpdateNightMode() {
        return autoUpdateNightMode;
    }

    public static boolean isLeakToolCheckEnable() {
        return leakToolCheckEnabled;
    }

    /**
     * getMethod also finds public inherited methods; on views without setSpringEffect the call
     * only logs and changes nothing.
     */
    public static void setViewSpringEffect(View view, boolean enable) {
        try {
            Method declaredMethod = view.getClass().getMethod("setSpringEffect", boolean.class);
            declaredMethod.invoke(view, enable);
        }catch (Exception e){
            VLogUtils.d("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    public static void setViewEdgeEffect(View view, boolean enable) {
        try {
            Method declaredMethod = view.getClass().getMethod("setEdgeEffect", boolean.class);
            declaredMethod.invoke(view, enable);
        }catch (Exception e){
            VLogUtils.d("VDialogUtils reflect error: " + e.getMessage());
        }
    }

    /**
     * dialog 动画是否支持跟随窗口移动动画
     */
    private static boolean sSupportWindowLiquidAnimInit = false;
    /**
     * Both fields are filled by the first isSupportWindowLiquidAnimation call and reused
     * afterwards.
     */
    private static boolean sSupportWindowLiquidAnim = false;

    public static boolean isSupportWindowLiquidAnimation() {
        if (sSupportWindowLiquidAnimInit) {
            return sSupportWindowLiquidAnim;
        }
        // The flag is set before probing, so a failed probe is cached as false and not retried.
        sSupportWindowLiquidAnimInit = true;
        try {
            View.class.getMethod("createRootWindowAnimationLeash");
            sSupportWindowLiquidAnim = true;
        } catch (NoSuchMethodException ex) {
            VLogUtils.d("VDialogUtils", "isSupportWindowLiquidAnimation: " + "framework not support, " + ex.getMessage());
            sSupportWindowLiquidAnim = false;
        }
        return sSupportWindowLiquidAnim;
    }

    private static boolean sSupportVSpringInterpolatorInit = false;
    private static boolean sSupportVSpringInterpolator = false;

    /**
     * Same one-time probe-and-cache pattern as isSupportWindowLiquidAnimation.
     */
    public static boolean isSupportVSpringInterpolator() {
        if (sSupportVSpringInterpolatorInit) {
            return sSupportVSpringInterpolator;
        }
        sSupportVSpringInterpolatorInit = true;
        try {
            Class<?> clazz = Class.forName("android.view.animation.VSpringInterpolator");
            // A class of the same name bundled with the app would come from a loader that has a
            // parent and so would not count as supported.
            ClassLoader classLoader = clazz.getClassLoader();
            // The BootClassLoader has no parent
            sSupportVSpringInterpolator = classLoader != null && classLoader.getParent() == null;
        } catch (ClassNotFoundException ex) {
            VLogUtils.d("VDialogUtils", "isSupportVSpringInterpolator: " + "not found, " + ex.getMessage());
            sSupportVSpringInterpolator = false;
        }
        return sSupportVSpringInterpolator;
    }

    /**
     * Chooses the dialog corner radius in pixels from the version checks and system fillet
     * settings; AllowScaleLevel is only used on the version 14 or later path, where it caps the
     * fillet level.
     */
    public static int getDialogCornerRadius(Context context, int AllowScaleLevel) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
        if (!VDialogUtils.isOverseas()) {
            if (VDialogUtils.isUpperOriginOs5(context)) {
                // From the version 15 check on, the radius comes straight from the theme utility
                // and the dimension read above is discarded.
                return VThemeIconUtils.getFilletByStyle(context, 103, VThemeIconUtils.getFollowSystemFillet());
            } else {
                if (VThemeIconUtils.getFollowSystemFillet()) {
                    if (VRomVersionUtils.getMergedRomVersion(context) >= 14) {
                        int filletOS4Level = VThemeIconUtils.getSystemFilletLevel();
                        // A fillet level of -1 falls back to the level_2 dimension; any other
                        // level goes through getCornerRadiusOS4.
                        radius = filletOS4Level == -1 ? context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0) : getCornerRadiusOS4(context, filletOS4Level, AllowScaleLevel);
                    } else if (VRomVersionUtils.getMergedRomVersion(context) >= 13) {
                        int level = VThemeIconUtils.getSystemFilletLevel();
                        // For versions 13 up to 14: a non-zero level gives the rom13_5 dimension;
                        // level 0 uses the system fillet value unless it is -1, in which case the
                        // initial radius stays.
                        radius = level != 0 ?
                                context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5)
                                : (VThemeIconUtils.getSystemFillet() != -1) ? VThemeIconUtils.getSystemFillet() : radius;
                    }
                }
            }
        } else if (VDialogUtils.isUpperVos7(context)) {
            // isOverseas compares two different string constants, so it returns false and the
            // branches from here on are not reached with the code as shown.
            radius = VThemeIconUtils.getFilletByStyle(context, 103, VThemeIconUtils.getFollowSystemFillet());
        } else if (VDialogUtils.isVos6(context)) {
            radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_fos15);
        } else {
            radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_fos);
        }
        return radius;
    }

    /**
     * Maps fillet levels 0 to 3 onto the level_1 to level_4 dimensions; levels outside that range
     * keep the level_2 default.
     */
    private static int getCornerRadiusOS4(Context context, int level, int AllowScaleLevel) {
        int radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
        switch (level) {
            case 0:
                radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_1_rom14_0);
                break;
            case 1:
                radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                // Any level above AllowScaleLevel recurses one level down until it reaches the
                // cap. Example: level 3 with AllowScaleLevel 1 goes 3, 2, 1 and returns the
                // level_2 dimension; with AllowScaleLevel -1 it ends at level 0.
                if(level > AllowScaleLevel){
                    radius = getCornerRadiusOS4(context,level -1, AllowScaleLevel);
                }
                break;
            case 2:
                radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_3_rom14_0);
                if(level > AllowScaleLevel){
                    radius = getCornerRadiusOS4(context,level -1, AllowScaleLevel);
                }
                break;
            case 3:
                radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_4_rom14_0);
                if(level > AllowScaleLevel){
                    radius = getCornerRadiusOS4(context,level -1, AllowScaleLevel);
                }
                break;
        }
        return radius;
    }

    /**
     * 判断是否是手机是否开启了 TalkBack 功能。
     */
    public static boolean isTalkBackOpen(Context context) {
        AccessibilityManager accessibilityManager = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Both the accessibility service and touch exploration must be on; a missing manager
        // counts as off.
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    // 外屏判断
    public static boolean isFlipOutsideScreen(Context context) {
        // True only on a flip device whose first listed display has id 1 and whose configuration
        // reports a small screen layout; any exception gives false.
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            if (VDeviceUtils.isFlip()) {
                // 0默认屏幕0 1外屏
                Display display = displayManager.getDisplays(null)[0];
                // Only the first entry of getDisplays is checked.
                if (display.getDisplayId() == 1) {
                    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // 折叠屏副屏判断
    public static boolean isFoldSecondaryScreen(Context context) {
        // Reads the hidden DisplayInfo.uniqueId of the default display by reflection; only fold
        // devices are checked, and any reflection failure returns false.
        try {
            if (VDeviceUtils.isFold()) {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                Display defaultDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
                Field mDisplayInfoField = defaultDisplay.getClass().getDeclaredField("mDisplayInfo");
                mDisplayInfoField.setAccessible(true);
                Object mDisplayInfo = mDisplayInfoField.get(defaultDisplay);
                Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
                Field uniqueIdField = displayInfoClass.getDeclaredField("uniqueId");
                uniqueIdField.setAccessible(true);
                String uniqueId = (String) uniqueIdField.get(mDisplayInfo);
                // Any value other than "local:secondary", including null, makes the method return
                // true.
                boolean isFoldMainScreen = "local:secondary".equals(uniqueId);
                return !isFoldMainScreen;
            } else {
                return false;
            }
        } catch (Exception exception) {
            return false;
        }
    }

    // 获取分屏模式
    public static int getDockSide(Context context) {
        // Returns -1 when the global setting is absent or cannot be read.
        try {
            return Settings.Global.getInt(context.getContentResolver(), "multiwindow_dock_side", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    // freeform 判断
    public static boolean isInFreeFormMode(Context context) {
        // Reads the windowing mode from the hidden windowConfiguration of the current resources
        // configuration.
        try {
            Field windowConfigurationField = Configuration.class.getField("windowConfiguration");
            // 以下两句不是必须的，不要将私有成员变量无法访问理解为“无法获得”
            windowConfigurationField.setAccessible(true);
            Object objRcefConfig = windowConfigurationField.get(context.getResources().getConfiguration());

            int windowingMode = (int) objRcefConfig.getClass().getMethod("getWindowingMode").invoke(objRcefConfig);

            VLogUtils.i("VDialogUtils", "isWindowInFreeFormByTaskInfo, windowingMode: " + windowingMode);

            // Only mode 106 counts; every other mode and every reflection failure returns false.
            if (windowingMode == 106) {
                return true;
            }
        } catch (Exception ex) {
            VLogUtils.e("VDialogUtils", "Reflect failed, " + ex);
        }
        return false;
    }

    // 当前触控事件是否落点在输入框
    public static boolean isTouchOnEditText(MotionEvent event, View layout) {
        // Walks the view tree depth-first and returns true once a visible text editor's bounds
        // contain the event point; a hidden view stops the search for its whole subtree.
        if (event == null || layout == null) {
            return false;
        }

        if (layout.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (layout.onCheckIsTextEditor()) {
            int[] location = new int[2];
            // The view position is taken in window coordinates and compared with the event's
            // getX/getY.
            layout.getLocationInWindow(location);

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Bounds are inclusive on both edges. Example: location (100, 200) and width 50 accept
            // x from 100 to 150.
            if ((x >= location[0] && x <= location[0] + layout.getWidth()) && (y >= location[1] && y <= location[1] + layout.getHeight())) {
                return true;
            } else {
                return false;
            }
        }

        // A text editor view returns above without looking at children; only non-editor groups are
        // searched further.
        if (layout instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) layout;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (isTouchOnEditText(event, viewGroup.getChildAt(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    // 判断是否有输入框Focus弹软键盘
    public static boolean hasInputView(View layout) {
        // Unlike isTouchOnEditText, visibility is not checked, so hidden editors also count.
        if (layout == null) {
            return false;
        }

        if (layout.onCheckIsTextEditor()) {
            return true;
        }

        if (layout instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) layout;
            // Children are visited from last to first; the result is the same, only the visiting
            // order changes.
            for (int i = viewGroup.getChildCount(); i > 0; i--) {
                if (hasInputView(viewGroup.getChildAt(i - 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cache for isSpecialModel, filled once the property has been read without error.
     */
    private static boolean isSpecialModel = false;
    private static boolean isModelInit = false;

    // 是否是部分机型
    public static boolean isSpecialModel() {
        if (!isModelInit) {
            try {
                // An empty property splits into one empty string, giving false, which is then
                // cached.
                String productVersion = VSystemPropertiesUtils.get("ro.vivo.product.version", "");
                String[] splitStr = productVersion.split("_");
                isSpecialModel = splitStr[0].contains("2236");
                isModelInit = true;
            } catch (Exception e) {
                // On failure the init flag stays unset, so the next call reads the property again.
                return false;
            }
        }
        return isSpecialModel;
    }

    // 获取Display
    public static Display getDisplay(Context context) {
        // Before API level R the default display of the WindowManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
        Display display;
        try {
            // Context.getDisplay throws on contexts not tied to a display, hence the fallback to
            // the default display.
            display = context.getDisplay();
        } catch (Exception e) {
            VLogUtils.e("VDialogUtils", "getDisplay error");
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }
        return display;
    }

    /**
     * Class and method handles cached after the first successful lookup so reflection runs once.
     */
    private static Class sVivoCastAppManager;
    private static Method sIsCustomDesktopModeById;

    /**
     * 当前显示屏是否处于自定义桌面模式
     */
    public static boolean isCustomDeskModeDisplay(Context context) {
        boolean isCustomDesktopMode = false;
        try{
            Display display = getDisplay(context);
            if(display != null){
                // A missing class or method throws into the handler below, leaving the result
                // false, and the lookup is tried again on the next call.
                if(sVivoCastAppManager == null){
                    sVivoCastAppManager = Class.forName("vivo.app.vivocast.VivoCastAppManager");
                }
                if(sIsCustomDesktopModeById == null){
                    sIsCustomDesktopModeById = sVivoCastAppManager.getMethod("isCustomDesktopModeById", int.class);
                }
                sIsCustomDesktopModeById.setAccessible(true);
                // Invoked as a static method with the current display id.
                isCustomDesktopMode = (boolean) sIsCustomDesktopModeById.invoke(null, display.getDisplayId());
            }
        }catch (Throwable throwable){
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d("VDialogUtils", "isCustomDesktopModeById error , " + throwable.getMessage());
            }
        }
        if(VLogUtils.sIsDebugOn){
            VLogUtils.d("VDialogUtils", "isCustomDesktopMode=" + isCustomDesktopMode);
        }
        return isCustomDesktopMode;
    }

    /**
     * Compares two constant strings that differ, so the result is always false.
     */
    public static boolean isOverseas(){
        return "overseas".equals("demestic");
    }

    public static boolean isDomestic(){
        return !isOverseas();
    }

    /**
     * True on the domestic path, or for the overseas version 7 check.
     */
    public static boolean isDomesticStyle(Context context){
        return isDomestic() || isUpperVos7(context);
    }
    /**
     * True when either the domestic version 16 check or the overseas version 7 check passes.
     */
    public static boolean is6oStyle(Context context){
        return isUpperOriginOs6(context) || isUpperVos7(context);
    }
    /**
     * Unlike the other domestic checks, a failed device check returns false here.
     */
    public static boolean isUpperOriginOs7(Context context) {
        if(isOverseas()){
            return false;
        }
        if(!VDeviceUtils.isVivoPhone()){
            return false;
        }
        return VRomVersionUtils.getMergedRomVersion(context) >= 17;
    }
    /**
     * Overseas only; a failed device check returns true; otherwise the version must equal 6
     * exactly and the OS name must be "vos", ignoring case.
     */
    public static boolean isVos6(Context context) {
        if(!isOverseas()){
            return false;
        }
        if(!VDeviceUtils.isVivoPhone()){
            return  true;
        }
        // The version is compared as a float, so a merged version such as 6.5 fails the equality
        // test.
        float currentRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        String osName = VRomVersionUtils.getCurrentOsName();
        return currentRomVersion == 6 && "vos".equalsIgnoreCase(osName);
    }

    /**
     * Same as isUpperVos7 with a minimum of 8, except that a failed device check returns false.
     */
    public static boolean isUpperVos8(Context context) {
        if(!isOverseas()){
            return false;
        }
        if(!VDeviceUtils.isVivoPhone()){
            return  false;
        }
        float currentRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        String osName = VRomVersionUtils.getCurrentOsName();
        return currentRomVersion >= 8 && "vos".equalsIgnoreCase(osName);
    }

    /**
     * Overseas only; a failed device check returns true; otherwise the version must be at least 7
     * with OS name "vos".
     */
    public static boolean isUpperVos7(Context context) {
        if(!isOverseas()){
            return false;
        }
        if(!VDeviceUtils.isVivoPhone()){
            return  true;
        }
        float currentRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        String osName = VRomVersionUtils.getCurrentOsName();
        return currentRomVersion >= 7 && "vos".equalsIgnoreCase(osName);
    }

    /**
     * Same pattern as isUpperVos7 with a minimum version of 6.
     */
    public static boolean isUpperVos6(Context context) {
        if(!isOverseas()){
            return false;
        }
        if(!VDeviceUtils.isVivoPhone()){
            return  true;
        }
        float currentRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        String osName = VRomVersionUtils.getCurrentOsName();
        return currentRomVersion >= 6 && "vos".equalsIgnoreCase(osName);
    }

    /**
     * Domestic only; a failed device check returns true; otherwise the merged version must be at
     * least 14.
     */
    public static boolean isUpperOriginOS4(Context context) {
        if(isOverseas()){
            return false;
        }
        if(!VDeviceUtils.isVivoPhone()){
            return  true;
        }
        return VRomVersionUtils.getMergedRomVersion(context) >= 14;
    }

    public static boolean isUpperOriginOs5(Context context) {
        if(isOverseas()){
            return false;
        }
        if(!VDeviceUtils.isVivoPhone()){
            return  true;
        }
        return VRomVersionUtils.getMergedRomVersion(context) >= 15;
    }

    public static boolean isUpperOriginOs6(Context context) {
        if(isOverseas()){
            return false;
        }
        if(!VDeviceUtils.isVivoPhone()){
            return  true;
        }
        return VRomVersionUtils.getMergedRomVersion(context) >= 16;
    }

    /**
     * Converted once when the class loads, so later density changes are not reflected.
     */
    private static int sContentMinScrollHeight = VResUtils.dp2Px(150);
    public static int getContentMinScrollHeight() {
        return sContentMinScrollHeight;
    }

    /**
     * 大屏（折叠屏展开和平板）是否是多窗的分屏模式，如果是才会进行特定布局处理
     */
    private static Method sIsEmbeddingMethod = null;
    /**
     * Reflection handles cached across calls; each is looked up only while still null.
     */
    private static Method sGetWindowingMode = null;
    private static Method sInSplitScreenMode = null;
    private static Field sWindowConfiguration = null;

    /**
     * Returns true for embedded multi-window layouts other than those the hidden inSplitScreenMode
     * check marks as split in mode 6; fold devices in freeform mode return false at once.
     */
    public static boolean isSplitLayout(Context context) {
        boolean result = false;
        if (VDeviceUtils.isFold() && isInFreeFormMode(context)) {
            return false;
        }
        try {
            // windowConfiguration is a hidden public field, so getField finds it.
            Class configurationClass = Class.forName("android.content.res.Configuration");

            if (sWindowConfiguration == null) {
                // 1. 通过反射获取 Configuration 对象和 windowConfiguration 字段
                sWindowConfiguration = configurationClass.getField("windowConfiguration");
            }
            // 2. 获取 Configuration 的 windowConfiguration 字段的引用
            Object windowConfiguration = sWindowConfiguration.get(context.getResources().getConfiguration());

            // 3. 通过反射获取 WindowConfiguration 的 isEmbedding() 方法，并将其设置为可访问的方法
            Class windowConfigurationClass = windowConfiguration.getClass();
            if (sIsEmbeddingMethod == null) {
                sIsEmbeddingMethod = windowConfigurationClass.getDeclaredMethod("isEmbedding");
                sIsEmbeddingMethod.setAccessible(true);
            }

            if (sGetWindowingMode == null) {
                sGetWindowingMode = windowConfigurationClass.getDeclaredMethod("getWindowingMode");
                sGetWindowingMode.setAccessible(true);
            }

            // inSplitScreenMode may be missing; that case is handled separately so the other
            // handles remain usable.
            try {
                if (sInSplitScreenMode == null) {
                    sInSplitScreenMode = windowConfigurationClass.getDeclaredMethod("inSplitScreenMode");
                    sInSplitScreenMode.setAccessible(true);
                }
            } catch (Exception e) {
                // Without inSplitScreenMode, an embedded window in a mode other than 1 or 6 counts
                // as split.
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e("VDialogUtils", "inSplitScreenMode error: ", e);
                }
                // 如果 WindowConfiguration 是嵌入的，则认为当前处于多窗模式
                if ((boolean) sIsEmbeddingMethod.invoke(windowConfiguration) && ((int) sGetWindowingMode.invoke(windowConfiguration) != 1)
                    && ((int) sGetWindowingMode.invoke(windowConfiguration) != 6)) {
                    // The later invoke on the still-null sInSplitScreenMode then throws into the
                    // outer handler, so this value is what the method returns.
                    result = true;
                }
            }

            // 如果 WindowConfiguration 是嵌入的，则认为当前处于分屏模式
            if ((boolean) sIsEmbeddingMethod.invoke(windowConfiguration) && ((int) sGetWindowingMode.invoke(windowConfiguration)) != 1) {
                // 如果 WindowConfiguration 是 in-split-screen 模式，则认为当前处于分屏模式
                if ((boolean) sInSplitScreenMode.invoke(windowConfiguration) && ((int) sGetWindowingMode.invoke(windowConfiguration) == 6)) {
                    // WINDOWING_MODE_MULTI_WINDOW = 6
                    result = false;
                } else {
                    // An embedded window in a mode other than 1 is split unless inSplitScreenMode
                    // is true and the mode is 6.
                    result = true;
                }
            }
        } catch (Exception ex) {
            // Any failure here returns whatever result held when the exception was thrown, false
            // unless set above.
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("VDialogUtils", "isSplitLayout error: ", ex);
            }
        }
        return result;
    }
}
