/*
 * Joins a prefix, two booleans written as true/false, a separator and a suffix into a
 * StringBuilder left open for more appends.
 */
package com.vivo.fastrenderengine.lighteffect;

public abstract class BoolStringConcat {
    public static StringBuilder concatWithBooleans(String prefix, boolean first, String middle, boolean second, String suffix) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
    }
}
