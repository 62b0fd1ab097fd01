/*
 * Builds a shader from inline SkSL whose output grows with the cube of the pixel row: each channel
 * is y³ × 0.25 × uAlpha, e.g. 0.25 at y = 1 with alpha 1.
 */
package com.vivo.fastrenderengine.controller;

import android.graphics.RuntimeShader;

public final class PowerGradientShader extends RuntimeShader {
    public PowerGradientShader() {
        super("""
                uniform float uAlpha;
                half4 main(float2 fragCoord) {
                    return half4(1.) * pow(fragCoord.y, 3.) * 0.25 * uAlpha;
                }
                """);
    }

    public final void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }
}
