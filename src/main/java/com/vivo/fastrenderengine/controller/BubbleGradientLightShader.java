package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class BubbleGradientLightShader extends BaseRuntimeShader {

    public BubbleGradientLightShader(Context context) {
        super(context, R.raw.bubble_gradient_light);
    }

    /**
     * Sends f scaled by the remaining fraction 1 - f2, e.g. f=800 and f2=0.25 give 600.
     */
    public final void setArea1Bottom(float f, float f2) {
        setFloatUniform("uArea1Bottom", f * (1.0f - f2));
    }

    public final void setSize(float f, float f2) {
        setFloatUniform("uSize", f, f2);
    }

    public final void setBottomAlphas(float f, float f2) {
        setFloatUniform("uArea1BottomAlpha", f);
        setFloatUniform("uArea2BottomAlpha", f2);
    }
}
