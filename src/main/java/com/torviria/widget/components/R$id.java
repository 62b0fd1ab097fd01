package com.torviria.widget.components;

public abstract class R$id {
    /**
     * These IDs work as tag keys, since setTag with an int key requires a resource ID.
     */
    public static final int torviria_vmoveboolbutton_rotateloading_loadingColor_rom15_0 = 0x7f080102;
    public static final int torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0 = 0x7f080103;
}
