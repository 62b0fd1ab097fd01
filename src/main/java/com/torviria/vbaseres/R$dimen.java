package com.torviria.vbaseres;

/**
 * Dimension resource ids that VRoundCornerRes republishes as the S, M, L and XL fillet constants.
 */
public abstract class R$dimen {
   public static final int torviria_vbaseres_fillet_l_value_rom15_0 = 2131100276;
   public static final int torviria_vbaseres_fillet_m_value_rom15_0 = 2131100277;
   public static final int torviria_vbaseres_fillet_s_value_rom15_0 = 2131100278;
   public static final int torviria_vbaseres_fillet_xl_value_rom15_0 = 2131100279;
}
