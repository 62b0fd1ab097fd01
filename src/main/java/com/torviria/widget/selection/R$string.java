package com.torviria.widget.selection;

/**
 * String resource ids; values must match the packaged resource table.
 */
public abstract class R$string {

    public R$string() {
    }

    public static final int torviria_checkbox_accessibility_all_selected_rom13_0 = 2131558488;

    public static final int torviria_checkbox_accessibility_part_rom13_0 = 2131558489;
}
