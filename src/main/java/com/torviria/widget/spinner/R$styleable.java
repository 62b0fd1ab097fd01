package com.torviria.widget.spinner;

public abstract class R$styleable {
  /**
   * Attribute IDs read by position. Each VSpinner_* index below must match its slot here; for
   * example, entries is slot 3.
   */
  public static final int[] VSpinner = {
    2130903099, 2130903102, 2130903301, 2130903316, 2130903344, 2130903559
  };
  public static final int VSpinner_arrowDrawable = 0;
  public static final int VSpinner_arrowTint = 1;
  public static final int VSpinner_dropDownListPaddingBottom = 2;
  public static final int VSpinner_entries = 3;
  public static final int VSpinner_hideArrow = 4;
  public static final int VSpinner_textTint = 5;
}
