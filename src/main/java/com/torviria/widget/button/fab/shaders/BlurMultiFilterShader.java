/*
 * Builds and configures an AGSL RuntimeShader that blends a colour through a chain of five blend
 * steps, and separately forwards a three-layer filter config to a view. The constructor loads
 * shader text from a raw resource once. setFilterParams generates an AGSL fusionCompute function
 * from five filter types and splices it into that text in place of the $FUSION_COMPUTE$ marker. It
 * then compiles a new shader and uploads the mask colours and opacities. setRadiusParams and
 * getShader use the shader built there, so setFilterParams must run first;
 * configMaterialBackground does not touch the shader at all.
 */
package com.torviria.widget.button.fab.shaders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.button.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 三组不同的滤镜效果结合模糊和淡化效果实现功能。<p>
 * 可以通过对{@link BlurMultiFilterConfig#blurParams}参数的配置改变滤镜参数。<p>
 */
public class BlurMultiFilterShader {
    /**
     * Null until the first setFilterParams call with five entries. Each such call replaces it with
     * a newly compiled shader, so uniforms set earlier through setRadiusParams are not carried
     * over.
     */
    private RuntimeShader mShader;
    /**
     * Read once in the constructor and reused unchanged by every setFilterParams call, which only
     * replaces the placeholder in a copy.
     */
    private final String mBaseShaderCode;

    public BlurMultiFilterShader(Context context) {
        mBaseShaderCode = readTextFileFromRawResource(context, R.raw.blur_filter_shader_radius);
    }

    /**
     * 获取滤镜shader。
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public RuntimeShader getShader() {
        // Returns null when setFilterParams has not yet built a shader; the error log with a fresh
        // Exception records the caller's stack without throwing.
        if (mShader == null) {
            VLogUtils.e("BlurMultiFilterShader", "getShader() called before setFilterParams!", new Exception());
        }
        return mShader;
    }

    /**
     * 初始化默认参数。
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void initParams() {
        // Runs after each compile, because every new RuntimeShader starts without the uniforms set
        // on the previous one.
        mShader.setIntUniform("uType", 2);
        mShader.setFloatUniform("uSaturation", 0f);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void configMaterialBackground(View view, BlurMultiFilterConfig config) {
        int mask1;
        int mask2;
        int mask3;
        try {
            // A null config throws a checked Exception, which the catch below rethrows unchanged
            // to the caller.
            if (config == null)
                throw new Exception("Must initialize config first!");
            // blurParams must hold at least three entries, and each mask colour at least three
            // components; fewer raises ArrayIndexOutOfBoundsException, which is rethrown through
            // the catch.
            BlurMultiFilterParamsData mBlurParams0 = config.blurParams[0];
            BlurMultiFilterParamsData mBlurParams1 = config.blurParams[1];
            BlurMultiFilterParamsData mBlurParams2 = config.blurParams[2];
            // 参数按 setMaterialCustomized 的入参顺序收集
            float mBlurValue = config.blurValue;
            float mSaturation = config.saturation;
            // Color.rgb packs the three 0-255 components into an opaque ARGB int, so {255, 255,
            // 255} becomes 0xFFFFFFFF.
            mask1 = Color.rgb(mBlurParams0.getMaskColor()[0], mBlurParams0.getMaskColor()[1], mBlurParams0.getMaskColor()[2]);
            float mOpacity1 = mBlurParams0.getOpacity();
            int mFilterType1 = mBlurParams0.getFilterType();

            mask2 = Color.rgb(mBlurParams1.getMaskColor()[0], mBlurParams1.getMaskColor()[1], mBlurParams1.getMaskColor()[2]);
            float mOpacity2 = mBlurParams1.getOpacity();
            int mFilterType2 = mBlurParams1.getFilterType();

            mask3 = Color.rgb(mBlurParams2.getMaskColor()[0], mBlurParams2.getMaskColor()[1], mBlurParams2.getMaskColor()[2]);
            float mOpacity3 = mBlurParams2.getOpacity();
            int mFilterType3 = mBlurParams2.getFilterType();

            float mFinalOpacity = config.finalOpacity;
            int mFinalFusion = config.finalFusion;

            // The method is looked up by name at run time, so these arguments must match
            // setMaterialCustomized in order and type. The order is blur and saturation, then
            // mask, opacity and type for each of the three layers, then final opacity and fusion.
            VReflectionUtils.invokeMethodAll(view,
                    "setMaterialCustomized",
                    mBlurValue,
                    mSaturation,
                    mask1,
                    mOpacity1,
                    mFilterType1,
                    mask2,
                    mOpacity2,
                    mFilterType2,
                    mask3,
                    mOpacity3,
                    mFilterType3,
                    mFinalOpacity,
                    mFinalFusion
            );
        } catch (Throwable e) {
            // rethrowUnchecked throws the original Throwable, checked or not, without wrapping it;
            // the throw keyword only tells the compiler this path ends.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * 参数设置。
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void setFilterParams(List params) {
        // The generated function and the uCustomOpacity array expect exactly five steps. Any other
        // list size logs an error and returns, leaving mShader as it was.
        int fusionSize = 5;
        int[] fusionTypes = new int[fusionSize];
        float[] fusionOpacities = new float[fusionSize];
        if (params.size() != fusionSize) {
            VLogUtils.e("FifthFilterShader", "Set params size not match agsl!", new Exception());
            return;
        } else {
            for (int i = 0; i < params.size(); i++) {
                // Each element must be a BlurMultiFilterParamsData; the cast from the raw List
                // fails with ClassCastException otherwise.
                BlurMultiFilterParamsData p = (BlurMultiFilterParamsData) params.get(i);
                fusionTypes[i] = p.getFilterType();
                fusionOpacities[i] = p.getOpacity();
            }

            // 生成融合类型计算函数代码
            String fusionFunc = buildFusionComputeFunction(fusionTypes);

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("BlurMultiFilterShader", "compute function code is: \n" + fusionFunc);
            }

            // Splices the generated function into the base text and compiles a new RuntimeShader
            // on every call; an AGSL error in the result makes the RuntimeShader constructor
            // throw.
            String o = mBaseShaderCode.replace("$FUSION_COMPUTE$", fusionFunc);
            mShader = new RuntimeShader(o);
            initParams();
            // Mask i goes to uCustomMask(i+1), the name buildFusionComputeFunction uses for step
            // i, after conversion to 0-1 floats.
            for (int i = 0; i < params.size(); i++) {
                BlurMultiFilterParamsData p = (BlurMultiFilterParamsData) params.get(i);
                mShader.setFloatUniform("uCustomMask" + (i + 1), generateVecColor(p.getMaskColor()));
            }
            // All five opacities are uploaded as one float array, which the generated code reads
            // as uCustomOpacity[0] through uCustomOpacity[4].
            mShader.setFloatUniform("uCustomOpacity", fusionOpacities);
        }
    }

    /**
     * 设置圆角参数。
     */
    public void setRadiusParams(float radius, float width, float height) {
        // Sets the same radius for all four components. Needs mShader from setFilterParams, and
        // must be repeated after any later setFilterParams because that builds a new shader.
        mShader.setFloatUniform("uRadius", radius, radius, radius, radius);
        mShader.setFloatUniform("uWidth", width);
        mShader.setFloatUniform("uHeight", height);
    }

    // ================================= 融合类型计算函数 =================================

    /**
     * 动态生成融合计算函数
     * 链式结构：origin = O (基础颜色)
     *           first = fusionCompute(origin)    <- 融合1
     *           second = fusionCompute(first)    <- 融合2
     *           third = fusionCompute(second)    <- 融合3
     *           fourth = fusionCompute(third)    <- 融合4
     *           result = fusionCompute(fourth)   <- 融合5
     * @param fusionTypes 融合类型数组（对应5次融合）
     * @return AGSL代码片段
     */
    private static String buildFusionComputeFunction(int[] fusionTypes) {
        StringBuilder code = new StringBuilder();
        // resultVars has one more name than there are steps: step i reads resultVars[i] and writes
        // resultVars[i+1]. Five types therefore end in result, and more than five would run past
        // the array.
        String[] resultVars = {"origin", "first", "second", "third", "fourth", "result"};

        // 构建融合计算函数
        code.append("\nhalf3 fusionCompute(half3 O) {\n");

        // 声明所有融合中间变量
        code.append("      half3 origin = O;\n");
        // Every intermediate starts as O, so each is defined before any step reads it.
        for (int i = 1; i < resultVars.length; i++) {
            code.append("      half3 ").append(resultVars[i]).append(" = O;\n");
        }

        // 链式计算
        for (int i = 0; i < fusionTypes.length; i++) {
            String prevVar = resultVars[i];
            String currVar = resultVars[i + 1];
            String maskVar = "uCustomMask" + (i + 1);
            String opacityVar = "uCustomOpacity[" + i + "]";
            String baseExpr = buildFusionExpression(fusionTypes[i], prevVar, maskVar, opacityVar);

            code.append("      // [").append(i).append("] type=").append(fusionTypes[i])
                .append(": ").append(getFusionTypeName(fusionTypes[i])).append("\n");
            // Each step is clamped with saturate, keeping every channel in 0-1 before the next
            // step. For example, step 0 with type 0 emits first = saturate(mix(origin,
            // uCustomMask1, uCustomOpacity[0]));
            code.append("      ").append(currVar).append(" = saturate(")
                .append(baseExpr).append(");\n");
        }

        code.append("      return result;\n}\n");
        return code.toString();
    }

    /**
     * 生成单个融合的表达式。
     */
    private static String buildFusionExpression(int fusionType, String prevVar, String maskVar, String opacityStr) {
        // Returns an AGSL expression that blends prevVar toward maskVar by opacityStr; most cases
        // wrap the blend in mix, so opacity 0 leaves prevVar unchanged. Any type outside 0-15
        // falls back to the normal mix.
        switch (fusionType) {
            case 0: // normal
                return "mix(" + prevVar + ", " + maskVar + ", " + opacityStr + ")";
            case 1: // lighten
                return "mix(" + prevVar + ", half3(max(" + prevVar + ".r, " + maskVar + ".r), " +
                    "max(" + prevVar + ".g, " + maskVar + ".g), max(" + prevVar + ".b, " + maskVar + ".b)), " + opacityStr + ")";
            case 2: // darken
                return "mix(" + prevVar + ", half3(min(" + prevVar + ".r, " + maskVar + ".r), " +
                    "min(" + prevVar + ".g, " + maskVar + ".g), min(" + prevVar + ".b, " + maskVar + ".b)), " + opacityStr + ")";
            case 3: // colorBurn
                // The tiny added constant keeps the division defined when a mask channel is 0.
                return "mix(" + prevVar + ", half3((" + prevVar + " + " + maskVar +
                    " - 1.0) / (" + maskVar + " + 0.0000001)), " + opacityStr + ")";
            case 4: // luminosity
                // Cases 4, 13, 14 and 15 call luminosity, sat, hue and color, which are not
                // generated here. The base shader text has to define them, or compilation fails.
                return "luminosity(" + prevVar + ", " + maskVar + ", " + opacityStr + ")";
            case 5: // hardLight
                return "mix(" + prevVar + ", mix(" + prevVar + " * " + maskVar + " * 2.0, " +
                    "1.0 - 2.0 * (1.0 - " + prevVar + ") * (1.0 - " + maskVar + "), step(0.5, " + maskVar + ")), " +
                    opacityStr + ")";
            case 6: // overlay
                return "mix(" + prevVar + ", mix(" + prevVar + " * " + maskVar + " * 2.0, " +
                    "1.0 - 2.0 * (1.0 - " + prevVar + ") * (1.0 - " + maskVar + "), step(0.5, " + prevVar + ")), " +
                    opacityStr + ")";
            case 7: // colorDodge
                // The tiny constant keeps the divisor non-zero when a mask channel is exactly 1.
                return "mix(" + prevVar + ", " + prevVar + " / (1.0 - " + maskVar + " + 0.0000001), " + opacityStr + ")";
            case 8: // softLight
                return "mix(" + prevVar + ", mix((2.0 * " + maskVar + " - 1.0) * (" + prevVar + " - " + prevVar + " * " + prevVar + ") + " + prevVar + ", " +
                    "(2.0 * " + maskVar + " - 1.0) * (sqrt(" + prevVar + ") - " + prevVar + ") + " + prevVar + ", " +
                    "step(half3(0.5, 0.5, 0.5), " + maskVar + ")), " + opacityStr + ")";
            case 9: // multiply
                return "mix(" + prevVar + ", " + prevVar + " * " + maskVar + ", " + opacityStr + ")";
            case 10: // linearDodge
                return "mix(" + prevVar + ", " + prevVar + " + " + maskVar + ", " + opacityStr + ")";
            case 11: // linearBurn
                return "mix(" + prevVar + ", " + prevVar + " + " + maskVar + " - 1.0, " + opacityStr + ")";
            case 12: // screen
                return "mix(" + prevVar + ", 1.0 - (1.0 - " + prevVar + ") * (1.0 - " + maskVar + "), " + opacityStr + ")";
            case 13: // saturation
                return "sat(" + prevVar + ", " + maskVar + ", " + opacityStr + ")";
            case 14: // hue
                return "hue(" + prevVar + ", " + maskVar + ", " + opacityStr + ")";
            case 15: // color
                return "color(" + prevVar + ", " + maskVar + ", " + opacityStr + ")";
            default:
                return "mix(" + prevVar + ", " + maskVar + ", " + opacityStr + ")";
        }
    }

    /**
     * 获取滤镜类型名称（用于调试日志）
     */
    private static String getFusionTypeName(int fusionType) {
        // Uses the same case numbers as buildFusionExpression, including the normal fallback, and
        // only feeds the comment line in the generated code.
        switch (fusionType) {
            case 0: return "normal";
            case 1: return "lighten";
            case 2: return "darken";
            case 3: return "colorBurn";
            case 4: return "luminosity";
            case 5: return "hardLight";
            case 6: return "overlay";
            case 7: return "colorDodge";
            case 8: return "softLight";
            case 9: return "multiply";
            case 10: return "linearDodge";
            case 11: return "linearBurn";
            case 12: return "screen";
            case 13: return "saturation";
            case 14: return "hue";
            case 15: return "color";
            default: return "normal";
        }
    }

    // ================================= 工具方法 =================================

    /**
     * 读取raw资源中的shader代码
     */
    private static String readTextFileFromRawResource(Context context, int rawResourceId) {
        try {
            InputStream inputStream = context.getResources().openRawResource(rawResourceId);
            // Sizes the buffer from available(), reads it in a single call and decodes the bytes
            // as UTF-8.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and an empty text is returned instead of throwing, so the
            // constructor still completes.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps 0-255 channels to 0-1 floats for a vec3 uniform: {255, 128, 0} gives {1.0, about 0.502,
     * 0.0}. Only the first three entries are read.
     */
    private static float[] generateVecColor(int[] rgb) {
        return new float[]{
            rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f
        };
    }

    // 将受检异常原样抛出，无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts throwing any
        // Throwable here. The cast is unchecked and does nothing at run time, so the original
        // object is thrown.
        throw (T) thrown;
    }
}
