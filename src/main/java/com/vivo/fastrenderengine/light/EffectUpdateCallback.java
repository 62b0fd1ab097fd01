/*
 * Maps one animation value onto the owner's visual layers. Each layer (shadow shader, inner glow,
 * outer glow and mesh node) is multiplied by its own alpha factor on the owner and skipped when
 * null.
 */
package com.vivo.fastrenderengine.light;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;

public final class EffectUpdateCallback implements Animation.UpdateCallback {
    public final GeneratingCtrlEffectV2 owner;

    public EffectUpdateCallback(GeneratingCtrlEffectV2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(float value) {
        if (owner.shadowShader != null) {
            owner.shadowShader.setAlpha(value);
            // The shadow scale is reset to 1 on every update, whatever the value.
            owner.shadowShader.setScale(1f);
        }
        CanvasRender.CanvasNode innerGlowNode = owner.innerGlowNode;
        if (innerGlowNode != null) {
            // Example: value 0.5 and sphereAlpha 0.8 give (int)(255 × 0.4) = 102. The cast
            // truncates fractions instead of rounding them.
            innerGlowNode.getPaint().setAlpha((int)(255 * value * owner.sphereAlpha));
        }
        CanvasRender.CanvasNode outerGlowNode = owner.outerGlowNode;
        if (outerGlowNode != null) {
            outerGlowNode.getPaint().setAlpha((int)(255 * value * owner.outerGlowAlpha));
        }
        if (owner.meshNode != null) {
            // The same product sets both the stroke shader alpha and the node's own alpha, and
            // then the glass effect is reapplied so it uses that alpha.
            float alpha = value * owner.meshAlpha;
            owner.meshNode.strokeShader.setAlpha(alpha);
            owner.meshNode.alpha = alpha;
            owner.meshNode.applyGlassEffect();
        }
    }
}
