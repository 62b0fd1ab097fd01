/*
 * Holds one wave's index, color, five keypoint rows and sizes, plus a mutable current color, start
 * color and progress. The constructor keeps the passed arrays by reference and starts progress at
 * 0.
 */
package com.vivo.fastrenderengine.light;

/** 波纹参数容器 */
public final class WaveParams {
    public final int index;
    public float[] currentColor = new float[3];
    public final float[] color;
    public final float[][] points;
    public final float[] sizes;
    public float progress;
    public final float[] startColor = new float[3];

    public WaveParams(int index, float[] color, float[][] points, float[] sizes) {
        this.index = index;
        this.color = color;
        this.points = points;
        this.sizes = sizes;
        this.progress = 0;
    }
}
