/*
 * Maps three icon color constants to Android color resource ids, which getColorRes returns
 * unchanged.
 */
package com.torviria.vbaseres.token;

import com.torviria.vbaseres.R;

public enum ColorType {
   ICON_G2(R.color.torviria_g2_color_rom16_0),
   ICON_G5(R.color.torviria_g5_color_rom16_0),
   ICON_G6(R.color.torviria_g6_color_rom16_0);

   /**
    * A resource id, not a resolved color value.
    */
   private final int colorRes;

   private ColorType(int colorRes) {
      this.colorRes = colorRes;
   }

   public int getColorRes() {
      return this.colorRes;
   }
}
