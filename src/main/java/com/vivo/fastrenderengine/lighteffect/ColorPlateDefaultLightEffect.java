/*
 * Base for a color plate effect that fixes plate id 301 at scale 1 and a default size of 200 by
 * 400. outlineNode is left unset here.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;

import com.vivo.fastrenderengine.effect4.FadeRectNode;

public abstract class ColorPlateDefaultLightEffect extends ContextPlateLightEffect {
    public final float defaultWidth;
    public final float defaultHeight;
    public FadeRectNode outlineNode;

    public ColorPlateDefaultLightEffect(Context context) {
        super(context);
        this.mColorPlateId = 301;
        this.mColorPlateScale = 1.0f;
        this.defaultWidth = 200.0f;
        this.defaultHeight = 400.0f;
    }
}
