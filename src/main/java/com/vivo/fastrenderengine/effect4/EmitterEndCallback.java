package com.vivo.fastrenderengine.effect4;

import com.vivo.fastrenderengine.animation.Animation;

public final class EmitterEndCallback implements Animation.EndCallback {
    public final PanelSurfaceLightEffect owner;

    public EmitterEndCallback(PanelSurfaceLightEffect owner) {
        this.owner = owner;
    }

    @Override
    public final void onEnd() {
        // Clears the started flag and sets the emission rate to 0 before the reset.
        // owner.mParticleEmitter must be non-null.
        owner.mStartEmitting = false;
        owner.mParticleEmitter.setEmittedCountPerSec(0);
        owner.mParticleEmitter.reset();
    }
}
