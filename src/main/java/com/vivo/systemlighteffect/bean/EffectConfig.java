/*
 * Immutable holder pairing an id with a matrix and a vector; the copy constructor shares the
 * source's array references rather than cloning them.
 */
package com.vivo.systemlighteffect.bean;

public final class EffectConfig {
    public final int id;
    public final float[][] matrix;
    public final float[] vector;

    public EffectConfig(int id, float[][] matrix, float[] vector) {
        this.id = id;
        this.matrix = matrix;
        this.vector = vector;
    }

    public EffectConfig(EffectConfig src) {
        this.id = src.id;
        this.matrix = src.matrix;
        this.vector = src.vector;
    }
}
