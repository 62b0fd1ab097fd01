package com.torviria.widget.edittext;

/**
 * Style resource ids. The values must match the packaged resource table.
 */
public abstract class R$style {

    public static final int VEditText_Default_BottomLine_Bold = 2131624344;

    public static final int VEditText_Default_BottomLine_Bold_my = 2131624345;
}
