package com.vivo.fastrenderengine.effect3;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

/**
 * Binds the high_light_inner runtime shader. Position and length are single floats here, unlike
 * the two-float flow shader.
 */
public final class HighlightInnerShader extends BaseRuntimeShader {
    public HighlightInnerShader(Context context) {
        super(context, R.raw.high_light_inner);
    }
    public final void setAlpha(float f) {
        setFloatUniform("uAlpha", f);
    }
    public final void setLength(float f) {
        setFloatUniform("uLength", f);
    }
    public final void setProgress(float f) {
        setFloatUniform("uOffset", f);
    }
    public final void setPosition(float f) {
        setFloatUniform("uPos", f);
    }
    /**
     * Arrays with fewer than three entries are ignored. Only RGB is sent; alpha goes through
     * setAlpha.
     */
    public final void setColor(float[] fArr) {
        if (fArr.length < 3) {
            return;
        }
        setFloatUniform("uColor", fArr[0], fArr[1], fArr[2]);
    }
}
