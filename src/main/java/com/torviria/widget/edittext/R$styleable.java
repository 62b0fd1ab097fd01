package com.torviria.widget.edittext;

public abstract class R$styleable {

    /**
     * The index constants are positions in the VEditText array below, not declaration order. For
     * example, textSize = 0 picks the first entry.
     */
    public static final int VEditText_android_background = 4;

    public static final int VEditText_android_textColor = 1;

    public static final int VEditText_android_textColorHighlight = 2;

    public static final int VEditText_android_textColorHint = 3;

    public static final int VEditText_android_textCursorDrawable = 5;

    public static final int VEditText_android_textFontWeight = 6;

    public static final int VEditText_android_textSize = 0;

    public static final int VEditText_vbackgroundCornersRadius = 7;

    public static final int VEditText_vbackgroundIsFitContentPadding = 8;

    public static final int VEditText_vbackgroundPaddingBottom = 9;

    public static final int VEditText_vbackgroundPaddingTop = 10;

    public static final int VEditText_vbackgroundSizeHeight = 11;

    public static final int VEditText_vbackgroundSolidColor = 12;

    public static final int VEditText_vbackgroundSolidColorDisenable = 13;

    public static final int VEditText_vbackgroundStrokeBoundHide = 14;

    public static final int VEditText_vbackgroundStrokeColor = 15;

    public static final int VEditText_vbackgroundStrokeWidth = 16;

    public static final int VEditText_veditKeyBoardFocusViewResId = 17;

    public static final int VEditText_vedittext_warningType = 18;

    /**
     * The order of the entries is fixed by the index constants above. Moving, adding or removing
     * an entry shifts every index after it.
     */
    public static final int[] VEditText = {16842901, 16842904, 16842905, 16842906, 16842964, 16843618, 16844165, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903745, 2130903749};
}
