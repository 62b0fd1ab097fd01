/*
 * Runs when a node's appear animation ends: it logs the HDR ratio, turns HDR off on the paint when
 * the ratio is above 1, so 1.5 applies only while appearing, and redraws the shared effect.
 */
package com.vivo.systemlighteffect.ambientlight;

import com.vivo.fastrenderengine.ambient.FloatLogger;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;

public final class AppearAnimationEndListener implements AmbientEffectNode.AnimationListener {
    public final AmbientEffectNode node;
    public final AmbientLightEffectImpl effectImpl;

    public AppearAnimationEndListener(AmbientLightEffectImpl anon, AmbientEffectNode node) {
        this.effectImpl = anon;
        this.node = node;
    }

    @Override
    public final void onAnimationEnd() {
        StringBuilder msg = new StringBuilder();
        msg.append("startAppearAnimation onAnimationEnd effectId:").append(this.node.effectId).append("; hdrRatio = ");
        FloatLogger.logFloat(msg, this.node.hdrRadio, "AmbientLightEffectImpl");
        if (this.node.hdrRadio > 1.0f) {
            ViewHdrUtils.setHdrInfo(this.node.paint, false, 1.0f);
        }
        this.effectImpl.effect.redraw();
    }
}
