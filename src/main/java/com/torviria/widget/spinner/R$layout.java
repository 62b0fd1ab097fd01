package com.torviria.widget.spinner;

/**
 * These four item layouts differ by name only in padding: top, bottom, both or none.
 */
public abstract class R$layout {
    public static final int torviria_spinner_item_bottom_padding_rom13_0 = 2131427400;
    public static final int torviria_spinner_item_no_padding_rom13_0 = 2131427401;
    public static final int torviria_spinner_item_top_bottom_padding_rom13_0 = 2131427402;
    public static final int torviria_spinner_item_top_padding_rom13_0 = 2131427403;
}
