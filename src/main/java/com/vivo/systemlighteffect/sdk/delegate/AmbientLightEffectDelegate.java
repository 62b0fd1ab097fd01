/*
 * Attaches an ambient light effect to the state's view and forwards settings, show and hide
 * requests to it. addAmbientLight is the only code here that stores the effect in the shared
 * EffectState, as a weak reference. Every other method reaches the effect through
 * state.ifAmbientLightEffectNotNUll, so addAmbientLight is expected to run first. Showing and
 * hiding also set or clear a vibrancy effect on the view, at a material position derived from the
 * ambient light draw order held in state.
 */
package com.vivo.systemlighteffect.sdk.delegate;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.utils.AmbientLightUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

import java.lang.ref.WeakReference;

/**
 * Holds no state of its own. Everything it reads or writes is in the shared EffectState.
 */
public class AmbientLightEffectDelegate {
    public final EffectState state;

    public AmbientLightEffectDelegate(EffectState state) {
        this.state = state;
    }

    public AmbientLightEffectDelegate addAmbientLight(boolean animator) {
        LogUtils.d("ViewEffect", "addAmbientLight id:" + state.mTargetId);

        state.ifViewNotNUll((view) -> {
            // The check is on the reference object, not its referent. Once the reference is set,
            // later calls add nothing.
            if (state.mAmbientEffectRef == null) {
                if (AmbientLightUtils.isSupportAmbientLight(view.getContext())) {
                    AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
                    // The instance returned by addEffect replaces the local one and is the
                    // instance stored. Its draw order comes from state.mAmbientLightDrawOrder, so
                    // changing that order afterwards does not affect this call.
                    ambientLightEffect = (AmbientLightEffect) EffectUtils.addEffect(
                            view,
                            ambientLightEffect,
                            state.mAmbientLightDrawOrder,
                            animator);

                    // For example, a target id of 7 gives the tag "7#AmbientLightEffect".
                    ambientLightEffect.setDebugInfo(state.mTargetId + "#" + ambientLightEffect.getClass().getSimpleName());

                    // Only a weak reference is kept here, so state does not keep the effect alive
                    // by itself.
                    state.mAmbientEffectRef = new WeakReference<>(ambientLightEffect);
                } else {
                    // Nothing is stored in this case, so a later call checks support again.
                    LogUtils.d("ViewEffect", "addAmbientLight: 当前环境不支持环境光 id:" + state.mTargetId);
                }
            }
        });

        return this;
    }

    public AmbientLightEffectDelegate addRoundRectAmbientEffect(int effectType, float blurRadius, float alpha, float dilate, float erode, float startOffset, float scale, float rect_top, float rect_bottom) {
        state.ifAmbientLightEffectNotNUll((effect) -> {
            effect.addRoundRectAmbientEffect(effectType, blurRadius, alpha, dilate, erode, startOffset, scale, rect_top, rect_bottom);
        });
        return this;
    }

    public AmbientLightEffectDelegate hideAmbientLightEffect(int type) {
        state.ifAmbientLightEffectNotNUll((effect) -> {
            // The vibrancy is cleared inside the callback given to the effect, and only if the
            // effect reports vibrancy support. The position and the value 1 match those used in
            // showAmbientEffect.
            effect.hideAmbientLightEffect(type, () -> {
                if (effect.getSupportVibrancy()) {
                    state.ifViewNotNUll((view) -> {
                        VibrancyUtils.clearVibrancyEffect(view, VibrancyUtils.getMaterialPositionByOrder(state.mAmbientLightDrawOrder), 1);

                    });
                }

            });
        });
        return this;
    }

    /**
     * 设置环境光的整体透明度
     */
    public AmbientLightEffectDelegate setAmbientLightAlpha(int effectType, float alpha) {
        state.ifAmbientLightEffectNotNUll((ambientLightEffect) -> {
            ambientLightEffect.setAmbientLightAlpha(effectType, alpha);
        });
        return this;
    }
    public AmbientLightEffectDelegate setAmbientLightEffectAnimationDuration(int type, int duration) {
        state.ifAmbientLightEffectNotNUll((ambientLightEffect) -> {
            ambientLightEffect.setAnimationDuration(type, duration);
        });
        return this;
    }

    public AmbientLightEffectDelegate setAmbientLightEffectBlurRadius(int type, float blurRadius) {
        state.ifAmbientLightEffectNotNUll((ambientLightEffect) -> {
            ambientLightEffect.setBlurRadius(type, blurRadius);
        });
        return this;
    }

    public AmbientLightEffectDelegate setAmbientLightEffectColors(int type, int[] colors, float[] positions, float[] alphas) {
        state.ifAmbientLightEffectNotNUll((ambientLightEffect) -> {
            // The arrays are handed on as alphas then positions, the reverse of this method's
            // parameter order.
            ambientLightEffect.setColors(type, colors, alphas, positions);
        });
        return this;
    }

    public AmbientLightEffectDelegate setRoundRectAmbientDiffusion(int effectType, boolean diffusion) {
        state.ifAmbientLightEffectNotNUll((effect) -> {
            effect.setRoundRectAmbientDiffusion(effectType, diffusion);
        });
        return this;
    }

    public AmbientLightEffectDelegate showAmbientEffect(int ambientEffectType) {
        state.ifAmbientLightEffectNotNUll((effect) -> {
            state.ifViewNotNUll((v) -> {
                // The vibrancy is set up before the effect is shown.
                if (effect.getSupportVibrancy()) {
                    VibrancyUtils.setVibrancyEffect(v, effect.getBlurContentType(),
                            VibrancyUtils.getMaterialPositionByOrder(state.mAmbientLightDrawOrder),
                            1,
                            effect.getMaterialCustomizedType());

                    // A single nonzero offset takes priority. Otherwise, per-side offsets are
                    // applied if any side is nonzero. For example, offset 0 with left 4 and the
                    // other sides 0 gives the per-side call (4, 0, 0, 0). If all values are 0, no
                    // offset call is made.
                    if (effect.getOffset() != 0) {
                        VibrancyUtils.setVibrancyOffset(v, effect.getOffset(),
                                VibrancyUtils.getMaterialPositionByOrder(state.mAmbientLightDrawOrder));
                    } else if (effect.getOffsetLeft() != 0 || effect.getOffsetTop() != 0
                            || effect.getOffsetRight() != 0 || effect.getOffsetBottom() != 0) {
                        VibrancyUtils.setVibrancyOffset(v,
                                effect.getOffsetLeft(),
                                effect.getOffsetTop(),
                                effect.getOffsetRight(),
                                effect.getOffsetBottom(),
                                VibrancyUtils.getMaterialPositionByOrder(state.mAmbientLightDrawOrder));
                    }
                }
            });
            // This call runs after the vibrancy step and sits outside the view callback.
            effect.showAmbientEffect(ambientEffectType);
        });
        return this;
    }
}
