/*
 * Removes or restyles a view's inner glow effect, which is kept as a weak reference in the shared
 * EffectState.
 */
package com.vivo.systemlighteffect.sdk.delegate;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;

public class InnerGlowEffectDelegate {
    public final EffectState effectState;
    public InnerGlowEffectDelegate(EffectState effectState) {
        this.effectState = effectState;
    }
    public InnerGlowEffectDelegate removeInnerGlow() {
        // Stops the live effect and removes it from the view at its own draw order, only while
        // both are still referenced.
        effectState.ifInnerGrowNotNUll(contextInnerLightEffect -> effectState.ifViewNotNUll(view -> {
            contextInnerLightEffect.stop();
            EffectUtils.removeEffect(view, contextInnerLightEffect.getDrawOrder());
        }));
        // Cleared even if the effect was gone, so a fresh inner glow can be attached.
        effectState.mInnerLightEffectRef = null;
        return this;
    }

    /**
     * Has no effect when no inner glow is attached.
     */
    public InnerGlowEffectDelegate setInnerGlowG2Style(boolean isG2Style) {
        effectState.ifInnerGrowNotNUll(contextInnerLightEffect -> contextInnerLightEffect.setG2Style(isG2Style));
        return this;
    }
}
