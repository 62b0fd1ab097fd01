/*
 * Maps library-default resource ids to ROM-version, device-type and global-theme specific variants
 * for text size, text, hint and background colors, stroke width, bottom padding and corner radius.
 * Most merge methods follow one order. First, an id that is not a recognized default is returned
 * unchanged. Then comes the overseas merge ROM check, then the pad and global-theme branches where
 * present, and finally the rom13_5 versus rom15_0 choice made by isRomLessThanOS5_0. Color merges
 * return ids, dimension merges return pixel sizes, and the warning-error method returns a resolved
 * color int.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * Declared abstract and used only through its static helpers, some of which it inherits from
 * VEditTextBaseUtils.
 */
public abstract class VEditTextUtils extends VEditTextBaseUtils {
    /**
     * Here colorId is treated as an ARGB color value, not a resource id. On the overseas merge
     * ROM, the first state-list argument keeps the color and the other four get the same RGB at
     * 30% of its alpha. For example, alpha 255 becomes (int)(255*0.3)=76. Other ROMs use the base
     * state list.
     */
    public static ColorStateList generateStrokeStateListColorsByColor(float romversion, int colorId) {
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {
            int neutralColor = Color.argb((int) (Color.alpha(colorId) * 0.3f),
                    Color.red(colorId),
                    Color.green(colorId),
                    Color.blue(colorId));
            return VViewUtils.generateStateListColors(colorId, neutralColor, neutralColor, neutralColor, neutralColor);
        }
        return VEditTextBaseUtils.generateStateListColorsByColor(colorId);
    }

