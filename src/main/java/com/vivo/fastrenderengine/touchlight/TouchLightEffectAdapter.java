/*
 * Holds a TouchLightEffect so that it can be passed where a TouchLightListener is expected.
 */
package com.vivo.fastrenderengine.touchlight;

import com.vivo.systemlighteffect.touch.TouchLightListener;

/**
 * 将 {@link com.vivo.systemlighteffect.touch.TouchLightListener} 关联到 {@link TouchLightEffect}。
 */
public final class TouchLightEffectAdapter implements TouchLightListener {
    public final TouchLightEffect effect;

    public TouchLightEffectAdapter(TouchLightEffect effect) {
        this.effect = effect;
    }
}
