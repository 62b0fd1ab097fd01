/*
 * Wraps the moon_gradient_light shader, forwarding an angle, a size and two ratios.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class MoonGradientShader extends BaseRuntimeShader {
    public MoonGradientShader(Context context) {
        super(context, R.raw.moon_gradient_light);
    }

    /**
     * Takes degrees and subtracts 270 before converting to radians, so 270 sends 0 and 360 sends
     * π/2.
     */
    public final void setAngle(float angle) {
        setFloatUniform("uAngle", (float) Math.toRadians(angle - 270));
    }

    public final void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public final void setRatio(float ratio) {
        setFloatUniform("uRatio", ratio);
    }

    public final void setGradientRatio(float ratio) {
        setFloatUniform("uGradientRatio", ratio);
    }
}
