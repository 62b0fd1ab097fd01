/*
 * Feeds the breath_light_shader with array uniforms (blend modes, enable flags, offsets, blurs)
 * and indexed colors, plus size, radius, background color and edge feather. Colors arrive as ARGB
 * ints and are converted to RGBA floats in 0..1; only the breath toggle is cached, to skip repeat
 * uploads.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;
import android.graphics.Color;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class BreathLightShader extends BaseRuntimeShader {
    /**
     * -1 means nothing has been sent yet, so the first setBreathEnabled call with any other value
     * always uploads.
     */
    public int lastBreathEnabled = -1;
    public BreathLightShader(Context context) {
        super(context, R.raw.breath_light_shader);
    }

    public final void setBlendMode(int[] iArr) {
        setIntUniform("uBlendMode", iArr);
    }

    public final void setEnabledFlags(int[] iArr) {
        setIntUniform("uEnable", iArr);
    }

    /**
     * Writes uniform "uColor" + index, e.g. index=2 writes uColor2. The color's alpha is scaled by
     * alpha, so 0xFFFF0000 with alpha=0.5 gives (1, 0, 0, 0.5).
     */
    public final void setColorAt(int index, int color, float alpha) {
        setFloatUniform("uColor" + index, Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, (alpha * Color.alpha(color)) / 255.0f);
    }

    public final void setOffset(float[] fArr) {
        setFloatUniform("uOffset", fArr);
    }

    public final void setRadius(float radiusX, float radiusY) {
        setFloatUniform("uRadius", radiusX, radiusY);
    }

    /**
     * Unlike setColorAt, alpha is not scaled, e.g. 0x80FFFFFF gives alpha 128/255, about 0.502.
     */
    public final void setBgColor(int i) {
        setFloatUniform("uBgColor", Color.red(i) / 255.0f, Color.green(i) / 255.0f, Color.blue(i) / 255.0f, Color.alpha(i) / 255.0f);
    }

    public final void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public final void setBreathEnabled(int enabled) {
        // Skips the upload when the value matches the last one sent, e.g. calling with 1 twice
        // writes uBreathEnabled once.
        if (this.lastBreathEnabled != enabled) {
            setIntUniform("uBreathEnabled", enabled);
            this.lastBreathEnabled = enabled;
        }
    }

    public final void setBlur(float[] fArr) {
        setFloatUniform("uBlur", fArr);
    }

    public final void setEdgeFeather(float f) {
        setFloatUniform("uEdgeFeather", f);
    }
}
