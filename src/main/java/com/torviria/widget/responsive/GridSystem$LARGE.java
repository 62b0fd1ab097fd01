package com.torviria.widget.responsive;

public abstract class GridSystem$LARGE {
    /**
     * Read once at class init, so a later change in isConversion is not seen.
     */
    public final static int MARGINS = GridSystem.isConversion() ? 32 : 30;
    public static final int CARDMARGINS = GridSystem.isConversion() ? 26 : 24;
}
