/*
 * Configures the touch_light_radial_gradient shader in three groups: a rect with four corner
 * values, gradient shape values, and a clipping circle. Each method sends its group's uniforms
 * together and keeps no state.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class TouchLightRadialGradientShader extends BaseRuntimeShader {
    public TouchLightRadialGradientShader(Context context) {
        super(context, R.raw.touch_light_radial_gradient);
    }

    public final void setRect(float left, float top, float right, float bottom, float cornerTopLeft, float cornerTopRight, float cornerBottomRight, float cornerBottomLeft) {
        setFloatUniform("uRectBounds", left, top, right, bottom);
        // Corners are packed clockwise from the top left: top-left, top-right, bottom-right,
        // bottom-left, in parameter order.
        setFloatUniform("uRectCorners", cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
    }

    public final void setGradient(float splitRatio, float holdAlphaRatio, float innerCurve) {
        setFloatUniform("uGradientSplitRatio", splitRatio);
        setFloatUniform("uGradientHoldAlphaRatio", holdAlphaRatio);
        setFloatUniform("uGradientInnerCurve", innerCurve);
    }

    public final void setClip(float clipCenterX, float clipCenterY, float clipRadius) {
        setFloatUniform("uClipCenter", clipCenterX, clipCenterY);
        setFloatUniform("uClipRadius", clipRadius);
    }
}
