/*
 * Reacts to EffectUtils effect events. Whenever an effect is added to a view that has a context,
 * it calls DebugIpcClient.startIfEnabled with the application context; removals are ignored.
 */
package com.vivo.fastrenderengine.debug;

import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.systemlighteffect.debugserver.DebugIpcClient;

public final class DebugStartListener implements EffectUtils.DebugListener {
    @Override
    public void onEffectAdded(View view, BaseCanvasEffect effect, int drawOrder) {
        // Runs on every add, so startIfEnabled may be called many times.
        if (view != null && view.getContext() != null) {
            DebugIpcClient.startIfEnabled(view.getContext().getApplicationContext());
        }
    }

    @Override
    public void onEffectRemoved(View view, int effectCount) {
    }
}
