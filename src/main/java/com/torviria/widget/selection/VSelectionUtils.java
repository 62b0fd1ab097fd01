/*
 * Supplies the resources that selection controls draw with: color resource ids, a drawable
 * resource set for check and radio marks, and a start padding in pixels. Every method is static,
 * and most ignore their arguments and return one fixed resource id, false or Color.TRANSPARENT.
 * Only the check drawable and the padding vary, by ROM version, compatibility flag and device
 * type.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.graphics.Color;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

public abstract class VSelectionUtils {

    public static int getCheckBoxBgColorResId(Context context) {
        return R.color.torviria_selection_checkbox_background_color_rom13_5;
    }

    public static int getCheckBoxFrameColorResId(Context context) {
        return R.color.torviria_selection_checkbox_frame_color_rom13_5;
    }

    public static int getCheckBoxTickColorResId(Context context) {
        return R.color.torviria_selection_checkbox_tick_color_rom13_5;
    }

    public static int getRadioBgColorResId(Context context) {
        return R.color.torviria_selection_radio_background_color_rom13_5;
    }

    public static int getRadioFrameColorResId(Context context) {
        return R.color.torviria_selection_radio_frame_color_rom13_5;
    }

    public static int getSelectionTextColorResId(Context context) {
        return R.color.torviria_selection_text_color_rom13_5;
    }

    /**
     * Returns CheckDrawableRes140 when the merged ROM version is at least 14 or the caller passes
     * VCheckBox.COMPAT_LATEST; otherwise returns CheckDrawableRes135, so version 13 with any other
     * compatibility value gets CheckDrawableRes135.
     */
    public static DrawableRes initCheckDrawableRes(Context context, int compatibility) {
        if (VRomVersionUtils.getMergedRomVersion(context) >= 14
                || compatibility == VCheckBox.COMPAT_LATEST) {
            return new CheckDrawableRes140();
        }
        return new CheckDrawableRes135();
    }

    public static DrawableRes initRadioDrawableRes(Context context, int compatibility) {
        return new RadioDrawableRes135();
    }

    public static boolean isAccessibilityHighTextEnable(Context context) {
        return false;
    }

    public static boolean isRadioDrawableRes50(Context context, DrawableRes res) {
        return false;
    }

    public static int getCheckMaskColor(Context context) {
        return Color.TRANSPARENT;
    }

    public static int getAccessibilityHighFrameColor(Context context) {
        return Color.TRANSPARENT;
    }

    /**
     * Reads the dimension in pixels through VResUtils, taking the pad start padding when
     * VDeviceUtils.isPad() is true and the regular one otherwise.
     */
    public static int getPaddingStart(Context context) {
        return VResUtils.getDimensionPixelSize(context, VDeviceUtils.isPad() ?
                R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0 :
                R.dimen.torviria_vcheckbox_text_padding_start_rom13_0);
    }
}
