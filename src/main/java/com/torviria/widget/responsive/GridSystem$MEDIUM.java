package com.torviria.widget.responsive;

public abstract class GridSystem$MEDIUM {
    /**
     * Same values as LARGE, fixed at class init from isConversion.
     */
    public final static int MARGINS = GridSystem.isConversion() ? 32 : 30;
    public static final int CARDMARGINS = GridSystem.isConversion() ? 26 : 24;
}
