package com.torviria.widget.components;

public abstract class R$drawable {
    public static final int torviria_vprogress_light_change_color_rom13_5 = 0x7f070111;
    /**
     * The v17 in a name is part of the name itself, not an API-level resource qualifier.
     */
    public static final int torviria_vprogress_light_rom13_5 = 0x7f070113;
    public static final int torviria_vprogress_light_v17_rom13_5 = 0x7f070115;
}
