/*
 * Picks a card background color from two inputs: the system gray setting read by
 * getWindowBgDrawableGray and the gray level of the title color. The setting falls into one of
 * three bands: 190 to 255, 140 to 189, or anything else, including the -1 fallback. Within each
 * band, a title gray above 215 selects the light resource and any other value selects the dark
 * one. The chosen color is logged when debug logging is on, then returned.
 */
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.provider.Settings;

import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;

public abstract class VCardStyleUtils {
    /**
     * These thresholds are public and not final, so any caller can reassign them and shift the
     * bands for every later call.
     */
    public static int COLOR_GRAY_140 = 140;
    public static int COLOR_GRAY_190 = 190;
    public static int COLOR_GRAY_215 = 215;
    public static int COLOR_GRAY_255 = 255;

    public static int getCardColor(Context context, int titleColor) {
        int cardColorId;
        int windowBgDrawableGray = getWindowBgDrawableGray(context);
        int colorGray = (int) VColorUtils.getColorGray(titleColor);
        int gray190 = COLOR_GRAY_190;
        // Example: a setting of 200 fails both tests and lands in the 190 to 255 branch; 160
        // enters here and then takes the 140 to 190 branch; -1 or 300 reach the default colors.
        if (windowBgDrawableGray < gray190 || windowBgDrawableGray > COLOR_GRAY_255) {
            int gray140 = COLOR_GRAY_140;
            if (windowBgDrawableGray < gray140 || windowBgDrawableGray >= gray190) {
                if (colorGray > COLOR_GRAY_215) {
                    cardColorId = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_bg_default_light_rom15_0);
                } else {
                    cardColorId = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_bg_default_dark_rom15_0);
                }
            } else if (colorGray > COLOR_GRAY_215) {
                cardColorId = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0);
            } else {
                cardColorId = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0);
            }
        } else if (colorGray > COLOR_GRAY_215) {
            cardColorId = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0);
        } else {
            cardColorId = VResUtils.getColor(context, R.color.originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0);
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.i("CardStyleUtils", "getCardColor windowBgDrawableGray:" + windowBgDrawableGray + " titleColorGray:" + colorGray + " cardColor:" + Integer.toHexString(cardColorId));
        }
        return cardColorId;
    }

    /**
     * Reads the integer system setting "theme_gray_value", returning -1 both when it is absent and
     * when the read throws, so callers see a single value for "no usable setting".
     */
    public static int getWindowBgDrawableGray(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "theme_gray_value", -1);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("CardStyleUtils", "getWindowBgDrawableGray" + e.getMessage());
            }
            return -1;
        }
    }
}
