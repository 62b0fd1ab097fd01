/*
 * Ease-out curve that returns 1 - (1 - input)^4.5, so output climbs fast and levels off at 1; for
 * example, input 0.5 gives about 0.956.
 */
package com.torviria.widget.vcoordinatorbase.interpolator;

import android.view.animation.Interpolator;

public class SlowDownInterpolator implements Interpolator {
    private float targetValue = 1.0f;
    private final float mFactor = 1.5f;

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        return this.targetValue * (1.0f - ((float) Math.pow(1.0f - input, 3.0f * this.mFactor)));
    }
}
