/*
 * Animation update callback that sets the diffusion-in gradient width of its FadeRectNode's shader
 * on each frame, computed by ValueMapper.mapLinear from the node's midRadius, startRadius and the
 * current progress.
 */
package com.vivo.fastrenderengine.effect4;

import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.animation.Animation;

/**
 * 根据 midRadius 和 startRadius 更新扩散渐变宽度
 *
 */
public final class AlphaLerpUpdateCallback implements Animation.UpdateCallback {

    public final FadeRectNode owner;

    /**
     * 构造
     *
     * @param owner owner
     */
    public AlphaLerpUpdateCallback(FadeRectNode owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(float progress) {
        // startRadius is passed as the last argument as well as the second, so the result is
        // anchored to that radius.
        float value = ValueMapper.mapLinear(owner.midRadius, owner.startRadius,
                progress, owner.startRadius);
        owner.gradientShader.setDiffusionInGradientWidth(value);
    }
}
