package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class ArcMaskShader extends BaseRuntimeShader {

    public ArcMaskShader(Context context) {
        super(context, R.raw.arc_mask);
    }

    /**
     * Example: startAngle=30, endAngle=90 gives a midpoint of 60°, uDir (0.5, -0.866) and
     * uHalfAngle 30. With mirrored the x part becomes -0.5, a horizontal mirror. The direction is
     * computed in radians, but the half angle stays in degrees.
     */
    public final void setArcRange(int startAngle, int endAngle, boolean mirrored) {
        double radians = (float) Math.toRadians(((endAngle + startAngle) / 2.0f));
        float cos = (float) Math.cos(radians);
        if (mirrored) {
            cos = -cos;
        }
        setFloatUniform("uDir", cos, (float) (-Math.sin(radians)));
        setFloatUniform("uHalfAngle", (endAngle - startAngle) / 2.0f);
    }

    public final void setRadius(float f) {
        setFloatUniform("uRadius", f);
    }

    public final void setSize(float f) {
        setFloatUniform("uSize", f);
    }

    public final void setAlpha(float f) {
        setFloatUniform("uAlpha", f);
    }

    public final void setCenter(float centerX, float centerY) {
        setFloatUniform("uCenter", centerX, centerY);
    }
}
