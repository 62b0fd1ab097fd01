package com.vivo.fastrenderengine.utils;

/**
 * Render switches for debugging. With sEnableLightBlur off, BlurOffscreenRenderer passes its input
 * through unblurred.
 */
public final class RenderEngineDebugUtils {
    public static boolean sEnableLightBlur = true;

    private RenderEngineDebugUtils() {
    }
}
