/*
 * Supplies Android resource ids for button colours, dimensions and integers; callers resolve them
 * against a Context. Almost every getter returns one fixed id. getMinHeightResId alone chooses by
 * its arguments: the pad flag, a domestic-style check and the draw type. Three getters return 0, a
 * value Android never assigns to a resource.
 */
package com.torviria.widget.button;

import android.content.Context;

import com.torviria.core.utils.VRomVersionUtils;

public abstract class VButtonResUtils {
    /**
     * This getter and getTextButtonMainColor return the same stroke colour resource, so plain and
     * text buttons get one main colour.
     */
    public static int getButtonMainColor() {
        return R.color.torviria_button_stroke_color_rom13_0;
    }

    public static int getTextButtonMainColor() {
        return R.color.torviria_button_stroke_color_rom13_0;
    }

    public static int getButtonDefaultTextColor() {
        return R.color.torviria_button_fill_gray_text_color_rom13_0;
    }

    public static int getGrayFillColor() {
        return R.color.torviria_button_fill_gray_color_rom13_0;
    }

    /**
     * Pad counterpart of getGrayFillColor. Neither takes arguments, so the caller decides which
     * one applies.
     */
    public static int getGrayFillColor4Pad() {
        return R.color.torviria_button_fill_gray_color_4_pad;
    }

    public static int getStateFillColor() {
        return R.color.torviria_button_state_fill_color_rom14_0;
    }

    public static int getFillAlphaColor() {
        return R.color.torviria_button_fill_alpha_blue_color_rom13_0;
    }

    public static int getFillAlphaTextColor() {
        return R.color.torviria_button_fill_alpha_blue_text_color_rom13_0;
    }

    public static int getDefaultFillColor() {
        return R.color.torviria_button_fill_blue_color_rom13_0;
    }

    public static int getDefaultFillTextColor() {
        return R.color.torviria_button_fill_blue_text_color_rom13_0;
    }

    /**
     * Returns an integer resource rather than a colour or dimension, so it must be read as an
     * integer. getSubFontWeightResId is the same kind.
     */
    public static int getFontWeightResId() {
        return R.integer.torviria_button_text_font_rom13_0;
    }

    public static int getSubFontWeightResId() {
        return R.integer.torviria_button_sub_text_font_rom13_0;
    }

    /**
     * Example: a pad in domestic style 16 with draw type 1 gets the pad text height, and any other
     * pad gets the pad height. A phone gets the text height for draw type 1 and the plain height
     * otherwise. ButtonHelper.initPadAttr uses this for size 4 buttons with no minHeight in XML.
     */
    public static int getMinHeightResId(Context context, boolean mIsPad, int drawType) {
        if (mIsPad) {
            // The domestic-style check runs only for pads; the phone branch depends on the draw
            // type alone.
            if (VRomVersionUtils.isDomesticStyle16(context) && drawType == 1) {
                return R.dimen.torviria_button_xl_min_height_4_pad_text;
            } else {
                return R.dimen.torviria_button_xl_min_height_4_pad;
            }
        } else {
            if (drawType == 1) {
                return R.dimen.torviria_button_xl_min_height_text_rom13_0;
            } else {
                return R.dimen.torviria_button_xl_min_height_rom13_0;
            }
        }
    }

    /**
     * This getter and the next three each return a minimum text size dimension: S and Big groups,
     * each with a plain and a Row variant.
     */
    public static int getButtonSMinTextSizeResId() {
        return R.dimen.torviria_button_s_min_text_size_rom15_0;
    }

    public static int getButtonSRowMinTextSizeResId() {
        return R.dimen.torviria_button_s_row_min_text_size_rom15_0;
    }

    public static int getButtonBigMinTextSizeResId() {
        return R.dimen.torviria_button_m_l_xl_min_text_size_rom15_0;
    }

    public static int getButtonBigRowMinTextSizeResId() {
        return R.dimen.torviria_button_m_l_xl_row_min_text_size_rom15_0;
    }

    public static int getButtonSubTextSizeResId() {
        return R.dimen.torviria_button_sub_text_size_rom15_0;
    }

    public static int getButtonSubTextMinSizeResId() {
        return R.dimen.torviria_button_min_sub_text_size_rom15_0;
    }


    /**
     * Ignores isWrap and returns 0. getXLButtonTextSizeResId and getButtonMultipleTextFilter also
     * return 0, so a caller passing these to a resource lookup gets no valid resource.
     */
    public static int getButtonStateTextSizeResId(boolean isWrap) {
        return 0;
    }

    public static int getXLButtonTextSizeResId(boolean isWrap) {
        return 0;
    }

    /**
     * Despite the Filter names, these getters return corner dimensions: radius resources by button
     * size, and fillet resources for state buttons and single state buttons.
     */
    public static int getButtonFilterS() {
        return R.dimen.torviria_button_s_radius_rom15_0;
    }

    public static int getButtonFilterM() {
        return R.dimen.torviria_button_m_radius_rom15_0;
    }

    public static int getButtonFilterL() {
        return R.dimen.torviria_button_l_radius_rom15_0;
    }

    public static int getButtonStateFilter() {
        return R.dimen.torviria_button_state_fillet_rom15_0;
    }

    public static int getButtonStateSingleFilter() {
        return R.dimen.torviria_button_state_single_fillet_rom15_0;
    }

    public static int getButtonFadingEdgeLength() {
        return R.dimen.torviria_button_fading_edge_length_rom15_0;
    }

    public static int getMultiLineMainTitleTextColorResId() {
        return R.color.torviria_button_multiline_main_title_text_color_rom15_0;
    }

    public static int getMultiLineSubTitleTextColorResId() {
        return R.color.torviria_button_multiline_sub_title_text_color_rom15_0;
    }

    public static int getButtonMultipleTextFilter() {
        return 0;
    }

    /**
     * Returns the main-title colour for the down status. getButtonDownSubTextStatusColor returns
     * the matching sub-title colour.
     */
    public static int getButtonDownTextStatusColor() {
        return R.color.torviria_button_down_default_text_status_color_rom16_0;
    }

    public static int getButtonDownSubTextStatusColor() {
        return R.color.torviria_button_down_default_sub_text_status_color_rom16_0;
    }

    public static int getButtonDownPaddingTopBottom() {
        return R.dimen.torviria_button_l_xl_down_padding_top_bottom;
    }

    /**
     * Warning text colour. getWarningButtonColor returns the matching fill colour, so the two are
     * meant to be used together.
     */
    public static int getWarningButtonTextColor() {
        return R.color.torviria_button_fill_gray_waring_text_color_rom17_0;
    }

    public static int getWarningButtonColor() {
        return R.color.torviria_button_fill_gray_waring_color_rom17_0;
    }

    public static int getButtonInnerShadowsColor() {
        return R.color.torviria_button_inner_shadows_color_rom17_0;
    }

    /**
     * Secondary-emphasis fill colour. The two getters after it return a black and a blue text
     * colour resource for the same style.
     */
    public static int getButtonSecondEmphasisColor() {
        return R.color.torviria_button_fill_gray_secondary_emphasis_color_rom17_0;
    }

    public static int getButtonSecondEmphasisBlackTextColor() {
        return R.color.torviria_button_fill_black_secondary_emphasis_text_color_rom17_0;
    }

    public static int getButtonSecondEmphasisBlueTextColor() {
        return R.color.torviria_button_fill_blue_secondary_emphasis_text_color_rom17_0;
    }
}
