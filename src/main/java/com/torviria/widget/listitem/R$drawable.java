package com.torviria.widget.listitem;

/**
 * Drawable resource IDs for list item arrows and the badge background. Pass them to a drawable
 * lookup; the ints are not images.
 */
public abstract class R$drawable {

    public static final int torviria_vlistitem_icon_arrow_up_normal_rom13_5 = 2131165451;

    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5 = 2131165448;

    public static final int torviria_vlistitem_icon_arrow_normal_rom13_0 = 2131165447;

    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 = 2131165438;

    public static final int torviria_vlistitem_badge_background_rom13_0 = 2131165433;

    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0 = 2131165449;

    public static final int torviria_vlistitem_icon_arrow_up_normal_rom14_0 = 2131165452;

    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 = 2131165435;

    public static final int torviria_vlistitem_icon_arrow_down_normal_rom14_0 = 2131165442;

    public static final int torviria_vlistitem_icon_arrow_down_normal_rom13_5 = 2131165441;

}
