/*
 * Abstract base that adds only a constructor passing the Context to BaseLightEffect;
 * AnimatedBlurLightEffect builds on it.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseLightEffect;

public abstract class ContextLightEffect extends BaseLightEffect {
    public ContextLightEffect(Context context) {
        super(context);
    }
}
