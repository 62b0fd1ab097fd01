/*
 * Logs the start of a light effect's alpha exit animation, tagging the message with the effect's
 * target id so it can be matched with the exit-end log.
 */
package com.vivo.systemlighteffect.base;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.utils.LogUtils;

public final class AlphaExitStartCallback implements Animation.StartCallback {
    public final BaseSurfaceLightEffect effect;

    public AlphaExitStartCallback(BaseSurfaceLightEffect effect) {
        this.effect = effect;
    }

    @Override
    public final void onStart() {
        LogUtils.d(BaseSurfaceLightEffect.TAG, "alpha exit anim start; id:" + this.effect.getTargetId());
    }
}
