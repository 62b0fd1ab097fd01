package com.torviria.widget.spinner;

/**
 * The arrow has two drawables, a rom16_0 one and a rotation rom13_0 one.
 */
public abstract class R$drawable {
    public static final int torviria_vspinner_arrow_rom16_0 = 2131165467;
    public static final int torviria_vspinner_arrow_rotation_rom13_0 = 2131165468;
    public static final int torviria_vspinner_scroller_bar_vertical_rom13_0 = 2131165471;
    public static final int torviria_vspinner_tick_rom13_0 = 2131165472;
}
