/*
 * Wraps the loading_diffusion_shader resource; its one setter fills uColor with opaque black (0,
 * 0, 0, 1).
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class LoadingDiffusionShader extends BaseRuntimeShader {
    public LoadingDiffusionShader(Context context) {
        super(context, R.raw.loading_diffusion_shader);
    }

    public final void setBlackColor(int color) {
        setFloatUniform("uColor", 0f, 0f, 0f, 1f);
    }
}
