/*
 * Builds a RuntimeShader directly from the flow_trial2 raw resource text, read by FileUtils,
 * rather than through BaseRuntimeShader, and forwards alpha, length, position and three sets of
 * two control points to uniforms.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public final class FlowTrial2Shader extends RuntimeShader {

    public FlowTrial2Shader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.flow_trial2));
    }

    public final void setAlpha(float f) {
        setFloatUniform("uAlpha", f);
    }

    public final void setLength(float f) {
        setFloatUniform("uLength", f);
    }

    public final void setPos(float f) {
        setFloatUniform("uPos", f);
    }

    /**
     * Reads four floats as two points, e.g. {0.1, 0.2, 0.8, 0.9} gives uHorCP1 (0.1, 0.2) and
     * uHorCP2 (0.8, 0.9); fewer than four throws ArrayIndexOutOfBoundsException, and extra entries
     * are ignored.
     */
    public final void setHorizontalControlPoints(float[] fArr) {
        setFloatUniform("uHorCP1", fArr[0], fArr[1]);
        setFloatUniform("uHorCP2", fArr[2], fArr[3]);
    }

    public final void setVerticalControlPoints(float[] fArr) {
        setFloatUniform("uVerCP1", fArr[0], fArr[1]);
        setFloatUniform("uVerCP2", fArr[2], fArr[3]);
    }

    public final void setVerticalIndentControlPoints(float[] fArr) {
        setFloatUniform("uVerIndentCP1", fArr[0], fArr[1]);
        setFloatUniform("uVerIndentCP2", fArr[2], fArr[3]);
    }
}
