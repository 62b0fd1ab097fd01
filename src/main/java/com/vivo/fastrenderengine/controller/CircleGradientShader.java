/*
 * Drives the circle_gradient_v2 shader, whose uniforms the constructor fills with zero defaults.
 * For position, radius, resolution, fill gradient stops and fill color, the class keeps the last
 * value sent, and each setter compares against it and uploads only on change. Stroke uniforms are
 * written once from local zero arrays, and nothing in this class writes them again. Once
 * enableFillGradient has set its flag, later calls to it do nothing.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class CircleGradientShader extends BaseRuntimeShader {

    /**
     * Cached copies of the last values sent; the setters compare against them to skip uploads, so
     * each must change only together with its uniform.
     */
    public float left = 0.0f;
    public float top = 0.0f;

    public float resolutionX = 0.0f;
    public float resolutionY = 0.0f;

    public float radius = 0.0f;

    public final float[] fillColor;

    public boolean fillGradientEnabled = false;

    public final float[] fillGradientLenRatios;
    public final float[] fillGradientAlphaRatios;

    public CircleGradientShader(Context context) {
        super(context, R.raw.circle_gradient_v2);
        // The stroke arrays are locals, so their zeros are sent once and not kept.
        float[] strokeGradientLenRatios = new float[5];
        float[] strokeGradientAlphaRatios = new float[5];
        float[] strokeColor = new float[4];
        this.fillColor = new float[4];
        this.fillGradientLenRatios = new float[5];
        this.fillGradientAlphaRatios = new float[5];
        setFloatUniform("left", this.left);
        setFloatUniform("top", this.top);
        setFloatUniform("iResolution", this.resolutionX, this.resolutionY);
        setFloatUniform("radius", this.radius);
        setFloatUniform("strokeWidth", 0.0f);
        // decrementChecked(3) yields 2, so strokeMode starts at 2.
        setIntUniform("strokeMode", MathUtils.decrementChecked(3));
        setIntUniform("enableStrokeGradient", 0);
        setFloatUniform("strokeColor", strokeColor[0], strokeColor[1], strokeColor[2], strokeColor[3]);
        setFloatUniform("strokeGradientLenRatio", strokeGradientLenRatios);
        setFloatUniform("strokeGradientAlphaRatio", strokeGradientAlphaRatios);
        setFloatUniform("fillColor", fillColor[0], fillColor[1], fillColor[2], fillColor[3]);
        setIntUniform("enableFillGradient", this.fillGradientEnabled ? 1 : 0);
        setFloatUniform("fillGradientLenRatio", this.fillGradientLenRatios);
        setFloatUniform("fillGradientAlphaRatio", this.fillGradientAlphaRatios);
    }

    public final void enableFillGradient() {
        if (this.fillGradientEnabled) {
            return;
        }
        this.fillGradientEnabled = true;
        setIntUniform("enableFillGradient", 1);
    }

    /**
     * Overwrites only the first min(5, length) cached stops but uploads all five, e.g. cached (0,
     * 0.25, 0.5, 0.75, 1) with input (0.1, 0.3) becomes (0.1, 0.3, 0.5, 0.75, 1); entries past the
     * fifth are ignored.
     */
    public final void setFillGradientLenRatios(float... fArr) {
        if (fArr.length == 0) {
            return;
        }

        int min = Math.min(5, fArr.length);
        // Equality and ordering are checked in one pass over the supplied prefix; a descending
        // pair such as (0.4, 0.2) logs an error and returns before anything is copied, leaving the
        // cache and the uniform as they were.
        boolean z = fArr[0] == this.fillGradientLenRatios[0];
        for (int i = 1; i < min; i++) {
            z &= fArr[i] == this.fillGradientLenRatios[i];
            if (fArr[i - 1] > fArr[i]) {
                LogUtils.e("CircleGradientV2", String.format("the %dth len points value[%f] for the fill gradient must be more than or equal to the %dth len points value[%f]...", Integer.valueOf(i), Float.valueOf(fArr[i]), i - 1, Float.valueOf(fArr[i - 1])));
                return;
            }
        }
        if (z) {
            return;
        }

        System.arraycopy(fArr, 0, this.fillGradientLenRatios, 0, min);
        setFloatUniform("fillGradientLenRatio", this.fillGradientLenRatios);
    }

    public final void setFillGradientAlphaRatios(float... fArr) {
        if (fArr.length == 0) {
            return;
        }

        // Unlike the length stops, alpha values are not checked for order; the same prefix rule
        // and skip-on-equal apply.
        int min = Math.min(5, fArr.length);
        boolean z = true;
        for (int i = 0; i < min; i++) {
            z &= fArr[i] == this.fillGradientAlphaRatios[i];
        }
        if (z) {
            return;
        }

        System.arraycopy(fArr, 0, this.fillGradientAlphaRatios, 0, min);
        setFloatUniform("fillGradientAlphaRatio", this.fillGradientAlphaRatios);
    }

    public final void setLeft(float f) {
        // Float equality is used, so NaN never matches and is re-sent on every call.
        if (f == this.left) {
            return;
        }

        this.left = f;
        setFloatUniform("left", f);
    }

    public final void setTop(float f) {
        if (f == this.top) {
            return;
        }

        this.top = f;
        setFloatUniform("top", f);
    }

    public final void setRadius(float f) {
        if (f == this.radius) {
            return;
        }

        this.radius = f;
        setFloatUniform("radius", f);
    }

    public final void setResolution(float resolutionX, float resolutionY) {
        // Both components must match to skip; changing either one re-sends the pair.
        if (resolutionX == this.resolutionX && resolutionY == this.resolutionY) {
            return;
        }

        this.resolutionX = resolutionX;
        this.resolutionY = resolutionY;
        setFloatUniform("iResolution", resolutionX, resolutionY);
    }

    public final void resetFillColor() {
        // Reset the fill color to opaque black
        if (fillColor[0] == 0.0f && fillColor[1] == 0.0f && fillColor[2] == 0.0f && fillColor[3] == 1.0f) {
            return;
        }
        // The cache is updated along with the upload so the early return above sees the new color
        // next time.
        fillColor[0] = 0.0f;
        fillColor[1] = 0.0f;
        fillColor[2] = 0.0f;
        fillColor[3] = 1.0f;
        setFloatUniform("fillColor", 0.0f, 0.0f, 0.0f, 1.0f);
    }
}
