/*
 * Holds one EffectState with the surface light, outer glow, BorderHL and edge light delegates that
 * combine on a view; it has no inner glow delegate, which BlendEffectDelegate carries.
 */
package com.vivo.systemlighteffect.sdk.delegate;

/**
 * Groups the single-effect delegates of one EffectState that combine on a view.
 */
public class ComboEffectDelegate {
    public final EffectState effectState;
    public final SurfaceLightEffectDelegate surfaceLightDelegate;
    public final OuterGlowEffectDelegate outerGlowDelegate;
    public final BorderHLEffectDelegate borderHLDelegate;
    public final EdgeLightEffectDelegate edgeLightDelegate;

    /**
     * References are stored as passed, without null checks, in final fields that never change
     * afterwards.
     */
    public ComboEffectDelegate(EffectState effectState, SurfaceLightEffectDelegate surfaceLightDelegate,
                               OuterGlowEffectDelegate outerGlowDelegate, BorderHLEffectDelegate borderHLDelegate,
                               EdgeLightEffectDelegate edgeLightDelegate) {
        this.effectState = effectState;
        this.surfaceLightDelegate = surfaceLightDelegate;
        this.outerGlowDelegate = outerGlowDelegate;
        this.borderHLDelegate = borderHLDelegate;
        this.edgeLightDelegate = edgeLightDelegate;
    }
}
