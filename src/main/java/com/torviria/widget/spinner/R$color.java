package com.torviria.widget.spinner;

/**
 * These are generated resource IDs and must match the compiled resource table, so they are not
 * hand-edited. Names end in rom13_0 except the rom15_0 normal divider.
 */
public abstract class R$color {
    public static final int torviria_vspinner_arrow_color_rom13_0 = 2131034477;
    public static final int torviria_vspinner_divider_color_rom13_0 = 2131034478;
    public static final int torviria_vspinner_highlight_color_rom13_0 = 2131034480;
    public static final int torviria_vspinner_item_background_selector_color_rom13_0 = 2131034482;
    public static final int torviria_vspinner_item_normal_text_color_rom13_0 = 2131034484;
    public static final int torviria_vspinner_menu_background_rom13_0 = 2131034487;
    public static final int torviria_vspinner_normal_divider_color_rom15_0 = 2131034488;
    public static final int torviria_vspinner_popup_shadow_color_rom13_0 = 2131034489;
    public static final int torviria_vspinner_scrollbar_thumbDrawable_color_rom13_0 = 2131034490;
}
