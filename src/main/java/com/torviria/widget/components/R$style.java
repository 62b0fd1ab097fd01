package com.torviria.widget.components;

public abstract class R$style {
    /**
     * Style IDs for the defStyleRes argument when reading styled attributes.
     */
    public static final int TorviRia_VProgressBar_CircularProgressIndicator = 0x7f0e00b7;
    public static final int TorviRia_VProgressBar_LinearProgressIndicator = 0x7f0e00b9;
}
