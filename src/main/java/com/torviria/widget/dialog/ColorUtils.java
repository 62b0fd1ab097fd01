package com.torviria.widget.dialog;

import android.graphics.Color;

/**
 * Colour helpers for the dialog's global-theme button colours.
 */
final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * WCAG contrast ratio (1..21) of two colours. A translucent foreground is first blended over
     * the background.
     */
    static double calculateContrast(int foreground, int background) {
        if (Color.alpha(foreground) < 255) {
            foreground = compositeOver(foreground, background);
        }
        double l1 = luminance(foreground) + 0.05;
        double l2 = luminance(background) + 0.05;
        return Math.max(l1, l2) / Math.min(l1, l2);
    }

    /**
     * The colour with its alpha multiplied by {@code alpha} (0..1).
     */
    static int applyAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * alpha);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    private static int compositeOver(int fg, int bg) {
        float a = Color.alpha(fg) / 255f;
        int r = Math.round(Color.red(fg) * a + Color.red(bg) * (1 - a));
        int g = Math.round(Color.green(fg) * a + Color.green(bg) * (1 - a));
        int b = Math.round(Color.blue(fg) * a + Color.blue(bg) * (1 - a));
        return Color.rgb(r, g, b);
    }

    private static double luminance(int color) {
        return 0.2126 * channel(Color.red(color)) + 0.7152 * channel(Color.green(color))
                + 0.0722 * channel(Color.blue(color));
    }

    private static double channel(int c) {
        double v = c / 255.0;
        return v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }
}
