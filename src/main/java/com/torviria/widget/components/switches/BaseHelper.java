/*
 * Declares what a switch wrapper must offer over its toggle view, and picks which wrapper to
 * build. createBaseHelper returns FuntouchMoveBoolButtonHelper only when the ROM is not overseas,
 * the device check passes, isCoit is true, romVersion is below 13 and the platform class loads;
 * every other path returns MoveBoolButtonHelper. In both wrappers shown, getView returns null
 * until initView has made a view.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.view.View;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;

public interface BaseHelper {
    View getView();

    void initView(Context context);

    void setTouchIntercept(boolean isEnabled);

    void enableFollowSystemColor(boolean isEnabled);

    boolean isChecked();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setFocusable(boolean focusable);

    boolean performClick();

    static boolean isLessRom16AndEx(Context context) {
        return VDeviceUtils.isAarOverSeasMergeRom(VRomVersionUtils.getMergedRomVersion(context));
    }

    static boolean isGreaterThanVos6_0(Context context) {
        return VRomVersionUtils.isGreaterThanVos6_0(context);
    }

    /**
     * Does nothing by default; MoveBoolButtonHelper overrides this and setFocusableInTouchMode,
     * FuntouchMoveBoolButtonHelper does not.
     */
    default void setImportantForAccessibility(int mode) {
    }

    default void setFocusableInTouchMode(boolean focusableInTouchMode) {
    }

    static BaseHelper createBaseHelper(Context context, float romVersion, boolean isCoit) {

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vcomponents_6.1.0.8 romVersion=" + romVersion + " isCompatible=" + isCoit + " isVivoPhone=" + VDeviceUtils.isVivoPhone());
        }

        if (VRomVersionUtils.isOverSeas()) {
            return new MoveBoolButtonHelper();
        } else {
            // isCoit counts only when the VDeviceUtils device check also passes.
            final boolean finalIsCoit = VDeviceUtils.isVivoPhone() && isCoit;
            // For example, romVersion 12.5 with finalIsCoit true tries the platform class, while
            // 13.0 falls through to MoveBoolButtonHelper.
            if (romVersion < 13 && finalIsCoit) {
                if (isClassExists("android.widget.BbkMoveBoolButton")) {
                    return new FuntouchMoveBoolButtonHelper();
                } else {
                    return new MoveBoolButtonHelper();
                }
            } else {
                return new MoveBoolButtonHelper();
            }
        }
    }

    static boolean isClassExists(String className) {
        try {
            // Only ClassNotFoundException is caught, so other errors from loading or initializing
            // the class still propagate.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            VLogUtils.e("BaseHelper", "Class not found: " + className);
            return false;
        }
    }

}
