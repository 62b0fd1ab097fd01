/*
 * Canvas effect that owns an AmbientLightRenderer built for it and, on each size change, sets the
 * renderer's blur node size and grid dimensions to the view's new width and height.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;

import com.vivo.fastrenderengine.ambient.AmbientLightRenderer;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;

public class ImageAmbientLightEffect extends BaseCanvasEffect {
    public final AmbientLightRenderer effectImpl;

    public ImageAmbientLightEffect(final Context context) {
        super(context);
        this.effectImpl = new AmbientLightRenderer(context, this);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AmbientLightRenderer renderer = this.effectImpl;
        renderer.blurNode.setSize(w, h);
        renderer.gridWidth = w;
        renderer.gridHeight = h;
    }
}
