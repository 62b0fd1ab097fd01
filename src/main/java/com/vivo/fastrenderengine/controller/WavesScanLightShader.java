/*
 * Sets uniforms of the waves_scan_light_effect shader: size, alpha, base level, two gradient
 * factors, and hump data as float arrays. Values pass through unchanged and nothing is stored.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class WavesScanLightShader extends BaseRuntimeShader {
    public WavesScanLightShader(Context context) {
        super(context, R.raw.waves_scan_light_effect);
    }

    public final void setGradientFactor(float f) {
        setFloatUniform("uGradientFactor", f);
    }

    public final void setBaseLevel(float f) {
        setFloatUniform("uBaseLevel", f);
    }

    /**
     * Positions and heights are sent together in one call, while sigmas come separately through
     * setHumpSigma.
     */
    public final void setHump(float[] humpX, float[] humpHeight) {
        setFloatUniform("uHumpX", humpX);
        setFloatUniform("uHumpHeight", humpHeight);
    }

    public final void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public final void setAlpha(float f) {
        setFloatUniform("uAlpha", f);
    }

    public final void setDownGradientFactor(float f) {
        // This uniform name has no u prefix, unlike the others here, and must be written exactly
        // as is.
        setFloatUniform("downGradientFactor", f);
    }

    public final void setHumpSigma(float[] fArr) {
        setFloatUniform("uHumpSigma", fArr);
    }
}
