/*
 * Builds prefix, boolean and suffix into a StringBuilder, e.g. ("a=", true, ";") gives a=true;.
 */
package com.vivo.fastrenderengine.text;

public abstract class StringConcatHelper {
   public static StringBuilder concat(String prefix, boolean value, String suffix) {
      return (new StringBuilder(prefix)).append(value).append(suffix);
   }
}
