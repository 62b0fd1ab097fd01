/*
 * A plain surface light whose only tuning is in setEffectEnv. For scene 1001 it sets brightness
 * 1.0 with saturation 2.0 at night or 1.4 by day. For any other scene it changes nothing and
 * leaves the current settings as they were.
 */
package com.vivo.fastrenderengine.effect4;

import android.content.Context;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class ButtonSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "ButtonSurfaceLightEffect";

    public ButtonSurfaceLightEffect(Context context) {
        super(context);
        initSurfaceLight();
        initAlphaAnimation();
    }

    @Override
    public final void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);

        if (1001 == requestScene) {
            if (isNightMode) {
                setBrightness(1.0f);
                setSaturation(2.0f);
            } else {
                setBrightness(1.0f);
                setSaturation(1.4f);
            }
        }
    }
}
