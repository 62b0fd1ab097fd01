package com.torviria.widget.scrollbar;

/**
 * Drawable resource ID for the default fast-scroll thumb.
 */
public abstract class R$drawable
{

    public static final int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 0x7f0700c6;

}
