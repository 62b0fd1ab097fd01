/*
 * Exposes four Android dimension resource ids, for fillet radius steps S, M, L and XL, as static
 * ints.
 */
package com.torviria.vbaseres.filletradius;

import com.torviria.vbaseres.R;

/**
 * Holds only static fields and is abstract, so it cannot be instantiated directly.
 */
public abstract class VRoundCornerRes {
   public static final int FILLET_S_VALUE_RESID = R.dimen.torviria_vbaseres_fillet_s_value_rom15_0;
   public static final int FILLET_M_VALUE_RESID = R.dimen.torviria_vbaseres_fillet_m_value_rom15_0;
   public static final int FILLET_L_VALUE_RESID = R.dimen.torviria_vbaseres_fillet_l_value_rom15_0;
   public static final int FILLET_XL_VALUE_RESID = R.dimen.torviria_vbaseres_fillet_xl_value_rom15_0;
}
