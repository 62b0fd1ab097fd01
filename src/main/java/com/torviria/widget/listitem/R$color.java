package com.torviria.widget.listitem;

/**
 * Color resource IDs for list items. Each value is a resource ID to pass to a color lookup such as
 * VResUtils.getColor, not an ARGB color. The abstract class only holds static constants.
 */
public abstract class R$color {

    /**
     * Heading content title color ID, next to the heading title color ID below.
     */
    public static final int torviria_vlistitem_heading_content_title_color_rom13_0 = 2131034442;
    /**
     * <p> 2131034441 </p>
     */
    public static final int torviria_vlistitem_divider_color = 2131034441;

    /**
     * <p> 2131034446 </p>
     */
    public static final int torviria_vlistitem_summary_color_pad_rom13_0 = 2131034446;

    /**
     * <p> 2131034437 </p>
     */
    public static final int torviria_vlistitem_badge_color_rom13_0 = 2131034437;

    /**
     * <p> 2131034440 </p>
     */
    public static final int torviria_vlistitem_content_title_color_rom14_0 = 2131034440;

    /**
     * <p> 2131034443 </p>
     */
    public static final int torviria_vlistitem_heading_title_color_rom13_0 = 2131034443;

    /**
     * <p> 2131034447 </p>
     */
    public static final int torviria_vlistitem_summary_color_rom13_0 = 2131034447;

    /**
     * <p> 2131034445 </p>
     */
    public static final int torviria_vlistitem_subtitle_color_rom13_0 = 2131034445;

    /**
     * <p> 2131034435 </p>
     */
    public static final int torviria_vlistitem_arrow_color_rom13_0 = 2131034435;

    /**
     * <p> 2131034439 </p>
     */
    public static final int torviria_vlistitem_content_title_color_rom13_0 = 2131034439;

}
