/*
 * Wraps the gradient_board_mask_light shader, turning area ratios into absolute bottom edges and
 * forwarding size, per-area alpha and gradient type.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class GradientBoardMaskShader extends BaseRuntimeShader {
    public GradientBoardMaskShader(Context context) {
        super(context, R.raw.gradient_board_mask_light);
    }

    /**
     * Ratios are fractions of height, and area 2 stacks below area 1: height 1000, a1r 0.2 and a2r
     * 0.3 give bottoms of 200 and 500.
     */
    public final void setAreaBottoms(float height, float a1r, float a2r) {
        float a1 = a1r * height;
        setFloatUniform("uArea1Bottom", a1);
        setFloatUniform("uArea2Bottom", a1 + height * a2r);
    }

    public final void setBottomAlpha(float a1a, float a2a) {
        setFloatUniform("uArea1BottomAlpha", a1a);
        setFloatUniform("uArea2BottomAlpha", a2a);
    }

    public final void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    /**
     * Writes the same first two uniforms as setBottomAlpha, so whichever of the two runs last
     * wins.
     */
    public final void setMultiAreaAlpha(float area1, float area2, float area3) {
        setFloatUniform("uArea1BottomAlpha", area1);
        setFloatUniform("uArea2BottomAlpha", area2);
        setFloatUniform("uArea3BottomAlpha", area3);
    }

    public final void setGradientType(int type) {
        setIntUniform("uGradientType", type);
    }
}
