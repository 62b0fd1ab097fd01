package com.vivo.widget.hover.core;

import android.graphics.Color;

/**
 * Blends two colours in HSV space: each channel goes linearly from the start colour to the end
 * colour by the given fraction.
 */
public class ColorHSV {

    private final float[] from = new float[3];
    private final float[] to = new float[3];
    private final float[] current = new float[3];
    private int fromAlpha;
    private int toAlpha;
    private int color;

    public void setFrom(int color) {
        Color.colorToHSV(color, from);
        fromAlpha = Color.alpha(color);
        this.color = color;
    }

    public void setTo(int color) {
        Color.colorToHSV(color, to);
        toAlpha = Color.alpha(color);
    }

    public void calculate(float fraction) {
        for (int i = 0; i < 3; i++) {
            current[i] = from[i] + (to[i] - from[i]) * fraction;
        }
        color = Color.HSVToColor(Math.round(fromAlpha + (toAlpha - fromAlpha) * fraction), current);
    }

    public int getColor() {
        return color;
    }
}
