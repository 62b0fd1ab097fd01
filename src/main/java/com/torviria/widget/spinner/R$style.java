package com.torviria.widget.spinner;

/**
 * Four animation styles named by direction (DOWN and UP, each with a LEFT variant), plus the popup
 * widget style.
 */
public abstract class R$style {
    public static final int Vigour_SpinnerPopup_Animation_DOWN = 2131624410;
    public static final int Vigour_SpinnerPopup_Animation_DOWN_LEFT = 2131624411;
    public static final int Vigour_SpinnerPopup_Animation_UP = 2131624412;
    public static final int Vigour_SpinnerPopup_Animation_UP_LEFT = 2131624413;
    public static final int Vigour_Widget_SpinnerPopup = 2131624479;
}
