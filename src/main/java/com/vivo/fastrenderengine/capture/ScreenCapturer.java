/*
 * Contract for turning a CaptureRequest into a Bitmap. The reflective implementation returns null
 * on failure.
 */
package com.vivo.fastrenderengine.capture;

import android.graphics.Bitmap;

public interface ScreenCapturer {
    Bitmap capture(CaptureRequest request);
}
