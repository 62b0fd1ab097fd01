/*
 * Abstract base with nothing beyond a constructor that passes the Context through to
 * BaseLightEffect.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseLightEffect;

public abstract class ContextOverlayLightEffect extends BaseLightEffect {
    public ContextOverlayLightEffect(Context context) {
        super(context);
    }
}
