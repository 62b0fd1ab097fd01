package com.vivo.fastrenderengine.surfacelight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * A surface light drawn on the view's own layer.
 */
public abstract class LayeredSurfaceLightEffect extends BaseSurfaceLightEffect {
    public LayeredSurfaceLightEffect(Context context) {
        super(context);
    }
}
