/*
 * Loads the flow_full_random_shadow raw shader through BaseRuntimeShader and forwards shadow size
 * and shadow intensity to their uniforms unchanged.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class FlowFullRandomShadowShader extends BaseRuntimeShader {

    public FlowFullRandomShadowShader(Context context) {
        super(context, R.raw.flow_full_random_shadow);
    }

    public final void setShadowSize(float f) {
        setFloatUniform("uShadowSize", f);
    }

    public final void setShadowIntensity(float f) {
        setFloatUniform("uShadowIntensity", f);
    }
}
