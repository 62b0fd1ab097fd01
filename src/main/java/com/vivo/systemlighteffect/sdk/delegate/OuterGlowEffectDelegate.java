/*
 * Acts on the outer-glow effect held in a shared EffectState. One call stops that effect, removes
 * it from the host view and drops the state's reference to it. Another call forwards a G2 style
 * flag to the effect, and both calls return this so they can be chained.
 */
package com.vivo.systemlighteffect.sdk.delegate;

import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.lighteffect.ContextPlateLightEffect;

import java.util.function.Consumer;

/**
 * OuterGlowEffectDelegate - 系统服光效控制器。
 */
public class OuterGlowEffectDelegate {

    /**
     * State holder this delegate reads and changes; removeOuterGlow nulls its
     * mOuterLightEffectRef.
     */
    public final EffectState effectState;

    public OuterGlowEffectDelegate(EffectState effectState) {
        this.effectState = effectState;
    }

    /**
     * 移除系统服外部发光效果。
     */
    public OuterGlowEffectDelegate removeOuterGlow() {
        // Stopping and removal need both the effect and the view, so they run inside both
        // callbacks; the effect is found on the view by its own draw order.
        effectState.ifOuterGrowNotNUll((Consumer<ContextPlateLightEffect>) contextPlateLightEffect -> {
            effectState.ifViewNotNUll((Consumer<View>) view -> {
                contextPlateLightEffect.stop();
                EffectUtils.removeEffect(view, contextPlateLightEffect.getDrawOrder());
            });
        });
        // Cleared after the callbacks whether or not they ran, so the state no longer refers to
        // the effect.
        effectState.mOuterLightEffectRef = null;
        return this;
    }

    /**
     * 控制系统外部发光开关G2样式
     *
     * @param enable true 开启G2样式，false 关闭G2样式
     */
    public OuterGlowEffectDelegate setOuterGlowG2Style(boolean enable) {
        effectState.ifOuterGrowNotNUll((Consumer<ContextPlateLightEffect>) contextPlateLightEffect -> contextPlateLightEffect.setG2Style(enable));
        return this;
    }

}
