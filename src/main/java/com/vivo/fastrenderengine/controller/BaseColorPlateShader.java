/*
 * Drives the base_color_plate_effect shader from a BallColorHelper it creates and owns. The helper
 * supplies a color filter whose saturation and brightness become uniforms. On each updateBalls
 * call the helper advances a frame and hands back packed ball positions, ball colors and a back
 * color. applyColor and updateScheme change the plate on the helper and then re-read its filter,
 * while setBrightness, setSaturation and the debug setters write the same two uniforms directly,
 * so whichever call comes last wins.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.fastrenderengine.colorball.BallColorHelper;
import com.vivo.fastrenderengine.colorball.BallColorShaderManager;
import com.vivo.fastrenderengine.colorball.ColorConfig;
import com.vivo.fastrenderengine.colorball.ColorFilter2;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class BaseColorPlateShader extends BaseRuntimeShader {

    public final BallColorHelper colorHelper;

    public BaseColorPlateShader(Context context, int i, float f) {
        super(context, R.raw.base_color_plate_effect);
        this.colorHelper = new BallColorHelper(context, i, f);
        // Starts at 8 balls; updateBalls later lowers this to 6 when screenState is 0 or useSimple
        // is set.
        setIntUniform("uActualBallNum", 8);
        ColorFilter2 colorFilter = this.colorHelper.colorFilter;
        setFloatUniform("uSaturation", colorFilter.saturation);
        setFloatUniform("uBrightness", colorFilter.brightness);
        // Self hard light starts off; enableSelfHardLight is the only call here that sets it to 1.
        setIntUniform("uEnableSelfHardLight", 0);
    }

    public final void applyColor(int i, boolean z) {
        BallColorHelper ballColorHelper = this.colorHelper;
        if (ballColorHelper != null) {
            ballColorHelper.hdrSupported = z;
            ballColorHelper.colorPlateType = i;
            // The new config combines the requested type and HDR flag with the helper's existing
            // plateId, and the fetched filter replaces the helper's filter before its values are
            // uploaded.
            ColorConfig colorConfig = new ColorConfig(i, ballColorHelper.plateId, z);
            ballColorHelper.colorFilter = BallColorShaderManager.getPlateColorFilter(colorConfig);
            ColorFilter2 colorFilter = this.colorHelper.colorFilter;
            setFloatUniform("uSaturation", colorFilter.saturation);
            setFloatUniform("uBrightness", colorFilter.brightness);
        }
    }

    public final void setBrightness(float f) {
        setFloatUniform("uBrightness", f);
    }

    public final void updateBalls() {
        BallColorShaderManager.getInstance();
        // Wall-clock time is folded into a 200000 ms window, e.g. 1000123456 ms gives 123456, so
        // the value fits an int and the helper's frame time restarts every 200 seconds.
        int currentTimeMillis = (int) (System.currentTimeMillis() % 200000);
        this.colorHelper.updateFrame(currentTimeMillis);
        // updateFrame must run first so these uploads carry the arrays it just filled for this
        // frame.
        setFloatUniform("uBallPosAndR", this.colorHelper.packedPositions);
        setFloatUniform("uBallColor", this.colorHelper.packedColors);
        setFloatUniform("uBackColor", this.colorHelper.packedColor);
        BallColorHelper ballColorHelper = this.colorHelper;
        setIntUniform("uActualBallNum", (ballColorHelper.screenState == 0 || ballColorHelper.useSimple) ? 6 : 8);
    }

    public final void updateScheme(int i, boolean z) {
        BallColorHelper ballColorHelper = this.colorHelper;
        if (ballColorHelper != null) {
            ballColorHelper.changeColorPlate(i, z);
            // The filter is read after changeColorPlate, so the uniforms reflect whatever filter
            // the helper holds once the scheme is added.
            ColorFilter2 colorFilter = this.colorHelper.colorFilter;
            setFloatUniform("uSaturation", colorFilter.saturation);
            setFloatUniform("uBrightness", colorFilter.brightness);
        }
    }

    /**
     * Reads the first argument as a Float; an empty array, a null or a non-Float value such as an
     * Integer throws inside the try and is only logged as a warning, leaving the uniform
     * unchanged.
     */
    public final void debugSetBrightness(Object... objArr) {
        try {
            float floatValue = ((Float) objArr[0]).floatValue();
            setFloatUniform("uBrightness", floatValue);
            LogUtils.d("BallColorShaderHelper", "debugSurfaceLightBrightness: " + floatValue);
        } catch (Exception e) {
            LogUtils.w("BallColorShaderHelper", "debugSurfaceLightBrightness: " + e);
        }
    }

    public final void debugSetSaturation(Object... objArr) {
        try {
            float floatValue = ((Float) objArr[0]).floatValue();
            setFloatUniform("uSaturation", floatValue);
            LogUtils.d("BallColorShaderHelper", "debugSurfaceLightSaturation: " + floatValue);
        } catch (Exception e) {
            LogUtils.w("BallColorShaderHelper", "debugSurfaceLightSaturation: " + e);
        }
    }

    public final void enableSelfHardLight() {
        setIntUniform("uEnableSelfHardLight", 1);
    }

    public final void setGlobalPos(float x, float y) {
        setFloatUniform("uGlobalPos", x, y);
    }

    public final void setSaturation(float f) {
        setFloatUniform("uSaturation", f);
    }
}
