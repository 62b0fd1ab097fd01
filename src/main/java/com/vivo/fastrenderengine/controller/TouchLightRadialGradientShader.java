package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class TouchLightRadialGradientShader extends BaseRuntimeShader {
    public TouchLightRadialGradientShader(Context context) {
        super(context, R.raw.touch_light_radial_gradient);
    }

    /**
     * Argument order: the first four floats go to uRectBounds, the last four to uRectCorners, each
     * in the order given.
     */
    public final void setRect(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8) {
        setFloatUniform("uRectBounds", f, f2, f3, f4);
        setFloatUniform("uRectCorners", f5, f6, f7, f8);
    }

    public final void setGradient(float f, float f2, float f3) {
        setFloatUniform("uGradientSplitRatio", f);
        setFloatUniform("uGradientHoldAlphaRatio", f2);
        setFloatUniform("uGradientInnerCurve", f3);
    }

    public final void setClip(float f, float f2, float f3) {
        setFloatUniform("uClipCenter", f, f2);
        setFloatUniform("uClipRadius", f3);
    }
}
