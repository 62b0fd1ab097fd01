package com.torviria.vbaseres;

/**
 * Resource ids for the icon colors; ColorType maps each entry to one of these.
 */
public abstract class R$color {
   public static final int torviria_g2_color_rom16_0 = 2131034272;
   public static final int torviria_g5_color_rom16_0 = 2131034273;
   public static final int torviria_g6_color_rom16_0 = 2131034274;
}
