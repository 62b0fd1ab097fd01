/*
 * Applies the spinner's item and background colors for each theme case the ISystemColorRom14
 * interface reports: default, older system versions, day and night system palettes, and light and
 * dark dynamic palettes. Each callback sets the tick highlight, the background of the given view,
 * the divider colors and the scroll bar thumb. It then reapplies any caller-set text, divider and
 * group divider colors, so those win over the theme colors. It reads the spinner's fields
 * directly, so the spinner's adapter and context must be set before any callback runs.
 */
package com.torviria.widget.spinner;

import android.graphics.Color;
import android.view.View;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

class VSpinnerColorCallback implements VThemeIconUtils.ISystemColorRom14 {
    private VSpinner spinner;
    /**
     * View whose background every callback repaints, separate from the adapter that colors the
     * items.
     */
    private View backgroundView;

    VSpinnerColorCallback(VSpinner spinner, View backgroundView) {
        this.spinner = spinner;
        this.backgroundView = backgroundView;
    }

    /**
     * Default case: a caller-set tick color wins. Otherwise the theme main color is used, and the
     * fixed resource color is used only when the spinner is overseas and not in domestic style.
     */
    @Override
    public void setViewDefaultColor() {
        if (spinner.tickHighlightColor != 0) {
            spinner.mAdapter.setTickHighlightColor(spinner.tickHighlightColor);
        } else {
            // Both this branch and the next give the same theme main color, so only the overseas,
            // non-domestic case reaches the resource color.
            if (VRomVersionUtils.isDomesticStyle(spinner.mContext)) {
                spinner.mAdapter.setTickHighlightColor(VThemeIconUtils.getThemeMainColor(spinner.getContext()));
            }else if (!spinner.isOverseas()) {
                spinner.mAdapter.setTickHighlightColor(VThemeIconUtils.getThemeMainColor(spinner.getContext()));
            } else {
                spinner.mAdapter.setTickHighlightColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_highlight_color_rom13_0));
            }
        }
        // 0 counts as no custom background, so a custom color of exactly 0 (fully transparent)
        // falls back to the resource color.
        if (spinner.mCustomBackgroundColor != 0) {
            backgroundView.setBackgroundColor(spinner.mCustomBackgroundColor);
        } else {
            backgroundView.setBackgroundColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_menu_background_rom13_0));
        }
        spinner.mAdapter.setDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_divider_color_rom13_0));
        spinner.mAdapter.setNormalDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_normal_divider_color_rom15_0));

        spinner.setVerticalScrollBarThumbDrawable(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_scrollbar_thumbDrawable_color_rom13_0));
        // 0 means no caller text color, and the adapter's text color is left as the theme set it.
        if(spinner.itemTextColor != 0){
            spinner.mAdapter.setCustomTextColor(spinner.itemTextColor);
        }
        // Divider overrides use -1 as unset, unlike the 0 used for text and background. As an ARGB
        // int, -1 is opaque white, so that exact color cannot be set as a custom divider.
        if (spinner.customDividerColor != -1) {
            spinner.mAdapter.setCustomDividerColor(spinner.customDividerColor);
        }
        if (spinner.customGroupDividerColor != -1) {
            spinner.mAdapter.setCustomGroupDividerColor(spinner.customGroupDividerColor);
        }
    }

    /**
     * Older-system case: the caller tick color or the fixed resource color is applied first. For a
     * version of at least 13.0, the system primary color can then replace it, even when the caller
     * set a tick color.
     */
    @Override
    public void setSystemColorRom13AndLess(float version) {
        if (spinner.tickHighlightColor != 0) {
            spinner.mAdapter.setTickHighlightColor(spinner.tickHighlightColor);
        } else {
            spinner.mAdapter.setTickHighlightColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_highlight_color_rom13_0));
        }
        if (spinner.mCustomBackgroundColor != 0) {
            backgroundView.setBackgroundColor(spinner.mCustomBackgroundColor);
        } else {
            backgroundView.setBackgroundColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_menu_background_rom13_0));
        }
        // For example, version 12.5 keeps the color chosen above. Version 13.0 with system color
        // mode on switches to the system primary, unless that primary is -1, which leaves the
        // earlier color in place.
        if (version >= 13.0f) {
            boolean enableRomFollowSystem = VThemeIconUtils.isSystemColorModeEnable();
            int systemColor = VThemeIconUtils.getSystemPrimaryColor();
            if (enableRomFollowSystem && (systemColor != -1)) {
                spinner.mAdapter.setTickHighlightColor(systemColor);
            }
        }
        spinner.mAdapter.setDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_divider_color_rom13_0));
        spinner.mAdapter.setNormalDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_normal_divider_color_rom15_0));

        spinner.setVerticalScrollBarThumbDrawable(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_scrollbar_thumbDrawable_color_rom13_0));
        if(spinner.itemTextColor != 0){
            spinner.mAdapter.setCustomTextColor(spinner.itemTextColor);
        }
        if (spinner.customDividerColor != -1) {
            spinner.mAdapter.setCustomDividerColor(spinner.customDividerColor);
        }
        if (spinner.customGroupDividerColor != -1) {
            spinner.mAdapter.setCustomGroupDividerColor(spinner.customGroupDividerColor);
        }
    }

    /**
     * Day palette: element 2 of the array becomes the tick color, and the caller tick color is
     * never consulted. Without a custom background the fallback is opaque white, not a resource
     * color. The array needs at least three entries.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColorRom14Array) {
        int tintColor = systemColorRom14Array[2];
        spinner.mAdapter.setTickHighlightColor(tintColor);
        if (spinner.mCustomBackgroundColor != 0) {
            backgroundView.setBackgroundColor(spinner.mCustomBackgroundColor);
        } else {
            backgroundView.setBackgroundColor(Color.WHITE);
        }
        spinner.mAdapter.setDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_divider_color_rom13_0));
        spinner.mAdapter.setNormalDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_normal_divider_color_rom15_0));
        spinner.setVerticalScrollBarThumbDrawable(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_scrollbar_thumbDrawable_color_rom13_0));
        if(spinner.itemTextColor != 0){
            spinner.mAdapter.setCustomTextColor(spinner.itemTextColor);
        }
        if (spinner.customDividerColor != -1) {
            spinner.mAdapter.setCustomDividerColor(spinner.customDividerColor);
        }
        if (spinner.customGroupDividerColor != -1) {
            spinner.mAdapter.setCustomGroupDividerColor(spinner.customGroupDividerColor);
        }
    }


    /**
     * Night palette: element 2 is passed through overlayColorWhite before it becomes the tick
     * color. Element 5 is read on every call, so the array needs at least six entries even when
     * that value goes unused.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] systemColorRom14Array) {
        int tintColorRoot = systemColorRom14Array[5];
        int tintColor = systemColorRom14Array[2];
        spinner.mAdapter.setTickHighlightColor(VThemeIconUtils.overlayColorWhite(tintColor));
        if(spinner.mCustomBackgroundColor != 0){
            backgroundView.setBackgroundColor(spinner.mCustomBackgroundColor);
        }else{
            // A merged version below 15, such as 14, takes the palette's element 5 as the
            // background. Version 15 or higher uses the resource color instead.
            if(VRomVersionUtils.getMergedRomVersion(spinner.mContext)<15){
                backgroundView.setBackgroundColor(tintColorRoot);
            }else{
                backgroundView.setBackgroundColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_menu_background_rom13_0));
            }
        }
        spinner.mAdapter.setDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_divider_color_rom13_0));
        spinner.mAdapter.setNormalDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_normal_divider_color_rom15_0));
        spinner.setVerticalScrollBarThumbDrawable(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_scrollbar_thumbDrawable_color_rom13_0));
        if(spinner.itemTextColor != 0){
            spinner.mAdapter.setCustomTextColor(spinner.itemTextColor);
        }
        if (spinner.customDividerColor != -1) {
            spinner.mAdapter.setCustomDividerColor(spinner.customDividerColor);
        }
        if (spinner.customGroupDividerColor != -1) {
            spinner.mAdapter.setCustomGroupDividerColor(spinner.customGroupDividerColor);
        }
    }

    /**
     * Light dynamic palette: the custom background and custom tick colors are not consulted here.
     * Only the text and divider overrides at the end still apply over the neutral and primary
     * tones.
     */
    @Override
    public void setMyDynamicColor() {
        int colorNeutral99 = VThemeIconUtils.getMyDynamicColorByType(spinner.mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
        int colorNeutral95 = VThemeIconUtils.getMyDynamicColorByType(spinner.mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
        int colorNeutral10 = VThemeIconUtils.getMyDynamicColorByType(spinner.mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int colorPrimary40 = VThemeIconUtils.getMyDynamicColorByType(spinner.mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        backgroundView.setBackgroundColor(colorNeutral99);
        spinner.mAdapter.setTickHighlightColor(colorPrimary40);
        spinner.mAdapter.setTextColor(colorNeutral10);
        spinner.mAdapter.setDividerColor(colorNeutral95);
        spinner.mAdapter.setNormalDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_normal_divider_color_rom15_0));
        // The thumb reuses the text tone (neutral 10) with its alpha replaced by 64.
        spinner.setVerticalScrollBarThumbDrawable(spinner.setAlphaComponent(colorNeutral10, 64));
        if(spinner.itemTextColor != 0){
            spinner.mAdapter.setCustomTextColor(spinner.itemTextColor);
        }
        if (spinner.customDividerColor != -1) {
            spinner.mAdapter.setCustomDividerColor(spinner.customDividerColor);
        }
        if (spinner.customGroupDividerColor != -1) {
            spinner.mAdapter.setCustomGroupDividerColor(spinner.customGroupDividerColor);
        }
    }

    /**
     * Dark dynamic palette: the background is the fixed resource color rather than a dynamic tone.
     * Dividers and thumb both use neutral tone 90, with alpha 51 and 77, so the thumb is more
     * opaque than the dividers.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int colorNeutral90 = VThemeIconUtils.getMyDynamicColorByType(spinner.mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        int colorPrimary80 = VThemeIconUtils.getMyDynamicColorByType(spinner.mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        backgroundView.setBackgroundColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_menu_background_rom13_0));
        spinner.mAdapter.setTickHighlightColor(colorPrimary80);
        spinner.mAdapter.setTextColor(colorNeutral90);
        spinner.mAdapter.setDividerColor(spinner.setAlphaComponent(colorNeutral90, 51));
        spinner.mAdapter.setNormalDividerColor(spinner.mContext.getResources().getColor(R.color.torviria_vspinner_normal_divider_color_rom15_0));
        spinner.setVerticalScrollBarThumbDrawable(spinner.setAlphaComponent(colorNeutral90, 77));
        if(spinner.itemTextColor != 0){
            spinner.mAdapter.setCustomTextColor(spinner.itemTextColor);
        }
        if (spinner.customDividerColor != -1) {
            spinner.mAdapter.setCustomDividerColor(spinner.customDividerColor);
        }
        if (spinner.customGroupDividerColor != -1) {
            spinner.mAdapter.setCustomGroupDividerColor(spinner.customGroupDividerColor);
        }
    }
}
