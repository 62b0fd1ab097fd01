/*
 * Holds one computed light center, both as a two-element array and as separate coordinates, plus a
 * label for how it was found.
 */
package com.vivo.fastrenderengine.touchlight;

public final class CenterResult {
    public String method;
    public final float[] center = new float[2];
    public float centerX = 0.0f;
    public float centerY = 0.0f;

    public CenterResult() {
        this.method = "none";
    }
}
