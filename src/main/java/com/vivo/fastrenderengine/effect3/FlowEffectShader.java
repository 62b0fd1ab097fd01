/*
 * Wraps the flow_effect raw shader resource and exposes typed setters, each forwarding one or more
 * floats to a named uniform of that shader. Ranges, lengths and positions go in as pairs, control
 * points as two pairs per call, and color as three components with alpha set separately.
 */
package com.vivo.fastrenderengine.effect3;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class FlowEffectShader extends BaseRuntimeShader {
    public FlowEffectShader(Context context) {
        super(context, R.raw.flow_effect);
    }
    public final void setLength(float start, float end) {
        setFloatUniform("uLength", start, end);
    }
    public final void setRange(float start, float end) {
        setFloatUniform("uRange", start, end);
    }
    public final void setOffsetRange(float start, float end) {
        setFloatUniform("uOffsetRange", start, end);
    }
    public final void setPosition(float x, float y) {
        setFloatUniform("uPos", x, y);
    }
    /**
     * Reads entries 0 to 3, so the array needs at least four values; the first pair becomes
     * uVerCP1 and the second uVerCP2.
     */
    public final void setVerticalControlPoints(float[] fArr) {
        setFloatUniform("uVerCP1", fArr[0], fArr[1]);
        setFloatUniform("uVerCP2", fArr[2], fArr[3]);
    }
    public final void setVerticalIndentControlPoints(float[] fArr) {
        setFloatUniform("uVerIndentCP1", fArr[0], fArr[1]);
        setFloatUniform("uVerIndentCP2", fArr[2], fArr[3]);
    }
    public final void setAlpha(float f) {
        setFloatUniform("uAlpha", f);
    }
    public final void setOffset(float f) {
        setFloatUniform("uOffset", f);
    }
    public final void setColor(float[] fArr) {
        // Arrays shorter than three skip the uniform update; any fourth entry is ignored here.
        if (fArr.length < 3) {
            return;
        }
        setFloatUniform("uColor", fArr[0], fArr[1], fArr[2]);
    }
    public final void setHorizontalControlPoints(float[] fArr) {
        setFloatUniform("uHorCP1", fArr[0], fArr[1]);
        setFloatUniform("uHorCP2", fArr[2], fArr[3]);
    }
}
