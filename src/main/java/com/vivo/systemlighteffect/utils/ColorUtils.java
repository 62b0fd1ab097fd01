/*
 * Color helpers: one unpacks a packed ARGB int into float components, and the other rescales
 * saturation in HSV and then brightness per RGB channel, keeping the input alpha.
 */
package com.vivo.systemlighteffect.utils;

import android.graphics.Color;

public abstract class ColorUtils {
    /**
     * Rec. 601 luma coefficients for red, green and blue; they sum to 1.
     */
    public static final float[] lumaWeights = new float[]{0.299f, 0.587f, 0.114f};

    /**
     * Returns red, green, blue, alpha as floats in 0..1, which is not the int's ARGB order.
     */
    public static float[] intColorToFloatArray(int color) {
        android.graphics.Color c = android.graphics.Color.valueOf(color);
        float a = c.alpha();
        return new float[]{c.red(), c.green(), c.blue(), a};
    }

    /**
     * Both factors are clamped to 0..2, and a factor of 1 leaves that property unchanged.
     */
    public static int adjustColor(int color, float brightness, float saturation) {
        if (brightness < 0.0f) {
            brightness = 0.0f;
        }
        if (brightness > 2.0f) {
            brightness = 2.0f;
        }
        if (saturation < 0.0f) {
            saturation = 0.0f;
        }
        if (saturation > 2.0f) {
            saturation = 2.0f;
        }
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        hsv[1] = hsv[1] * saturation;
        if (hsv[1] < 0.0f) {
            hsv[1] = 0.0f;
        }
        if (hsv[1] > 1.0f) {
            hsv[1] = 1.0f;
        }
        int hsvColor = android.graphics.Color.HSVToColor(hsv);
        int red = android.graphics.Color.red(hsvColor);
        int green = android.graphics.Color.green(hsvColor);
        int blue = android.graphics.Color.blue(hsvColor);
        // Brightness scales each channel and truncates, e.g. 200 * 1.5 = 300 clamps to 255 and 101
        // * 0.5 = 50.5 becomes 50.
        red = (int) (((float) red) * brightness);
        if (red < 0) {
            red = 0;
        } else if (red > 255) {
            red = 255;
        }
        green = (int) (((float) green) * brightness);
        if (green < 0) {
            green = 0;
        } else if (green > 255) {
            green = 255;
        }
        blue = (int) (((float) blue) * brightness);
        if (blue < 0) {
            blue = 0;
        } else if (blue > 255) {
            blue = 255;
        }
        // Alpha is taken from the original color, not the HSV-adjusted one
        return android.graphics.Color.argb(android.graphics.Color.alpha(color), red, green, blue);
    }
}