    public static int romMergeText_textSizeResId(float romversion, final int textSizeResId) {
        // Only the rom13_5 default is remapped. For example, on a phone at or above OS 5.0 it
        // becomes the rom15_0 id, and on a pad below OS 5.0 it becomes the tablet rom13_5 id.
        if (textSizeResId != R.dimen.torviria_vedittext_text_size_rom13_5) {
            return textSizeResId;
        }
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {//海外版不区分13.5和15版本
            return textSizeResId;
        }
        if (VDeviceUtils.isPad()) {
            if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
                return R.dimen.torviria_vedittext_tablet_text_size_rom13_5;
            }
            return R.dimen.torviria_vedittext_tablet_text_size_rom15_0;
        }
        if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
            return R.dimen.torviria_vedittext_text_size_rom13_5;
        }
        return R.dimen.torviria_vedittext_text_size_rom15_0;
    }


    /**
     * Reads the ROM version from the context instead of a parameter and returns a color int. The
     * overseas merge ROM and ROMs below OS 5.0 share the rom13_5 red.
     */
    public static int romMerge_bgSolidColorWarningError(Context context) {
        float romversion = VRomVersionUtils.getMergedRomVersion(context);
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {
            return VResUtils.getColor(context, R.color.torviria_vedittext_bg_solid_red_rom13_5);
        }
        if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
            return VResUtils.getColor(context, R.color.torviria_vedittext_bg_solid_red_rom13_5);
        }
        return VResUtils.getColor(context, R.color.torviria_vedittext_bg_solid_red_rom15_0);
    }

    public static int romMergeBackground_paddingBottom(Context context, float romversion, int paddingbottomResId, int paddingbottomInt) {
        // An unusable id, such as the fallback 0 from loadFromAttributes, returns the pixel size
        // already read from the attribute.
        if (!VResUtils.isAvailableResId(paddingbottomResId)) {
            return paddingbottomInt;
        }
        // Any non-default id is resolved to pixels unchanged.
        if (paddingbottomResId != R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5) {
            return VResUtils.getDimensionPixelSize(context, paddingbottomResId);
        }
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {//海外不区分13.5和15版本
            return VResUtils.getDimensionPixelSize(context, paddingbottomResId);
        }
        // Only pads switch to tablet dimensions, split by ROM version.
        if (VDeviceUtils.isPad()) {
            if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
                return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5);
            }
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0);
        }
        if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5);
        }
        // Both phone branches resolve the same rom13_5 id, so the ROM version makes no difference
        // for phones.
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5);//手机的15和13.5尺寸一致
    }

    public static int romMergeText_textColorResId(Context context, float romversion, boolean isApplyGlobalTheme, int textColorID) {
        // Two ids count as defaults, the plain and the round rom13_5 text colors. Either one is
        // replaced, and the overseas branch collapses both to the plain id.
        if (textColorID != R.color.torviria_vedittext_textcolor_rom13_5
                && textColorID != R.color.torviria_vedittext_round_textcolor_rom13_5) {//不是默认值
            return textColorID;
        }
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {//海外版不区分13和15版
            return R.color.torviria_vedittext_textcolor_rom13_5;
        }
        // The pad branch returns before the global-theme check, so a pad never takes the theme
        // color.
        if (VDeviceUtils.isPad()) {//pad
            return R.color.torviria_vedittext_padtablet_textcolor_rom13_0;
        }
        if (isApplyGlobalTheme) {//使用了全局主题颜色
            // getGlobalIdentifier is given the round default id together with a color name,
            // resource type and package to look up.
            return VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_round_textcolor_rom13_5, true, "text_menu_color", "color", "vivo");
        }
        //纯国内版本13.5和15分离
        if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
            return R.color.torviria_vedittext_textcolor_rom13_5;
        }
        return R.color.torviria_vedittext_textcolor_rom15_0;


    }

    public static int romMergeText_textColorHintResId(Context context, float romversion, boolean isApplyGlobalTheme, int textColorHintResId) {
        // Follows the same order as the text color merge: two default ids, overseas, pad, global
        // theme, then ROM version.
        if (textColorHintResId != R.color.torviria_vedittext_hintcolor_rom13_5
                && textColorHintResId != R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5) {//不是默认值
            return textColorHintResId;
        }
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {//海外版不区分13和15版
            return R.color.torviria_vedittext_hintcolor_rom13_5;
        }
        if (VDeviceUtils.isPad()) {//pad
            return R.color.torviria_vedittext_padtablet_hintcolor_rom13_5;
        }
        if (isApplyGlobalTheme) {//使用了全局主题颜色
            return VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5, true, "vigour_title_horizontal_line_color_light", "color", "vivo");
        }
        //纯国内版本13.5和15分离
        if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
            return R.color.torviria_vedittext_hintcolor_rom13_5;
        }
        return R.color.torviria_vedittext_hintcolor_rom15_0;
    }

    public static int romMergeText_bgSolidColorResId(Context context, float romversion, boolean isApplyGlobalTheme, int bgSolidColorResId) {
        // There is no pad branch here, so pads fall through to the theme and version checks.
        if (bgSolidColorResId != R.color.torviria_vedittext_bg_solid_rom13_5
                && bgSolidColorResId != R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5) {//不是默认值
            return bgSolidColorResId;
        }
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {//海外版不区分13和15版
            return R.color.torviria_vedittext_bg_solid_rom13_5;
        }
        if (isApplyGlobalTheme) {//使用了全局主题颜色
            return VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5, true, "vigour_divider_horizontal_light", "color", "vivo");
        }
        //纯国内版本13.5和15分离
        if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
            return R.color.torviria_vedittext_bg_solid_rom13_5;
        }
        return R.color.torviria_vedittext_bg_solid_rom15_0;

    }

    public static int romMergeText_bgSolidColorResIdDisable(Context context, float romversion, boolean isApplyGlobalTheme, int bgSolidColorResId) {
        if (bgSolidColorResId != R.color.torviria_vedittext_bg_solid_disenable_rom13_5
                && bgSolidColorResId != R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5) {//不是默认值
            return bgSolidColorResId;
        }
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {//海外版不区分13和15版
            return R.color.torviria_vedittext_bg_solid_disenable_rom13_5;
        }
        if (isApplyGlobalTheme) {//使用了全局主题颜色
            // With a global theme, this returns the round disabled id directly, without a theme
            // lookup.
            return R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5;
        }
        //纯国内版本13.5和15分离
        if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
            return R.color.torviria_vedittext_bg_solid_disenable_rom13_5;
        }
        return R.color.torviria_vedittext_bg_solid_disenable_rom15_0;
    }

    public static int romMergeText_bgStrokeColorResId(Context context, float romversion, boolean isApplyGlobalTheme, int bgStrokeColorResId) {
        // Follows the solid color order: two defaults, overseas, global theme, then ROM version,
        // with no pad branch.
        if (bgStrokeColorResId != R.color.torviria_vedittext_bg_stroke_rom13_5
                && bgStrokeColorResId != R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5) {//不是默认值
            return bgStrokeColorResId;
        }
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {//海外版不区分13和15版
            return R.color.torviria_vedittext_bg_stroke_rom13_5;
        }
        if (isApplyGlobalTheme) {//使用了全局主题颜色
            return VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5, true, "title_btn_text_defualt_normal_light", "color", "vivo");
        }
        //纯国内版本13.5和15分离
        if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
            return R.color.torviria_vedittext_bg_stroke_rom13_5;
        }
        return R.color.torviria_vedittext_bg_stroke_rom15_0;
    }

    public static int romMergeBackground_StrokeWidth(Context context, final float romversion, final int strokeWidthResId, final int strokeWidthInt) {
        // An unusable id returns the pixel fallback. On the overseas merge ROM, any usable id,
        // default or not, is resolved as given.
        if (!VResUtils.isAvailableResId(strokeWidthResId)) {
            return strokeWidthInt;
        }
        if (VDeviceUtils.isAarOverSeasMergeRom(romversion)) {//海外版不区分圆角边框和底部线边框
            return VResUtils.getDimensionPixelSize(context, strokeWidthResId);
        }
        // resId is a working copy that two checks in a row may rewrite. The round default is
        // switched by isDomesticStyle15, which reads the context rather than romversion.
        int resId = strokeWidthResId;
        if (resId == R.dimen.torviria_vedittext_bg_stroke_round_height_rom13_5) {//是默认值
            //国内版本区分13.5和15
            if (VRomVersionUtils.isDomesticStyle15(context)) {//15版
                resId = R.dimen.torviria_vedittext_bg_stroke_round_height_rom15_0;
            }
        }
        // The bottom-line default is remapped by device and ROM version. A round id rewritten
        // above no longer matches this default, so at most one remap applies before the pixel size
        // is read.
        if (resId == R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5) {//是默认值
            if (VDeviceUtils.isPad()) {//平板
                if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
                    resId = R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5;
                } else {
                    resId = R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0;
                }
            } else {//手机
                if (VRomVersionUtils.isRomLessThanOS5_0(romversion)) {
                    resId = R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5;
                } else {
                    resId = R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom15_0;
                }
            }
        }
        return VResUtils.getDimensionPixelSize(context, resId);
    }

    public static int calculateRadiusResId(Context context){
        float romversion = VRomVersionUtils.getMergedRomVersion(context);
        // The rom15_0 fillet set is chosen when the ROM is not the overseas merge ROM and either
        // the device is overseas or the merged version is above 14. For example, a domestic device
        // at 14.0 gets the rom13_5 corner set, while 15.0 gets the rom15_0 set. Each call hands
        // four ids, one per level, to getSystemFilletRadiusResIdByLevel.
        if(!VDeviceUtils.isAarOverSeasMergeRom(romversion)&&(VDeviceUtils.isAarOverSeas()||!(romversion<=14))){
            return VThemeIconUtils.getSystemFilletRadiusResIdByLevel(
                    R.dimen.torviria_vedittext_fillet_s_value_rom15_0,
                    R.dimen.torviria_vedittext_fillet_m_value_rom15_0,
                    R.dimen.torviria_vedittext_fillet_l_value_rom15_0,
                    R.dimen.torviria_vedittext_fillet_xl_value_rom15_0);
        }
        return VThemeIconUtils.getSystemFilletRadiusResIdByLevel(
                R.dimen.torviria_vedittext_corner_radius_leve0_rom13_5,
                R.dimen.torviria_vedittext_corner_radius_leve1_rom13_5,
                R.dimen.torviria_vedittext_corner_radius_leve2_rom13_5,
                R.dimen.torviria_vedittext_corner_radius_leve3_rom13_5);

    }

}
