/*
 * Ends a particle burst of WavesBoundScanLightEffect: clearing particlesEmitted lets
 * updateWaveProgress start the next burst, and zeroing the rate before resetting stops further
 * emission.
 */
package com.vivo.fastrenderengine.effect4;

import com.vivo.fastrenderengine.animation.Animation;

public final class EmitterStopCallback implements Animation.EndCallback {
    public final WavesBoundScanLightEffect owner;
    public EmitterStopCallback(WavesBoundScanLightEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onEnd() {
        owner.particlesEmitted = false;
        owner.particleEmitter.setEmittedCountPerSec(0);
        owner.particleEmitter.reset();
    }
}
