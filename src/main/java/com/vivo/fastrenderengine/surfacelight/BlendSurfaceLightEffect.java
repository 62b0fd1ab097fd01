package com.vivo.fastrenderengine.surfacelight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * A surface light that blends with the view's content; blendEnabled says whether blending is on, which needs the view's own layer.
 */
public abstract class BlendSurfaceLightEffect extends BaseSurfaceLightEffect {
    public boolean blendEnabled;

    public BlendSurfaceLightEffect(Context context) {
        super(context);
    }
}
