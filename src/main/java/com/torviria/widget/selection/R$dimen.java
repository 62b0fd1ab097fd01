package com.torviria.widget.selection;

/**
 * Dimension resource ids; values must match the packaged resource table.
 */
public abstract class R$dimen {

    public R$dimen() {
    }

    public static final int torviria_vcheckbox_pad_text_padding_start_rom13_0 = 2131100285;

    public static final int torviria_vcheckbox_text_padding_start_rom13_0 = 2131100286;
}
