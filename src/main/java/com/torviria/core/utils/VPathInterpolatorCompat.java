package com.torviria.core.utils;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public class VPathInterpolatorCompat {
    /**
     * A cubic Bezier interpolator through (0,0), the control points (x1,y1), (x2,y2), and (1,1).
     */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return PathInterpolatorCompat.create(x1, y1, x2, y2);
    }
}
