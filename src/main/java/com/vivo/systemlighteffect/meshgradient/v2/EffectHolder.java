/*
 * Holds an InnerStrokeTrailEffect so it can be registered as a GyroscopeListener; it declares no
 * methods of its own.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import com.vivo.systemlighteffect.gyroscope.GyroscopeListener;

public final class EffectHolder implements GyroscopeListener {
    public final InnerStrokeTrailEffect effect;

    public EffectHolder(InnerStrokeTrailEffect effect) {
        this.effect = effect;
    }
}
