package com.vivo.fastrenderengine.controller;

public abstract class MathUtils {
   // Converts a 1-based value to its 0-based index; 0 is not a valid value.
   public static int decrementChecked(int x) {
      if (x == 0) {
         // throw null raises a NullPointerException, so an input of 0 fails at once and never
         // returns -1.
         throw null;
      }
      return x - 1;
   }
}
