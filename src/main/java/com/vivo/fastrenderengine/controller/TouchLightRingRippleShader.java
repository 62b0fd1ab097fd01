package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class TouchLightRingRippleShader extends BaseRuntimeShader {
    public TouchLightRingRippleShader(Context context) {
        super(context, R.raw.touch_light_ring_ripple);
    }

    /**
     * Argument order: center x and y, radius, hollow ratio, inner feather, outer feather, three
     * color channels with no alpha, then a separate alpha.
     */
    public final void setRing(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10) {
        setFloatUniform("uCenter", f, f2);
        setFloatUniform("uRadius", f3);
        setFloatUniform("uHollowRatio", f4);
        setFloatUniform("uInnerFeather", f5);
        setFloatUniform("uOuterFeather", f6);
        setFloatUniform("uColor", f7, f8, f9);
        setFloatUniform("uAlpha", f10);
    }

    public final void setClip(float f, float f2, float f3) {
        setFloatUniform("uClipCenter", f, f2);
        setFloatUniform("uClipRadius", f3);
    }

    /**
     * Same uniform layout as TouchLightRadialGradientShader.setRect: four bounds values, then four
     * corner values.
     */
    public final void setRect(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8) {
        setFloatUniform("uRectBounds", f, f2, f3, f4);
        setFloatUniform("uRectCorners", f5, f6, f7, f8);
    }
}
