/*
 * Wraps the shadow_effect raw shader resource, setting shadow intensity, shadow size and a
 * three-component color as named uniforms.
 */
package com.vivo.fastrenderengine.effect3;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class ShadowShader extends BaseRuntimeShader {
    public ShadowShader(Context context) {
        super(context, R.raw.shadow_effect);
    }

    public final void setShadowIntensity(float f) {
        setFloatUniform("uShadowIntensity", f);
    }

    public final void setShadowSize(float f) {
        setFloatUniform("uShadowSize", f);
    }

    public final void setColor(float[] fArr) {
        // A null or short array is ignored; entries past index 2 are not read.
        if (fArr != null && fArr.length >= 3) {
            setFloatUniform("uColor", fArr[0], fArr[1], fArr[2]);
        }
    }
}
