/*
 * Holds one EffectState with the surface light, outer glow, inner glow, BorderHL and edge light
 * delegates that blend on a view; unlike ComboEffectDelegate, it carries an inner glow delegate.
 */
package com.vivo.systemlighteffect.sdk.delegate;

/**
 * Groups the single-effect delegates of one EffectState that blend on a view.
 */
public class BlendEffectDelegate {
    public final EffectState effectState;
    public final SurfaceLightEffectDelegate surfaceLightDelegate;
    public final OuterGlowEffectDelegate outerGlowDelegate;
    public final InnerGlowEffectDelegate innerGlowDelegate;
    public final BorderHLEffectDelegate borderHLDelegate;
    public final EdgeLightEffectDelegate edgeLightDelegate;

    /**
     * Stores each reference as given, with no null check; all fields are final, so the group
     * cannot be rewired after construction.
     */
    public BlendEffectDelegate(EffectState effectState, SurfaceLightEffectDelegate surfaceLightDelegate,
                               OuterGlowEffectDelegate outerGlowDelegate, InnerGlowEffectDelegate innerGlowDelegate,
                               BorderHLEffectDelegate borderHLDelegate, EdgeLightEffectDelegate edgeLightDelegate) {
        this.effectState = effectState;
        this.surfaceLightDelegate = surfaceLightDelegate;
        this.outerGlowDelegate = outerGlowDelegate;
        this.innerGlowDelegate = innerGlowDelegate;
        this.borderHLDelegate = borderHLDelegate;
        this.edgeLightDelegate = edgeLightDelegate;
    }
}
