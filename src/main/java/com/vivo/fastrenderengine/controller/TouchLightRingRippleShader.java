/*
 * Configures the touch_light_ring_ripple shader. setRing sends a ring's center, radius, hollow
 * ratio, feathers, color and alpha in one call, while setClip and setRect use the same uniform
 * names and packing as the radial gradient shader class. Nothing is cached.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class TouchLightRingRippleShader extends BaseRuntimeShader {
    public TouchLightRingRippleShader(Context context) {
        super(context, R.raw.touch_light_ring_ripple);
    }

    public final void setRing(float centerX, float centerY, float radius, float hollowRatio, float innerFeather, float outerFeather, float red, float green, float blue, float alpha) {
        setFloatUniform("uCenter", centerX, centerY);
        setFloatUniform("uRadius", radius);
        setFloatUniform("uHollowRatio", hollowRatio);
        setFloatUniform("uInnerFeather", innerFeather);
        setFloatUniform("uOuterFeather", outerFeather);
        // Color arrives as three floats sent as given, not as an ARGB int, and alpha goes to its
        // own uniform, so nothing is premultiplied here.
        setFloatUniform("uColor", red, green, blue);
        setFloatUniform("uAlpha", alpha);
    }

    public final void setClip(float clipCenterX, float clipCenterY, float clipRadius) {
        setFloatUniform("uClipCenter", clipCenterX, clipCenterY);
        setFloatUniform("uClipRadius", clipRadius);
    }

    public final void setRect(float left, float top, float right, float bottom, float cornerTopLeft, float cornerTopRight, float cornerBottomRight, float cornerBottomLeft) {
        setFloatUniform("uRectBounds", left, top, right, bottom);
        setFloatUniform("uRectCorners", cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft);
    }
}
