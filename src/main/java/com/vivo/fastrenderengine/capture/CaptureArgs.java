/*
 * Holds the options for capturing one SurfaceControl's layers. By default the crop Rect is empty,
 * the frame scale is 1, pixels are RGBA_8888 and only children are captured. Every option can be
 * changed except the surface and the identity of the crop Rect.
 */
package com.vivo.fastrenderengine.capture;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceControl;

public final class CaptureArgs {

    public final SurfaceControl surfaceControl;

    public final Rect cropRect = new Rect();

    public float frameScale = 1;

    public int pixelFormat = PixelFormat.RGBA_8888;

    public boolean childrenOnly = true;

    public CaptureArgs(SurfaceControl sc) {
        this.surfaceControl = sc;
    }
}
