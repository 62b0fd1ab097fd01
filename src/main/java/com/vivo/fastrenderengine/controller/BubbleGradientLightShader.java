/*
 * Sets up the bubble_gradient_light shader: a size, the y position where area 1 ends, and bottom
 * alpha values for two areas. Each value is sent unchanged except the area 1 bottom, which is
 * scaled before upload.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class BubbleGradientLightShader extends BaseRuntimeShader {

    public BubbleGradientLightShader(Context context) {
        super(context, R.raw.bubble_gradient_light);
    }

    /**
     * Sends height scaled by the remaining fraction 1 - topAlpha, e.g. height=800 and topAlpha=0.25
     * give 600.
     */
    public final void setArea1Bottom(float height, float topAlpha) {
        setFloatUniform("uArea1Bottom", height * (1.0f - topAlpha));
    }

    public final void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    /**
     * Both values go out together, so a caller changing one must pass the current value of the
     * other.
     */
    public final void setBottomAlphas(float area1BottomAlpha, float area2BottomAlpha) {
        setFloatUniform("uArea1BottomAlpha", area1BottomAlpha);
        setFloatUniform("uArea2BottomAlpha", area2BottomAlpha);
    }
}
