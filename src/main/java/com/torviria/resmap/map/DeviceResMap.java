/*
 * Supplies a device-specific suffix that BaseResMapHelper appends to resource names, so folds for
 * which isFoldSecondaryScreen holds, flips on their small outer display, and pads pick resources
 * named with _4_fold, _4_flip or _4_pad. get keeps one shared instance and rebuilds it whenever
 * the suffix computed for the given context differs from the cached one. Building an instance also
 * refreshes night-mode, global-theme and system-color flags in ViewAttrConstant.
 */
package com.torviria.resmap.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.attr.ViewAttrConstant;

import java.lang.reflect.Field;

/**
 * 根据设备类型进行map映射
 */
@SuppressLint("RestrictedApi")
public class DeviceResMap extends BaseResMapHelper {

    private static final String TAG = "DeviceResMap";

    private static volatile DeviceResMap INSTANCE = null;
    private String deviceSuffix;

    /**
     * Fixed at construction: mapping is off for common phones, so their ids pass through unmapped.
     */
    protected final boolean enableMap;
    public static DeviceResMap get(Context context) {
        if (INSTANCE == null) {
            synchronized (DeviceResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceResMap(context);
                }
            }
        } else {
            // A rebuilt instance starts with empty caches, so mappings resolved for the previous
            // suffix are not reused.
            if (!VStringUtils.equals(INSTANCE.deviceSuffix, getDeviceSuffix(context))) {
                INSTANCE = new DeviceResMap(context);
            }
        }
        return INSTANCE;
    }

    public DeviceResMap(Context context) {
        refreshDeviceConfig(context);
        enableMap = !VDeviceUtils.isCommonPhone();
    }

    /**
     * Checks fold, then flip, then pad; a fold or flip on its other screen and any other device
     * get an empty suffix, and an exception yields null.
     */
    private static String getDeviceSuffix(Context context){
        try {
            if (VDeviceUtils.isFold()) {
                if (isFoldSecondaryScreen(context)) {
                    return "_4_fold";
                }
            } else if (VDeviceUtils.isFlip()) {
                if (isFlipOutsideScreen(context)) {
                    return "_4_flip";
                }
            } else if (VDeviceUtils.isPad()) {
                return "_4_pad";
            }
            return "";
        } catch (Exception e) {
            VLogUtils.e(TAG, "getDeviceSuffix(), fail find FtDeviceInfo#getDeviceType() method", e);
        }
        return null;
    }

    private static boolean isFlipOutsideScreen(Context context) {
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            if (VDeviceUtils.isFlip()) {
                Display[] display = displayManager.getDisplays(null);
                // Treats the display at array position 0 having display id 1 as the outer screen,
                // then also requires the small screen-size class.
                if (display[Display.DEFAULT_DISPLAY].getDisplayId() == Display.DEFAULT_DISPLAY +1) { //当前屏幕是副屏，即外屏
                    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) { // 小屏
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;

    }

    private static boolean isFoldSecondaryScreen(Context context) {
        try {
            if (!VDeviceUtils.isFold()) return false;
            DisplayManager mDisplayManager =  (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

            Display d = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
            // Reads the hidden DisplayInfo.uniqueId of the default display by reflection; any
            // failure returns false.
            Field mDisplayInfo = d.getClass().getDeclaredField("mDisplayInfo");
            mDisplayInfo.setAccessible(true);
            Object  o = mDisplayInfo.get(d);
            Class c = Class.forName("android.view.DisplayInfo");
            Field uniqueId = c.getDeclaredField("uniqueId");
            uniqueId.setAccessible(true);

            String  o2 = (String)uniqueId.get(o);

            // True whenever uniqueId is anything other than local:secondary, including null.
            return ! (    "local:secondary".equals(o2)) ;

        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Besides the suffix, this sets process-wide static flags, so every call affects all readers
     * of ViewAttrConstant.
     */
    public void refreshDeviceConfig(Context context) {
        deviceSuffix = getDeviceSuffix(context);
        ViewAttrConstant.isNightMode = VNightModeUtils.isNightMode(context);
        ViewAttrConstant.isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        ViewAttrConstant.isFollowColor =  VThemeIconUtils.isSystemColorModeEnable();
    }

    @Override
    protected String getTargetResName(String name) {
        // An empty suffix leaves the name unchanged, so lookup finds the original resource; a null
        // suffix appends the text null.
        return name + deviceSuffix;
    }

    @Override
    protected boolean enableMap() {
        return enableMap;
    }
}
