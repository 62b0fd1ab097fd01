/*
 * Wraps the arc_trans_board_light raw shader and forwards each value to one uniform, keeping no
 * state here. Callers set the resolution, inner and outer radius, color, brightness and
 * displacement speed, and iTime is set through setTime like any other value.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class ArcTransBoardLightShader extends BaseRuntimeShader {
    public ArcTransBoardLightShader(Context context) {
        super(context, R.raw.arc_trans_board_light);
    }

    /**
     * The uniform is an int, so the flag is sent as 1 or 0.
     */
    public final void setArcMoving(boolean z) {
        setIntUniform("isArcMoving", z ? 1 : 0);
    }

    public final void setInsideRadius(float f) {
        setFloatUniform("insideRadius", f);
    }

    public final void setSize(float width, float height) {
        setFloatUniform("iResolution", width, height);
    }

    public final void setTime(float f) {
        setFloatUniform("iTime", f);
    }

    public final void setBrightness(float f) {
        setFloatUniform("brightness", f);
    }

    /**
     * The whole array is passed on unchanged, with no copy or length check here.
     */
    public final void setColor(float[] fArr) {
        setFloatUniform("color", fArr);
    }

    public final void setOuterRadius(float f) {
        setFloatUniform("outerRadius", f);
    }

    public final void setDisplacementSpeed(float f) {
        setFloatUniform("displacementSpeed", f);
    }
}
