/*
 * Ends an arc scan run. It clears the effect's moving flag, tells its shader to stop moving, and
 * resets the accumulated angle and angleStep to zero. It also turns HDR off on the effect's paint
 * with ratio 1.0. It mirrors ArcScanUpdateCallback, which sets the flag and grows both values on
 * every update, so the next run starts from the base radii again.
 */
package com.vivo.fastrenderengine.effect4;

import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.controller.ArcTransBoardLightShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;

public final class ArcScanEndCallback implements Animation.EndCallback {
    private static final String TAG = "ArcScanSurfaceLightEffect";

    public final ArcScanSurfaceLightEffect arcLight;

    public ArcScanEndCallback(ArcScanSurfaceLightEffect arcLight) {
        this.arcLight = arcLight;
    }

    @Override
    public final void onEnd() {
        arcLight.arcMoving = false;

        LogUtils.d(TAG, "[setArcMove] move:false");
        ArcTransBoardLightShader arcShader = arcLight.arcShader;
        if (arcShader != null) {
            arcShader.setArcMoving(false);
        } else {
            LogUtils.e(TAG, "[setArcMove] mArcShader is null");
        }
        arcLight.angle = 0;
        arcLight.angleStep = 0;
        LogUtils.d(TAG, "[switchHdrInfo] hdrEnable:false, hdrRatio:1.0");
        Paint paint = arcLight.paint;
        if (paint != null) {
            ViewHdrUtils.setHdrInfo(paint, false, 1.0f);
        }
    }
}
