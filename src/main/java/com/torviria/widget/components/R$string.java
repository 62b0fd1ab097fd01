package com.torviria.widget.components;

public abstract class R$string {
    /**
     * Resolve with getString; the returned text follows the device locale.
     */
    public static final int indeterminate_acc_def_desc = 0x7f0d0046;
}
