package com.torviria.widget.listitem;

/**
 * View IDs for the child views of a list item. Use them with findViewById on an inflated item.
 */
public abstract class R$id {

    /**
     * <p> 2131230797 </p>
     */
    public static final int badge = 2131230797;

    /**
     * <p> 2131230805 </p>
     */
    public static final int card_divider = 2131230805;

    /**
     * <p> 2131231077 </p>
     */
    public static final int switch_btn = 2131231077;

    /**
     * <p> 2131231167 </p>
     */
    public static final int widget = 2131231167;

    /**
     * <p> 2131230790 </p>
     */
    public static final int arrow = 2131230790;

    /**
     * <p> 2131231074 </p>
     */
    public static final int subtitle = 2131231074;

    /**
     * <p> 2131231075 </p>
     */
    public static final int summary = 2131231075;

    /**
     * <p> 2131231114 </p>
     */
    public static final int title = 2131231114;

    /**
     * <p> 2131230915 </p>
     */
    public static final int loading = 2131230915;

}
