/*
 * Builds a RuntimeShader from the flow_trial_highlight raw resource text, read by FileUtils. Its
 * setters forward alpha, position, length, a highlight width ratio and highlight alpha, a color,
 * and three control point pairs, keeping no state.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public final class FlowTrialHighlightShader extends RuntimeShader {

    public FlowTrialHighlightShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.flow_trial_highlight));
    }

    public final void setHighlightWidthRatio(float f) {
        setFloatUniform("uHlWidthRatio", f);
    }

    public final void setAlpha(float f) {
        setFloatUniform("uAlpha", f);
    }

    public final void setColor(int i) {
        // Channels are divided by 255 into 0..1, e.g. 0x80FF0000 gives (1, 0, 0, about 0.502).
        setFloatUniform("uColor", Color.red(i) / 255.0f, Color.green(i) / 255.0f, Color.blue(i) / 255.0f, Color.alpha(i) / 255.0f);
    }

    public final void setPos(float f) {
        setFloatUniform("uPos", f);
    }

    public final void setLength(float f) {
        setFloatUniform("uLength", f);
    }

    public final void setHighlightAlpha(float f) {
        setFloatUniform("uHlAlpha", f);
    }

    /**
     * Each control point setter takes the first point's x and y from indices 0 and 1 and the
     * second point's from 2 and 3, so arrays need at least four entries or an index exception is
     * thrown.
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
