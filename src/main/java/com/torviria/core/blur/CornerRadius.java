/*
 * Holds four per-corner radius values in public mutable fields. The constructor sets all four to
 * the same value, and callers can then change single corners.
 */
package com.torviria.core.blur;

/**
 * 边框数值对象
 */
public class CornerRadius {

    /**
     * 左下角弧度
     */
    public float mBottomLeft;

    /**
     * 右下角弧度
     */
    public float mBottomRight;

    /**
     * 右上角弧度
     */
    public float mTopRight;

    /**
     * 左上角弧度
     */
    public float mTopLeft;

    /**
     * 构造函数方法
     *
     * @param value 弧度(四个角弧度一样)
     */
    public CornerRadius(float value) {
        mBottomLeft = value;
        mBottomRight = value;
        mTopRight = value;
        mTopLeft = value;
    }
}
