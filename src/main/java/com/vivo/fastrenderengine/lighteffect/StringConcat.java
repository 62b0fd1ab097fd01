/*
 * Builds a StringBuilder from a prefix, a decimal int and a suffix, left open for further appends.
 */
package com.vivo.fastrenderengine.lighteffect;

public abstract class StringConcat {
    public static StringBuilder concatWithInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
