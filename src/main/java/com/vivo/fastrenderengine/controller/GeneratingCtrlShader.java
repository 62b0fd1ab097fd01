/*
 * Wraps the generating_ctrl shader and forwards canvas size, warp, scale, alpha, background color
 * and per-circle parameters to its uniforms.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public final class GeneratingCtrlShader extends RuntimeShader {
    public GeneratingCtrlShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.generating_ctrl));
    }

    public final void setCanvasSize(float width, float height) {
        setFloatUniform("uCanvasSize", width, height);
    }

    /**
     * Reads four entries in the order left, top, right, bottom; a shorter array throws.
     */
    public final void setWarp(float[] warp) {
        setFloatUniform("uLeftWarp", warp[0]);
        setFloatUniform("uTopWarp", warp[1]);
        setFloatUniform("uRightWarp", warp[2]);
        setFloatUniform("uBottomWarp", warp[3]);
    }

    public final void setScale(float scale) {
        setFloatUniform("uScale", scale);
    }

    public final void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    public final void setBgColor(float[] color) {
        setFloatUniform("uBgColor", color);
    }

    /**
     * Per-circle setters build the uniform name by appending the index, so i = 2 targets
     * uCircleColor2; the index must match a uniform the shader declares, or RuntimeShader throws.
     * The argument order differs: color and direction take the index first, while angle and
     * gradient size take it last.
     */
    public final void setCircleColor(int i, float[] color) {
        setFloatUniform("uCircleColor" + i, color);
    }

    public final void setCircleAngle(float angle, int i) {
        setFloatUniform("uCircleAngle" + i, angle);
    }

    public final void setGradientSize(float size, int i) {
        setFloatUniform("uGradientSize" + i, size);
    }

    public final void setCircleDir(int i, float[] dir) {
        setFloatUniform("uCircleDir" + i, dir);
    }
}
