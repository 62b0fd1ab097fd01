/*
 * Controls the surface-light effect held in a shared EffectState. Removal logs the target id and
 * hands the effect and view to clearSurfaceViewLayer, which undoes any layer type the effect
 * needed, stops it and takes it off the view. removeSurfaceLight then drops the state's reference.
 * setSurfaceLightG2Style only forwards a flag, and both public calls return this for chaining.
 */
package com.vivo.systemlighteffect.sdk.delegate;

import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.debug.LogHelper;
import com.vivo.fastrenderengine.surfacelight.BlendSurfaceLightEffect;
import com.vivo.fastrenderengine.surfacelight.LayeredSurfaceLightEffect;
import com.vivo.fastrenderengine.surfacelight.OffscreenSurfaceLightEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import java.util.function.Consumer;

public class SurfaceLightEffectDelegate {
    public final EffectState effectState;

    public SurfaceLightEffectDelegate(EffectState effectState) {
        this.effectState = effectState;
    }

    /**
     * 移除系统服表层光效果。
     */
    public SurfaceLightEffectDelegate removeSurfaceLight() {
        LogHelper.appendAndLog(new StringBuilder("removeSurfaceLight id:"), effectState.mTargetId, "SurfaceLightEffectDelegate");
        effectState.ifSurfaceLightNotNUll((Consumer<BaseSurfaceLightEffect>) surfaceEffect -> {
            effectState.ifViewNotNUll((Consumer<View>) view -> clearSurfaceViewLayer(surfaceEffect, view));
        });
        // Dropped after the callbacks even when they did not run.
        effectState.mSurfaceLightEffectRef = null;
        return this;
    }

    /**
     * 控制系统表层发光开关G2样式
     *
     * @param enable true 开启G2样式，false 关闭G2样式
     */
    public SurfaceLightEffectDelegate setSurfaceLightG2Style(boolean enable) {
        effectState.ifSurfaceLightNotNUll((Consumer<BaseSurfaceLightEffect>) baseSurfaceLightEffect -> baseSurfaceLightEffect.setG2Style(enable));
        return this;
    }

    /**
     * Called from removeSurfaceLight with the effect and view taken from the state; the layer
     * reset happens before the effect is stopped and removed.
     */
    public final void clearSurfaceViewLayer(BaseSurfaceLightEffect surfaceEffect, View view) {
        LogHelper.appendAndLog(new StringBuilder("clearSurfaceViewLayerType id:"), effectState.mTargetId, "SurfaceLightEffectDelegate");
        if (view != null && surfaceEffect != null) {
            // Layered and offscreen variants always have the view's layer type reset to
            // LAYER_TYPE_NONE.
            boolean isNeedClearLayerType = surfaceEffect instanceof LayeredSurfaceLightEffect || surfaceEffect instanceof OffscreenSurfaceLightEffect;
            if (isNeedClearLayerType) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            // A blend effect has the layer reset only while blendEnabled is true; with blending
            // off the view's layer type is left as it is.
            if (surfaceEffect instanceof BlendSurfaceLightEffect && ((BlendSurfaceLightEffect) surfaceEffect).blendEnabled) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
        // clear表层光效果产生的光效
        surfaceEffect.stop();
        // The effect's own draw order is the key used to find and remove it on the view.
        EffectUtils.removeEffect(view, surfaceEffect.getDrawOrder());
    }
}
