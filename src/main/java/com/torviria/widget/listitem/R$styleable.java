package com.torviria.widget.listitem;

/**
 * Each named constant is an index into the VListContent or VListHeading array below, not an
 * attribute ID. For example, VListHeading_summary is 2 because 2130903536 sits at position 2 of
 * VListHeading.
 */
public abstract class R$styleable {

    /**
     * <p> 2130903167 </p>
     */
    public static final int VListContent_contentWidgetType = 0;

    /**
     * <p> 2130903349 </p>
     */
    public static final int VListContent_icon = 1;

    /**
     * <p> 2130903354 </p>
     */
    public static final int VListContent_icon_size = 2;

    /**
     * <p> 2130903499 </p>
     */
    public static final int VListContent_showBadge = 3;

    /**
     * <p> 2130903501 </p>
     */
    public static final int VListContent_showItemSelector = 4;

    /**
     * <p> 2130903502 </p>
     */
    public static final int VListContent_showItemSelectorColor = 5;

    /**
     * <p> 2130903531 </p>
     */
    public static final int VListContent_subtitle = 6;

    /**
     * <p> 2130903536 </p>
     */
    public static final int VListContent_summary = 7;

    /**
     * <p> 2130903571 </p>
     */
    public static final int VListContent_title = 8;

    /**
     * <p> 2130903779 </p>
     */
    public static final int VListContent_vlistitem_card_style = 9;

    /**
     * <p> 2130903832 </p>
     */
    public static final int VListContent_widgetLayout = 10;

    /**
     * <p> 2130903342 </p>
     */
    public static final int VListHeading_headWidgetType = 0;

    /**
     * <p> 2130903536 </p>
     */
    public static final int VListHeading_summary = 2;

    /**
     * <p> 2130903503 </p>
     */
    public static final int VListHeading_showLoading = 1;

    /**
     * <p> 2130903560 </p>
     */
    public static final int VListHeading_textWidgetStr = 3;

    /**
     * <p> 2130903571 </p>
     */
    public static final int VListHeading_title = 4;

    /**
     * <p> 2130903832 </p>
     */
    public static final int VListHeading_widgetLayout = 5;

    /**
     * The order must match the index constants above, ascending by attribute ID. Reordering or
     * inserting an entry shifts every later index.
     */
    public static final int[] VListContent = new int[]{2130903167, 2130903349, 2130903354, 2130903499, 2130903501,
            2130903502, 2130903531, 2130903536, 2130903571, 2130903779, 2130903832};

    /**
     * Summary, title and widgetLayout use the same attribute IDs as in VListContent but sit at
     * different indices here.
     */
    public static final int[] VListHeading = new int[]{2130903342, 2130903503, 2130903536, 2130903560, 2130903571,
            2130903832};

}
