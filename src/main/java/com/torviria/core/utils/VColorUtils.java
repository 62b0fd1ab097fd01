/*
 * Computes a colour's weighted gray level from its red, green and blue channels, ignoring alpha.
 */
package com.torviria.core.utils;

import android.graphics.Color;

public abstract class VColorUtils {

    /**
     * 获取颜色的灰度值
     */
    public static float getColorGray(int color) {
        // The result ranges from 0 to 255: white gives 255 and pure red gives about 76.2.
        return Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f;
    }
}
