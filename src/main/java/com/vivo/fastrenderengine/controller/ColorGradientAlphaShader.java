package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.fastrenderengine.geometry.ArrayUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class ColorGradientAlphaShader extends BaseRuntimeShader {

    /**
     * Starts with uAlpha at 0, so nothing shows until a caller raises it; direction is fixed at 0
     * and size is set once here.
     */
    public ColorGradientAlphaShader(Context context, float[][] fArr, float[] fArr2, float f, float f2) {
        super(context, R.raw.color_gradient_alpha);
        setColorStops(fArr, fArr2);
        setIntUniform("direction", 0);
        setFloatUniform("size", f, f2);
        setFloatUniform("uAlpha", 0.0f);
    }

    /**
     * The shader has one colors/steps pair for each stop count, so only 2 to 10 colors are
     * handled. Any other count still sets colorCount, but no colors or steps are written.
     */
    public final void setColorStops(float[][] fArr, float[] fArr2) {
        setIntUniform("colorCount", fArr.length);
        switch (fArr.length) {
            case 2:
                // Rows are flattened in order, e.g. three rows of four floats become 12 floats;
                // fArr2 is passed as given, one step per color.
                setFloatUniform("colors2", ArrayUtils.flatten(fArr));
                setFloatUniform("steps2", fArr2);
                return;
            case 3:
                setFloatUniform("colors3", ArrayUtils.flatten(fArr));
                setFloatUniform("steps3", fArr2);
                return;
            case 4:
                setFloatUniform("colors4", ArrayUtils.flatten(fArr));
                setFloatUniform("steps4", fArr2);
                return;
            case 5:
                setFloatUniform("colors5", ArrayUtils.flatten(fArr));
                setFloatUniform("steps5", fArr2);
                return;
            case 6:
                setFloatUniform("colors6", ArrayUtils.flatten(fArr));
                setFloatUniform("steps6", fArr2);
                return;
            case 7:
                setFloatUniform("colors7", ArrayUtils.flatten(fArr));
                setFloatUniform("steps7", fArr2);
                return;
            case 8:
                setFloatUniform("colors8", ArrayUtils.flatten(fArr));
                setFloatUniform("steps8", fArr2);
                return;
            case 9:
                setFloatUniform("colors9", ArrayUtils.flatten(fArr));
                setFloatUniform("steps9", fArr2);
                return;
            case 10:
                setFloatUniform("colors10", ArrayUtils.flatten(fArr));
                setFloatUniform("steps10", fArr2);
                return;
            default:
                return;
        }
    }
}
