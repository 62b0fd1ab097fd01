package com.vivo.fastrenderengine.ambient;

public abstract class FloatLogBuilder {

    /**
     * Mutates sb and returns the same builder. Only sep and suffix separate the values.
     */
    public static StringBuilder appendFloats(StringBuilder sb, float f1, String sep, float f2, String suffix) {
        sb.append(f1).append(sep).append(f2).append(suffix);
        return sb;
    }
}
