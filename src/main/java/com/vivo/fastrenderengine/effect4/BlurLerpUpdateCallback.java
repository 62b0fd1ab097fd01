/*
 * Animation update callback for the last phase of a FadeRectNode's diffusion. It writes a gradient
 * width computed from maxRadius, midRadius and progress into the node's shader.
 */
package com.vivo.fastrenderengine.effect4;

import com.vivo.fastrenderengine.ambient.ValueMapper;
import com.vivo.fastrenderengine.animation.Animation;

/**
 * 根据 maxRadius 和 midRadius 更新扩散渐变宽度
 *
 */
public final class BlurLerpUpdateCallback implements Animation.UpdateCallback {

    public final FadeRectNode owner;

    /**
     * 构造属性
     *
     * @param owner owner
     */
    public BlurLerpUpdateCallback(FadeRectNode owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(float progress) {
        // Frames with progress zero or below leave the shader untouched, so this callback writes
        // nothing until its own animation has advanced.
        if (progress > 0) {
            float value = ValueMapper.mapLinear(owner.maxRadius, owner.midRadius, progress, owner.midRadius);
            owner.gradientShader.setDiffusionInGradientWidth(value);
        }
    }
}
