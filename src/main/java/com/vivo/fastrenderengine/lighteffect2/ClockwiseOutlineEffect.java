/*
 * Border light effect that turns on the clockwise outline mesh check after the base constructor
 * finishes.
 */
package com.vivo.fastrenderengine.lighteffect2;

import android.content.Context;

import com.vivo.fastrenderengine.effect2.BorderLightEffect;

public final class ClockwiseOutlineEffect extends BorderLightEffect {
    public ClockwiseOutlineEffect(Context context) {
        super(context);
        checkClockwiseForOutlineMesh(true);
    }
}
