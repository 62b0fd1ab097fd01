package com.torviria.widget.selection;

/**
 * Style resource ids; values must match the packaged resource table.
 */
public abstract class R$style {

    public R$style() {
    }

    public static final int VCheckBox_Default = 2131624327;

    public static final int VRadioButton_Default = 2131624353;
}
