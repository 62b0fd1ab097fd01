/*
 * Removes a view's edge-light effect, held weakly in the shared EffectState, and clears that
 * reference so a new one can be attached later.
 */
package com.vivo.systemlighteffect.sdk.delegate;

import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.light.GeneratingCtrlEffectV2;

public class EdgeLightEffectDelegate {
    public final EffectState effectState;
    public EdgeLightEffectDelegate(EffectState effectState) {
        this.effectState = effectState;
    }

    public EdgeLightEffectDelegate removeEdgeLight() {
        // Runs only while both the effect and the view are alive; for the GeneratingCtrlEffectV2
        // kind the view's layer type is reset to none before the effect is stopped and removed at
        // its draw order.
        effectState.ifEdgeLightEffectNotNUll(contextLightEffect -> effectState.ifViewNotNUll(view -> {
            if (contextLightEffect instanceof GeneratingCtrlEffectV2) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            contextLightEffect.stop();
            EffectUtils.removeEffect(view, contextLightEffect.getDrawOrder());
        }));
        // Cleared unconditionally, even if the effect was already collected.
        effectState.mEdgeLightEffectRef = null;
        return this;
    }
}
