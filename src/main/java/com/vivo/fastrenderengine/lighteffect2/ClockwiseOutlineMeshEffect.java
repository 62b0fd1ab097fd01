/*
 * Mesh glow effect whose constructor enables checkClockwiseForOutlineMesh once the base
 * MeshGlowEffect setup has run.
 */
package com.vivo.fastrenderengine.lighteffect2;

import android.content.Context;

import com.vivo.fastrenderengine.effect2.MeshGlowEffect;

public final class ClockwiseOutlineMeshEffect extends MeshGlowEffect {
    public ClockwiseOutlineMeshEffect(Context context) {
        super(context);
        checkClockwiseForOutlineMesh(true);
    }
}
