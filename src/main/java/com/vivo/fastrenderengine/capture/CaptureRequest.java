package com.vivo.fastrenderengine.capture;

import android.graphics.Rect;
import android.view.SurfaceControl;

/**
 * One capture, fixed from the arguments as they stand when it is made.
 */
public final class CaptureRequest {

    public final SurfaceControl surfaceControl;

    public final Rect cropRect;

    public final float frameScale;

    public final int pixelFormat;

    public final boolean childrenOnly;

    public CaptureRequest(CaptureArgs args) {
        this.surfaceControl = args.surfaceControl;
        this.cropRect = new Rect(args.cropRect);
        this.frameScale = args.frameScale;
        this.pixelFormat = args.pixelFormat;
        this.childrenOnly = args.childrenOnly;
    }
}
