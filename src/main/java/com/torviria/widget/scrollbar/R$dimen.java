package com.torviria.widget.scrollbar;

/**
 * Dimension resource IDs for the fast scroller. The popup text size is read from one of these.
 */
public abstract class R$dimen
{

    public static final int vfastscroll_min_touch_target_scrollbar_size_rom13_5 = 0x7f0603f1;
    public static final int vfastscroll_popupview_margin_end = 0x7f0603f5;
    public static final int vfastscroll_popupview_minheight_size_rom13_5 = 0x7f0603f6;
    public static final int vfastscroll_popupview_minwidth_size = 0x7f0603f8;
    public static final int vfastscroll_popupview_start_end_padding_rom13_5 = 0x7f0603fa;
    public static final int vfastscroll_popupview_text_margin_right = 0x7f0603fc;
    public static final int vfastscroll_popupview_text_size_rom13_5 = 0x7f0603fd;
    public static final int vfastscroll_thumbview_activated_length_rom13_5 = 0x7f0603ff;

}
