package com.vivo.fastrenderengine.controller;

import android.content.Context;
import android.graphics.Color;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class BreathLightShader extends BaseRuntimeShader {
    /**
     * -1 means nothing has been sent yet, so the first setBreathEnabled call always writes the
     * uniform; after that, repeated values skip the write.
     */
    public int lastBreathEnabled = -1;
    public BreathLightShader(Context context) {
        super(context, R.raw.breath_light_shader);
    }

    /**
     * Both int-array setters pass the array through, so lengths must fit the uBlendMode and
     * uEnable uniforms.
     */
    public final void setBlendMode(int[] iArr) {
        setIntUniform("uBlendMode", iArr);
    }

    public final void setEnabledFlags(int[] iArr) {
        setIntUniform("uEnable", iArr);
    }

    /**
     * Writes uniform "uColor" + i, e.g. i=2 writes uColor2. Alpha is scaled by f, so 0xFFFF0000
     * with f=0.5 gives (1, 0, 0, 0.5).
     */
    public final void setColorAt(int i, int i2, float f) {
        setFloatUniform("uColor" + i, Color.red(i2) / 255.0f, Color.green(i2) / 255.0f, Color.blue(i2) / 255.0f, (f * Color.alpha(i2)) / 255.0f);
    }

    public final void setOffset(float[] fArr) {
        setFloatUniform("uOffset", fArr);
    }

    public final void setRadius(float f, float f2) {
        setFloatUniform("uRadius", f, f2);
    }

    public final void setBgColor(int i) {
        setFloatUniform("uBgColor", Color.red(i) / 255.0f, Color.green(i) / 255.0f, Color.blue(i) / 255.0f, Color.alpha(i) / 255.0f);
    }

    public final void setSize(float f, float f2) {
        setFloatUniform("uSize", f, f2);
    }

    public final void setBreathEnabled(int enabled) {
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
