package com.torviria.widget.selection;

/**
 * Color resource ids. Each value must equal the id of the same-named resource in the built
 * package, or lookups resolve wrongly.
 */
public abstract class R$color {

    public R$color() {
    }

    public static final int torviria_selection_checkbox_background_color_rom13_5 = 2131034304;

    public static final int torviria_selection_checkbox_frame_color_rom13_5 = 2131034305;

    public static final int torviria_selection_checkbox_tick_color_rom13_5 = 2131034309;

    public static final int torviria_selection_radio_background_color_rom13_5 = 2131034311;

    public static final int torviria_selection_radio_frame_color_rom13_5 = 2131034312;

    public static final int torviria_selection_text_color_rom13_5 = 2131034315;
}
