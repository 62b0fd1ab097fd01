/*
 * Holds one set of filter parameters as plain mutable state: a type code, a mask colour array and
 * an opacity, each read and replaced through its getter and setter.
 */
package com.torviria.widget.button.fab.shaders;

/**
 * 单组滤镜参数：融合类型、遮罩颜色（0..255 的 RGB）和透明度。
 */
public class BlurMultiFilterParamsData {
    private int mFilterType;
    private int[] mMaskColor;
    private float mOpacity;

    public BlurMultiFilterParamsData(int filterType, int[] maskColor, float opacity) {
        mFilterType = filterType;
        // The array reference is stored as given, so later writes to the caller's array show
        // through getMaskColor.
        mMaskColor = maskColor;
        mOpacity = opacity;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public void setFilterType(int filterType) {
        mFilterType = filterType;
    }

    public int[] getMaskColor() {
        return mMaskColor;
    }

    public void setMaskColor(int[] maskColor) {
        mMaskColor = maskColor;
    }

    public float getOpacity() {
        return mOpacity;
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
    }
}
