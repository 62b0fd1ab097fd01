/*
 * Appends first, the separator, second and the suffix onto the given builder, then returns that
 * same builder so more can be chained.
 */
package com.vivo.fastrenderengine.ambient;

public abstract class FloatLogBuilder {

    public static StringBuilder appendFloats(StringBuilder sb, float first, String sep, float second, String suffix) {
        sb.append(first).append(sep).append(second).append(suffix);
        return sb;
    }
}
