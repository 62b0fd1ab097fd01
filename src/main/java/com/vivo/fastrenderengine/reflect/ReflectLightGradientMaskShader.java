/*
 * Runtime shader built by BaseRuntimeShader from the reflect_light_gradient_mask raw resource;
 * ReflectLightEffect installs it as the shader of gradientPaint.
 */
package com.vivo.fastrenderengine.reflect;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

/**
 * 反射光渐变遮罩Shader
 *
 * @apiNote 着色器路径：R.raw.reflect_light_gradient_mask
 */
public final class ReflectLightGradientMaskShader extends BaseRuntimeShader {
    public ReflectLightGradientMaskShader(Context context) {
        super(context, R.raw.reflect_light_gradient_mask);
    }
}
