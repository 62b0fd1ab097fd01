/*
 * Wraps the gradient_effect raw shader resource with setters for rotation, drawing size, a
 * three-component gradient color and a pair of gradient alpha values, each written to a named
 * uniform.
 */
package com.vivo.fastrenderengine.effect3;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class GradientEffectShader extends BaseRuntimeShader {
    public GradientEffectShader(Context context) {
        super(context, R.raw.gradient_effect);
    }
    public final void setRotateAngle(float f) {
        setFloatUniform("u_rotateAngle", f);
    }
    public final void setSize(float width, float height) {
        setFloatUniform("u_resolution", width, height);
    }
    public final void setGradientColor(float[] fArr) {
        // Fewer than three entries skips the update; only the first three are sent.
        if (fArr.length < 3) {
            return;
        }
        setFloatUniform("u_gradientColor", fArr[0], fArr[1], fArr[2]);
    }
    public final void setGradientAlpha(float f, float f2) {
        setFloatUniform("u_gradientAlpha", f, f2);
    }
}
