package com.torviria.widget.scrollbar;

/**
 * Color resource IDs for the popup text color and the thumb color.
 */
public abstract class R$color
{

    public static final int torviria_vscrollbar_popupView_text_color_rom13_5 = 0x7f050166;
    public static final int torviria_vscrollbar_popupView_text_color_special_rom14_0 = 0x7f050168;
    public static final int torviria_vscrollbar_popupView_text_color_vos6_0 = 0x7f050169;
    public static final int torviria_vscrollbar_thumbDrawable_color_rom13_5 = 0x7f05016a;

}
