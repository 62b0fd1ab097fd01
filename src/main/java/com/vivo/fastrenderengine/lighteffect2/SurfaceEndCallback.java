/*
 * Relays the end of a DiffusionSurfaceLightEffect's diffusion animation to that effect's
 * endCallback. The field is looked up at call time, and nothing happens while it is null.
 */
package com.vivo.fastrenderengine.lighteffect2;

import com.vivo.fastrenderengine.animation.Animation;

public final class SurfaceEndCallback implements Animation.EndCallback {
    public final DiffusionSurfaceLightEffect owner;

    public SurfaceEndCallback(DiffusionSurfaceLightEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onEnd() {
        Animation.EndCallback outerCallback = this.owner.endCallback;
        if (outerCallback != null) {
            outerCallback.onEnd();
        }
    }
}
