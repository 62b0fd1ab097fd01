package com.torviria.widget.vclickdrawable;

public abstract class R$dimen {
    /**
     * Resource id of the corner radius dimension; the value comes from the resource build.
     */
    public static final int torviria_vclickdrawable_radius = 2131100289;
}
