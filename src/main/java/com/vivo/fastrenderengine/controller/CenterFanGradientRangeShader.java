/*
 * Configures the center_fan_gradient_range shader with a color, a start and end ratio pair and an
 * alpha, storing nothing.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;
import android.graphics.Color;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class CenterFanGradientRangeShader extends BaseRuntimeShader {

    public CenterFanGradientRangeShader(Context context) {
        super(context, R.raw.center_fan_gradient_range);
    }

    public final void setColor(int i) {
        // The ARGB int's own alpha goes into uColor, separate from uAlpha, e.g. 0xFF00FF00 gives
        // (0, 1, 0, 1).
        setFloatUniform("uColor", Color.red(i) / 255.0f, Color.green(i) / 255.0f, Color.blue(i) / 255.0f, Color.alpha(i) / 255.0f);
    }

    public final void setGradientRange(float startRatio, float endRatio) {
        setFloatUniform("uGradientRange", startRatio, endRatio);
    }

    public final void setAlpha(float f) {
        setFloatUniform("uAlpha", f);
    }
}
