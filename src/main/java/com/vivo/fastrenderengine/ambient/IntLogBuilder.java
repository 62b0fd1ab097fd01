/*
 * Appends a, the separator, b and the suffix onto the given builder and returns it for chaining.
 */
package com.vivo.fastrenderengine.ambient;

public abstract class IntLogBuilder {

    public static StringBuilder appendInts(StringBuilder sb, int a, String sep, int b, String suffix) {
        sb.append(a).append(sep).append(b).append(suffix);
        return sb;
    }
}
