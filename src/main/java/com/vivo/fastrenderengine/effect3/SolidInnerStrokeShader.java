/*
 * Wraps the solid_inner_stroke_effect raw shader resource with setters for an alpha uniform and a
 * three-component color uniform.
 */
package com.vivo.fastrenderengine.effect3;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class SolidInnerStrokeShader extends BaseRuntimeShader {
    public SolidInnerStrokeShader(Context context) {
        super(context, R.raw.solid_inner_stroke_effect);
    }

    public final void setAlpha(float f) {
        setFloatUniform("uAlpha", f);
    }

    public final void setColor(float[] fArr) {
        // Shorter arrays are ignored and the fourth entry is never read.
        if (fArr.length < 3) {
            return;
        }
        setFloatUniform("uColor", fArr[0], fArr[1], fArr[2]);
    }
}
