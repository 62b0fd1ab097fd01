package com.vivo.fastrenderengine.surfacelight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * A surface light drawn offscreen into the view's own layer.
 */
public abstract class OffscreenSurfaceLightEffect extends BaseSurfaceLightEffect {
    public OffscreenSurfaceLightEffect(Context context) {
        super(context);
    }
}
