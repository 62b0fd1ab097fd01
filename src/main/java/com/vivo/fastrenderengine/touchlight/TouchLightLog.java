/*
 * Forwards debug and warning messages to LogUtils under the "TouchLight" tag, only while the
 * static enabled flag is true.
 */
package com.vivo.fastrenderengine.touchlight;

import com.vivo.fastrenderengine.utils.LogUtils;

public abstract class TouchLightLog {
   public static boolean enabled = true;

   public static void debug(String msg) {
      if (enabled) {
         LogUtils.d("TouchLight", msg);
      }

   }

   public static void warn(String msg) {
      if (enabled) {
         LogUtils.w("TouchLight", msg);
      }

   }
}
