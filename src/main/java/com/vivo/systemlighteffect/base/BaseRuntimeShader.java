/*
 * Lets subclasses build a RuntimeShader from shader source text or from a raw resource, keeping
 * the Context.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.canvasrender.CanvasProxy;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.FileUtils;

/**
 * RuntimeShader 基类，持有 Context；调试服务开启时注册着色器代码。
 */
public abstract class BaseRuntimeShader extends RuntimeShader {
    protected final Context mContext;

    public BaseRuntimeShader(Context context, @androidx.annotation.RawRes int shaderRawId) {
        // The raw resource is read as text and trimmed before it is compiled.
        this(context, FileUtils.readTextFileFromRawResource(context, shaderRawId).trim());
    }

    public BaseRuntimeShader(Context context, String shaderCode) {
        super(shaderCode);
        mContext = context;
        // The code is registered with CanvasProxy only when the debug server is enabled.
        if (EngineDebugUtils.isDebugServerEnabled()) {
            CanvasProxy.registerShaderCode(this, shaderCode);
        }
    }

}
