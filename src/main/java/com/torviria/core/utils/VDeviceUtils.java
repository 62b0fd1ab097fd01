/*
 * Answers device and platform questions and caches answers in static fields. The device form
 * factor comes from one reflective call whose result string is compared against tablet, foldable
 * and flip. The RAM-less screen flag and the custom desktop mode come from reflective calls on
 * platform classes that may not exist, and failures are logged and treated as false. Screen size
 * and display lookup read the Context's WindowManager.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public abstract class VDeviceUtils {

    public static String FLAVOR_OVERSEAS = "EX"; //海外的值为 EX

    /**
     * Empty until the first checkDevices call stores the reflected type, or unknown when that call
     * returned null.
     */
    private static String devicesType;
    private static Boolean isOverseas;

    private static boolean isRamLessScreen = false;
    private static boolean isRamLessFeatureSupportInit = false;
    private static Method isRamLessFeatureSupportMethod;

    public static boolean isPad() {
        return checkDevices("tablet");
    }

    public static boolean isFold() {
        return checkDevices("foldable");
    }

    public static boolean isFlip() {
        return checkDevices("flip");
    }

    private static boolean checkDevices(String devicesTypes) {
        // Once unknown is cached, every form-factor query is false without another reflective
        // call.
        if (VStringUtils.equalNoNull(devicesType, "unknown")) {
            return false;
        }
        if (VStringUtils.isEmpty(devicesType)) {
            Object get = VReflectionUtils.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType", new Class[0], new Object[0]);
            devicesType = null == get ? "unknown" : "" + get;
        }
        return VStringUtils.equalNoNull(devicesTypes, devicesType);
    }

    public static boolean isFlipFold(Context context) {
        if (!isFlip()) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int displayId = windowManager.getDefaultDisplay().getDisplayId();
        // True only on flip devices whose default display has id 1. The context must be non-null.
        return displayId == 1;
    }

    public static boolean isCommonPhone() {
        // A device with no recognised type counts as a common phone.
        return !isPad() && !isFold() && !isFlip();
    }

    public static boolean isVivoPhone() {
        // getBrand returns Build.BRAND, which is lowercased here and matched against three fixed
        // brand names.
        final String brand = VDeviceUtils.getBrand().toLowerCase();
        return "vivo".equals(brand) || "iqoo".equals(brand) || "jovi".equals(brand);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static boolean isRamLessScreen() {
        // isRamLessFeatureSupportInit is set only after a successful reflective call. A failure
        // leaves it false, returns the current flag and retries the lookup next time, and the
        // Method stays cached across retries.
        if (isRamLessFeatureSupportInit) {
            return isRamLessScreen;
        } else {
                try {
                    Class clazz = Class.forName("android.util.FtFeature");
                    if (isRamLessFeatureSupportMethod == null) {
                        isRamLessFeatureSupportMethod = clazz.getDeclaredMethod("isFeatureSupport", String.class);
                        isRamLessFeatureSupportMethod.setAccessible(true);
                    }
                    isRamLessScreen = (boolean) isRamLessFeatureSupportMethod.invoke(null, "vivo.software.ramless.char");
                    isRamLessFeatureSupportInit = true;
                } catch (Exception e) {
                    VLogUtils.e("isFeatureSupport failed: "+e.toString());
                }
                return isRamLessScreen;
        }
    }

    public static boolean isAarOverSeas() {
        // Computed once from a fixed flavour string and cached, so a later change to
        // FLAVOR_OVERSEAS does not alter the cached answer.
        if(isOverseas == null) {
            isOverseas = isAarOverSeas("Demestic");
        }
        return isOverseas;
    }

    public static boolean isAarOverSeasMergeRom(float androidVersion) {
        return VReflectionUtils.isOverSeas() && androidVersion <= 6.0;
    }

    public static boolean isAarOverSeas(String flavor) {
        return VStringUtils.equalNoNull(FLAVOR_OVERSEAS, flavor);
    }

    private static Method sIsCustomDesktopModeById;
    private static Class sVivoCastAppManager;

    /**
     * 是否是定制的桌面模式
     */
    public static boolean isCustomDesktopMode(Context context) {
        boolean iscustom = false;

        // The reflective query runs only when VRomVersionUtils.isDomesticStyle16 is true;
        // otherwise the result is false. The Class and Method are cached in statics, and any
        // Throwable, including a missing class, leaves the result false.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            try {
                final Display display = VDeviceUtils.getDisplay(context);
                if (null != display) {
                    if(sVivoCastAppManager == null) {
                        sVivoCastAppManager = Class.forName("vivo.app.vivocast.VivoCastAppManager");
                    }
                    if (sIsCustomDesktopModeById == null) {
                        sIsCustomDesktopModeById = sVivoCastAppManager.getMethod("isCustomDesktopModeById", int.class);
                    }
                    sIsCustomDesktopModeById.setAccessible(true);
                    iscustom = (boolean) sIsCustomDesktopModeById.invoke(null, display.getDisplayId());
                }
            } catch (Throwable e) {
                if(VLogUtils.sIsDebugOn) {
                VLogUtils.d("VDeviceUtils", "isCustomDesktopModeById error , " + e.getMessage());
                }
            }
        }

        if(VLogUtils.sIsDebugOn) {
        VLogUtils.d("VDeviceUtils", "isCustomDesktopMode=" + iscustom);
        }
        return iscustom;
    }

    /**
     * Android 版本兼容mDisplay
     */
    public static Display getDisplay(Context context) {
        try {
            // From Android R the Context's own display is used. On a Context without one,
            // getDisplay throws, and the catch falls back to the WindowManager's default display,
            // as older versions do.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return context.getDisplay();
            }
        } catch (Exception e) {
            VLogUtils.e("VDeviceUtils", "getDisplay error");
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
