package com.torviria.widget.listitem;

/**
 * Dimension resource IDs for list item sizes, paddings and margins. Each value is an ID to resolve
 * through a dimension lookup, not a pixel count. Names with "pad" sit beside a plain variant of
 * the same measure, and the suffix on each name is part of the resource name. When adding a
 * constant, use the ID the resource table gives it, not the next free number.
 */
public abstract class R$dimen {

    /**
     * <p> 2131100365 </p>
     */
    public static final int torviria_vlistitem_badge_size_rom13_5 = 2131100365;

    /**
     * <p> 2131100375 </p>
     */
    public static final int torviria_vlistitem_content_singleline_padding_rom13_5 = 2131100375;

    /**
     * <p> 2131100388 </p>
     */
    public static final int torviria_vlistitem_heading_min_height_rom13_5 = 2131100388;

    /**
     * <p> 2131100396 </p>
     */
    public static final int torviria_vlistitem_summary_margin_end_rom13_5 = 2131100396;

    /**
     * <p> 2131100386 </p>
     */
    public static final int torviria_vlistitem_heading_min_height_padding_bottom_rom13_5 = 2131100386;

    /**
     * <p> 2131100374 </p>
     */
    public static final int torviria_vlistitem_content_singleline_pad_padding_rom13_5 = 2131100374;

    /**
     * <p> 2131100376 </p>
     */
    public static final int torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5 = 2131100376;

    /**
     * <p> 2131100368 </p>
     */
    public static final int torviria_vlistitem_card_style_corner = 2131100368;

    /**
     * <p> 2131100398 </p>
     */
    public static final int torviria_vlistitem_title_badge_margin_rom13_5 = 2131100398;

    /**
     * <p> 2131100378 </p>
     */
    public static final int torviria_vlistitem_divider_line_height_rom13_5 = 2131100378;

    /**
     * <p> 2131100399 </p>
     */
    public static final int torviria_vlistitem_title_subtitle_font_padding_rom13_5 = 2131100399;

    /**
     * <p> 2131100385 </p>
     */
    public static final int torviria_vlistitem_heading_min_height_pad_rom13_5 = 2131100385;

    /**
     * <p> 2131100382 </p>
     */
    public static final int torviria_vlistitem_heading_arrow_size_rom13_5 = 2131100382;

    /**
     * <p> 2131100377 </p>
     */
    public static final int torviria_vlistitem_divider_line_height_pad_rom15_0 = 2131100377;

    /**
     * <p> 2131100367 </p>
     */
    public static final int torviria_vlistitem_card_style_bleed = 2131100367;

    /**
     * <p> 2131100366 </p>
     */
    public static final int torviria_vlistitem_card_margin_start_end_rom15_0 = 2131100366;

    /**
     * <p> 2131100393 </p>
     */
    public static final int torviria_vlistitem_margin_start_end_rom13_5 = 2131100393;

    /**
     * <p> 2131100373 </p>
     */
    public static final int torviria_vlistitem_content_singleline_pad_min_height_rom13_5 = 2131100373;

    /**
     * <p> 2131100371 </p>
     */
    public static final int torviria_vlistitem_content_multiline_pad_min_height_rom13_5 = 2131100371;

    /**
     * <p> 2131100369 </p>
     */
    public static final int torviria_vlistitem_content_muliline_padding_rom13_5 = 2131100369;

    /**
     * <p> 2131100383 </p>
     */
    public static final int torviria_vlistitem_heading_load_padding_top = 2131100383;

    /**
     * <p> 2131100395 </p>
     */
    public static final int torviria_vlistitem_middle_margin_rom13_5 = 2131100395;

    /**
     * <p> 2131100392 </p>
     */
    public static final int torviria_vlistitem_margin_start_end_pad_rom13_5 = 2131100392;

    /**
     * <p> 2131100389 </p>
     */
    public static final int torviria_vlistitem_heading_summary_max_width_rom13_5 = 2131100389;

    /**
     * <p> 2131100397 </p>
     */
    public static final int torviria_vlistitem_switch_adjust_rom13_5 = 2131100397;

    /**
     * <p> 2131100387 </p>
     */
    public static final int torviria_vlistitem_heading_min_height_padding_top_rom13_5 = 2131100387;

    /**
     * <p> 2131100390 </p>
     */
    public static final int torviria_vlistitem_heading_title_padding_top = 2131100390;

    /**
     * <p> 2131100394 </p>
     */
    public static final int torviria_vlistitem_middle_margin_pad_rom13_5 = 2131100394;

    /**
     * <p> 2131100384 </p>
     */
    public static final int torviria_vlistitem_heading_loading_size_rom13_5 = 2131100384;

    /**
     * <p> 2131100391 </p>
     */
    public static final int torviria_vlistitem_icon_title_margin_rom13_5 = 2131100391;

    /**
     * <p> 2131100372 </p>
     */
    public static final int torviria_vlistitem_content_singleline_min_height_rom13_5 = 2131100372;

    /**
     * <p> 2131100381 </p>
     */
    public static final int torviria_vlistitem_heading_arrow_padding_top = 2131100381;

    /**
     * <p> 2131100370 </p>
     */
    public static final int torviria_vlistitem_content_multiline_min_height_rom13_5 = 2131100370;

    /**
     * <p> 2131100380 </p>
     */
    public static final int torviria_vlistitem_heading_arrow_blue_padding_top = 2131100380;

}
