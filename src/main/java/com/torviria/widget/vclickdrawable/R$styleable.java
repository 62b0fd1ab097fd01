package com.torviria.widget.vclickdrawable;

public abstract class R$styleable {
    public static final int[] ColorDrawable;
    /**
     * Index of click_color within the ColorDrawable array; it must match that array's order.
     */
    public static final int ColorDrawable_click_color = 0;

    static {
        ColorDrawable = new int[]{2130903143};
    }
}
