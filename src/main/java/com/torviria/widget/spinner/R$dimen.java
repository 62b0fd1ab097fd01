package com.torviria.widget.spinner;

/**
 * Dimension resource IDs. Drawable padding comes in four suffixed variants and item min width in
 * two. Each variant is a separate ID, with no fallback from one to another.
 */
public abstract class R$dimen {
    public static final int torviria_spinner_divider_height_rom13_0 = 2131100211;
    public static final int torviria_spinner_divider_margin_start_rom13_0 = 2131100213;
    public static final int torviria_spinner_divider_margin_top_rom13_0 = 2131100215;
    public static final int torviria_spinner_drawable_padding_os6_0 = 2131100217;
    public static final int torviria_spinner_drawable_padding_rom13_0 = 2131100218;
    public static final int torviria_spinner_drawable_padding_rom16_0 = 2131100219;
    public static final int torviria_spinner_drawable_padding_vos7_0 = 2131100220;
    public static final int torviria_spinner_menu_item_padding_top_bottom_rom13_0 = 2131100221;
    public static final int torviria_spinner_normal_divider_height_rom15_0 = 2131100224;
    public static final int torviria_spinner_pad_normal_divider_height_rom15_0 = 2131100226;
    public static final int torviria_spinner_popup_elevation_rom13_0 = 2131100227;
    public static final int torviria_spinner_popup_item_margin_start_rom13_0 = 2131100229;
    public static final int torviria_spinner_popup_item_minHeight_rom13_0 = 2131100230;
    public static final int torviria_spinner_popup_item_minWidth_rom13_0 = 2131100231;
    public static final int torviria_spinner_popup_item_minWidth_vos7_0 = 2131100232;
    public static final int torviria_spinner_popup_margin_top_rom13_0 = 2131100234;
    public static final int torviria_spinner_popup_maxheight_os6_0 = 2131100235;
    public static final int torviria_spinner_popup_maxwidth_rom13_0 = 2131100236;
}
