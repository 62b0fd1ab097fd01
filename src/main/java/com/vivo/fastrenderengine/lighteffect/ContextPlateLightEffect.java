/*
 * Abstract base that passes the Context to BaseLightEffect; both color plate effects shown here
 * extend it.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseLightEffect;

public abstract class ContextPlateLightEffect extends BaseLightEffect {
    public ContextPlateLightEffect(Context context) {
        super(context);
    }
}
