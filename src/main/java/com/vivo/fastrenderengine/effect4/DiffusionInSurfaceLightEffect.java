/*
 * Surface light built with the values 301 and 1.0 that runs the base setup, then the alpha and
 * diffusion-in animations, in that order.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class DiffusionInSurfaceLightEffect extends BaseSurfaceLightEffect {
    public DiffusionInSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);
        initSurfaceLight();
        initAlphaAnimation();
        initDiffusionInAnimation(null);
    }
}
