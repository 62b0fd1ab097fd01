package com.torviria.widget.spinner;

/**
 * These names spell the suffix rom_13_0, unlike the rom13_0 used elsewhere.
 */
public abstract class R$string {
    public static final int torviria_spinner_expand_rom_13_0 = 2131558490;
    public static final int torviria_spinner_list_rom_13_0 = 2131558491;
}
