/*
 * Sets up the color_gradient_alpha shader with color stops and their positions, direction 0, a
 * size and uAlpha 0. Uniform names carry the stop count as a suffix, from 2 to 10, so
 * setColorStops picks the color and step pair matching the number of stops.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.fastrenderengine.geometry.ArrayUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class ColorGradientAlphaShader extends BaseRuntimeShader {

    public ColorGradientAlphaShader(Context context, float[][] colorStops, float[] positions, float width, float height) {
        super(context, R.raw.color_gradient_alpha);
        // Runs before the other uniforms, and a null colorStops throws at its length read.
        setColorStops(colorStops, positions);
        setIntUniform("direction", 0);
        setFloatUniform("size", width, height);
        setFloatUniform("uAlpha", 0.0f);
    }

    public final void setColorStops(float[][] colorStops, float[] positions) {
        // colorCount is written for any length, but only counts 2 to 10 send colors and steps;
        // e.g. one stop or eleven stops update colorCount alone and leave any earlier colors and
        // steps untouched.
        setIntUniform("colorCount", colorStops.length);
        // Four stops, for example, go to colors4 and steps4.
        switch (colorStops.length) {
            case 2:
                // Rows are flattened in order, e.g. three rows of four floats become 12 floats;
                // positions is passed as given, one step per color.
                setFloatUniform("colors2", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps2", positions);
                return;
            case 3:
                setFloatUniform("colors3", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps3", positions);
                return;
            case 4:
                setFloatUniform("colors4", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps4", positions);
                return;
            case 5:
                setFloatUniform("colors5", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps5", positions);
                return;
            case 6:
                setFloatUniform("colors6", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps6", positions);
                return;
            case 7:
                setFloatUniform("colors7", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps7", positions);
                return;
            case 8:
                setFloatUniform("colors8", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps8", positions);
                return;
            case 9:
                setFloatUniform("colors9", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps9", positions);
                return;
            case 10:
                setFloatUniform("colors10", ArrayUtils.flatten(colorStops));
                setFloatUniform("steps10", positions);
                return;
            default:
                return;
        }
    }
}
