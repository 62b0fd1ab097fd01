/*
 * Runs when a node's hide animation ends, finishing what hideAmbientLightEffect started: the
 * caller's listener is notified first, then the canvas node is detached and the stored hide
 * animation is removed.
 */
package com.vivo.systemlighteffect.ambientlight;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.utils.LogUtils;

public final class HideAnimationEndListener implements AmbientEffectNode.AnimationListener {
    public final Animation animation;
    public final AmbientEffectNode.AnimationListener animationListener;
    public final AmbientEffectNode node;
    public final AmbientLightEffectImpl effectImpl;

    public HideAnimationEndListener(AmbientLightEffectImpl anon, AmbientEffectNode.AnimationListener animationListener, AmbientEffectNode node, Animation animation) {
        this.effectImpl = anon;
        this.animationListener = animationListener;
        this.node = node;
        this.animation = animation;
    }

    @Override
    public final void onAnimationEnd() {
        // The caller's listener must be non-null, since it is called without a check, and it runs
        // while the canvas node is still attached.
        this.animationListener.onAnimationEnd();
        this.effectImpl.effect.removeNode(this.node.canvasNode);
        LogUtils.d("AmbientLightEffectImpl", "effectId:" + this.node.effectId + " hideAnimation onAnimationEnd remove hideAnimation:" + this.animation.hashCode());
        this.effectImpl.effect.removeAnimation(this.node.effectId, this.animation);
    }
}
