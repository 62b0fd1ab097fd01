package com.torviria.widget.edittext;

public abstract class R$drawable {

    /**
     * VBackgroundAttrInfo.useDefault() tests for exactly this id. Changing it turns off the built
     * default background.
     */
    public static final int torviria_vedittext_default_background_rom13_5 = 2131165430;
}
