/*
 * Loads the ambient_edge_high_light raw shader through BaseRuntimeShader and gives one setter per
 * uniform: opacity, radius, stroke width, a center point, and a start and sweep angle. The setters
 * keep no state and check no ranges of their own, so values reach the shader as passed and can be
 * set in any order.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class AmbientEdgeHighLightShader extends BaseRuntimeShader {
    public AmbientEdgeHighLightShader(Context context) {
        super(context, R.raw.ambient_edge_high_light);
    }

    public final void setOpacity(float f) {
        setFloatUniform("uOpacity", f);
    }

    public final void setRadius(float f) {
        setFloatUniform("uRadius", f);
    }

    public final void setStrokeWidth(float f) {
        setFloatUniform("uStrokeWidth", f);
    }

    public final void setCenter(float centerX, float centerY) {
        setFloatUniform("uCenter", centerX, centerY);
    }

    public final void setStartAngle(float f) {
        setFloatUniform("uStartAngle", f);
    }

    public final void setSweepAngle(float f) {
        setFloatUniform("uSweepAngle", f);
    }
}
