package com.torviria.widget.spinner;

/**
 * View IDs for the popup item, its tick, the two dividers and the menu content.
 */
public abstract class R$id {
    public static final int item_divider = 2131230895;
    public static final int item_normal_divider = 2131230896;
    public static final int item_view = 2131230897;
    public static final int list_popup_item = 2131230909;
    public static final int list_popup_item_tick = 2131230910;
    public static final int menu_content = 2131230919;
}
