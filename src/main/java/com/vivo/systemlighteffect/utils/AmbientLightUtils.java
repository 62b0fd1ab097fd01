package com.vivo.systemlighteffect.utils;

import android.content.Context;

import com.vivo.fastrenderengine.utils.DeviceUtils;

/**
 * Whether the ambient light effect may run: it rides on the device's system light effects.
 */
public abstract class AmbientLightUtils {
    public static boolean isSupportAmbientLight(Context context) {
        return context != null && DeviceUtils.getInstance().isSupportSystemEffect();
    }
}
