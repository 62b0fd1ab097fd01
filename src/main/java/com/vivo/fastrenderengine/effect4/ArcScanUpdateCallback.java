/*
 * Advances the arc scan on each animation update. It marks the effect as moving, widens both
 * shader radii by a fixed step per call, and sets brightness, time and an HDR ratio from the
 * animation value. The shader is switched to moving only on an update whose value is exactly 0.
 */
package com.vivo.fastrenderengine.effect4;

import android.graphics.Paint;

import com.vivo.fastrenderengine.ambient.FloatPrefixLogger;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.controller.ArcTransBoardLightShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;

public final class ArcScanUpdateCallback implements Animation.UpdateCallback {
    private static final String TAG = "ArcScanSurfaceLightEffect";

    public final ArcScanSurfaceLightEffect arcLight;

    public ArcScanUpdateCallback(ArcScanSurfaceLightEffect arcLight) {
        this.arcLight = arcLight;
    }

    @Override
    public final void onUpdate(float value) {
        arcLight.arcMoving = true;
        if (value ==0 ){
            LogUtils.d(TAG, "[setArcMove] move:true");
            ArcTransBoardLightShader arcShader = arcLight.arcShader;
            if (arcShader != null) {
                arcShader.setArcMoving(true);
            } else {
                LogUtils.e(TAG, "[setArcMove] mArcShader is null");
            }
        }
        // The step is applied per call, not per value, so the final radii depend on how many
        // updates arrive; after 10 calls the outer radius is 1.3 and the inner 0.95.
        arcLight.angle += 0.01f;
        arcLight.angleStep += 0.005f;
        arcLight.arcShader.setOuterRadius(arcLight.baseAngle + arcLight.angle);
        arcLight.arcShader.setInsideRadius(arcLight.offsetBase + (arcLight.angleStep));


        // Value 0 gives brightness 1.4 and HDR ratio 6; value 1 gives brightness 0.4 and ratio 1,
        // the ratio the end callback sets.
        float brightness = arcLight.scaleFactor - value ;
        arcLight.arcShader.setBrightness(brightness);
        arcLight.arcShader.setTime(value);

        // HDR动画
        float hdrRatio = 6f - (value * 5f);
        FloatPrefixLogger.logPrefixedFloat("[switchHdrInfo] hdrEnable:true, hdrRatio:", hdrRatio, TAG);
        Paint paint = arcLight.paint;
        if (paint != null) {
            ViewHdrUtils.setHdrInfo(paint, true, hdrRatio);
        }
    }
}
