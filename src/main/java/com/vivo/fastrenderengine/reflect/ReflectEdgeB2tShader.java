/*
 * Runtime shader built by BaseRuntimeShader from the reflect_edge_b2t raw resource;
 * ReflectBlurRenderer feeds it an image blurred by 1 px.
 */
package com.vivo.fastrenderengine.reflect;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

/**
 * 反射边缘 Shader（从底部到顶部）
 *
 * @apiNote 着色器路径：R.raw.reflect_edge_b2t
 */
public final class ReflectEdgeB2tShader extends BaseRuntimeShader {
    public ReflectEdgeB2tShader(Context context) {
        super(context, R.raw.reflect_edge_b2t);
    }
}
