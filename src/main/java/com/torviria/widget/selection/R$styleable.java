package com.torviria.widget.selection;

public abstract class R$styleable {
    /**
     * obtainStyledAttributes returns values in this array's order. Each index constant below is a
     * position in this array, so inserting or moving an entry breaks every later index.
     */
    public static final int[] VCheckBox_Style = new int[] { 
            android.R.attr.paddingStart, 
            2130903040, 2130903041, 
            2130903042, 
            2130903139, 
            2130903140, 
            2130903141, 2130903593 };
    /**
     * The framework attribute paddingStart sits at index 0, and these library attributes follow it
     * at 1 to 7.
     */
    public static final int VCheckBox_Style_VCheckBox_Background = 1;
    public static final int VCheckBox_Style_VCheckBox_Frame = 2;
    public static final int VCheckBox_Style_VCheckBox_Tick = 3;
    public static final int VCheckBox_Style_android_paddingStart = 0;
    public static final int VCheckBox_Style_checkbox_compat_type = 4;
    public static final int VCheckBox_Style_checkbox_disable_global_theme = 5;
    public static final int VCheckBox_Style_checkbox_follow_sys_color = 6;
    public static final int VCheckBox_Style_type_id = 7;
    /**
     * These indices, 0 to 4, follow the same position rule as VCheckBox_Style.
     */
    public static final int[] VRadioButton_Style = new int[] { 
            android.R.attr.paddingStart,
            2130903048, 2130903049,
            2130903455,
            2130903456 };
    public static final int VRadioButton_Style_VRadioButton_Background = 1;
    public static final int VRadioButton_Style_VRadioButton_Frame = 2;
    public static final int VRadioButton_Style_android_paddingStart = 0;
    public static final int VRadioButton_Style_radio_compat_type = 3;
    public static final int VRadioButton_Style_radio_follow_sys_color = 4;
}
