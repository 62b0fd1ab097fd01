/*
 * Wraps the flow_trial_color shader, feeding it a position, length, alpha, a packed color and two
 * control points each for the vertical, vertical-indent and horizontal curves.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class FlowTrialColorShader extends BaseRuntimeShader {
    public FlowTrialColorShader(Context context) {
        super(context, R.raw.flow_trial_color);
    }

    public final void setPos(float pos) {
        setFloatUniform("uPos", pos);
    }

    public final void setLength(float length) {
        setFloatUniform("uLength", length);
    }

    public final void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    /**
     * Unpacks an ARGB int into normalized RGBA floats; e.g. 0x80FF0000 gives (1, 0, 0, 128/255 ≈
     * 0.502).
     */
    public final void setColor(int color) {
        setFloatUniform("uColor",
                ((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                ((color >> 24) & 0xFF) / 255f);
    }

    /**
     * Needs an array of at least four floats, with elements 0–1 as the first control point and 2–3
     * as the second; a shorter array throws ArrayIndexOutOfBoundsException. The other two curve
     * setters use the same layout.
     */
    public final void setVerCurve(float[] curve) {
        setFloatUniform("uVerCP1", curve[0], curve[1]);
        setFloatUniform("uVerCP2", curve[2], curve[3]);
    }

    public final void setVerIndentCurve(float[] curve) {
        setFloatUniform("uVerIndentCP1", curve[0], curve[1]);
        setFloatUniform("uVerIndentCP2", curve[2], curve[3]);
    }

    public final void setHorCurve(float[] curve) {
        setFloatUniform("uHorCP1", curve[0], curve[1]);
        setFloatUniform("uHorCP2", curve[2], curve[3]);
    }
}
