package com.torviria.widget.vclickdrawable;

/**
 * Resource ids for colors, fixed by the resource build, so they must match the packaged resources.
 * The card_bg entries are picked by VCardStyleUtils.getCardColor from a window gray band (140_190,
 * 190_255, or default) and a light or dark variant.
 */
public abstract class R$color {
    public static final int torviria_vclickdrawable_background_rom13_5 = 2131034319;
    public static final int torviria_vclickdrawable_background_rom15_0 = 2131034320;
    public static final int torviria_vclickdrawable_background_vos5 = 2131034321;
    public static final int torviria_vclickdrawable_background_vos6 = 2131034322;
    public static final int torviria_vclickdrawable_card_bg_default_dark_rom15_0 = 2131034323;
    public static final int torviria_vclickdrawable_card_bg_default_light_rom15_0 = 2131034324;
    public static final int originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0 = 2131034325;
    public static final int originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0 = 2131034326;
    public static final int originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0 = 2131034327;
    public static final int originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0 = 2131034328;
    public static final int torviria_vclickdrawable_card_click_background = 2131034329;
    public static final int torviria_vclickdrawable_card_click_background_global_theme = 2131034330;
    public static final int torviria_vclickdrawable_card_default_background = 2131034331;
    public static final int torviria_vclickdrawable_item_high_light_background_rom13_5 = 2131034332;
    public static final int torviria_vclickdrawable_item_high_light_background_rom15_0 = 2131034333;
}
