package com.torviria.widget.listitem;

/**
 * Layout resource ID for the card theme divider.
 */
public abstract class R$layout {

    /**
     * <p> 2131427375 </p>
     */
    public static final int torviria_card_theme_divider_rom15_0 = 2131427375;
}
