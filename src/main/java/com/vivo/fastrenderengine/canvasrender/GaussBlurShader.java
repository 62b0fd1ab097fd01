/*
 * Builds a two-pass separable Gaussian blur from AGSL runtime shaders. A separate RuntimeShader
 * does the horizontal pass and this object does the vertical pass. Each reads a child shader named
 * inputShader, which the caller must bind. The constructor picks one of two pairs: variants that
 * average samples in CIE Lab space, or variants that average raw RGBA. setBlurRadius turns a
 * possibly fractional radius into normalized Gaussian weights, folds adjacent taps into fewer
 * interpolated samples and writes the same radius, offset and weight uniforms to both passes.
 * setViewSize feeds the edge test and the dither in both passes. Only the vertical pass carries
 * alpha and brightness.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.RuntimeShader;

public class GaussBlurShader extends RuntimeShader {
    /**
     * Vertical pass in Lab space. Each in-bounds sample is converted from sRGB to linear to XYZ to
     * Lab. Lab and alpha are summed with weight[i] at +offset[i] and -offset[i] along y for i
     * below radius, at most 59 steps per side. The sums are divided by the weights actually used,
     * so samples dropped at the edges do not darken the result. After converting back to sRGB it
     * adds a dither of up to ±0.35/255 from a sine hash of the normalized coordinate. It then
     * multiplies by hdrRatio with a clamp to [0, 1], and scales all four channels by uAlpha only
     * when uAlpha is above zero.
     */
    private static final String BLUR_LAST3_FRAGMENT_SHADER = ""
        + "uniform shader inputShader;\n"
        + "uniform int radius;\n"
        + "const int MAX_BLUR_RADIUS = 100;\n"
        + "const int MAX_USED_BLUR_RADIUS = 60;\n"
        + "uniform float2 texSize;\n"
        + "uniform float offset[MAX_BLUR_RADIUS];\n"
        + "uniform float weight[MAX_BLUR_RADIUS];\n"
        + "uniform float uAlpha;\n"
        + "uniform float hdrRatio;\n"
        + "\n"
        + "bool isBeyondEdge(float2 coord) {\n"
        + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
        + "       return true;\n"
        + "   }\n"
        + "   return false;\n"
        + "}\n"
        + "\n"
        + "float noise(float2 st) {\n"
        + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
        + "}\n"
        + "\n"
        + "vec3 processLinearBrightness(vec3 srcColor, float hdrRatio) {\n"
        + "    vec3 adjustedColor = srcColor * hdrRatio;\n"
        + "    return clamp(adjustedColor, 0.0, 1.0);\n"
        + "}\n"
        + "\n"
        + "// RGB转XYZ色彩空间\n"
        + "vec3 rgbToXyz(vec3 rgb) {\n"
        + "    // Gamma校正：sRGB -> 线性RGB\n"
        + "    vec3 linear;\n"
        + "    linear.r = rgb.r <= 0.04045 ? rgb.r / 12.92 : pow((rgb.r + 0.055) / 1.055, 2.4);\n"
        + "    linear.g = rgb.g <= 0.04045 ? rgb.g / 12.92 : pow((rgb.g + 0.055) / 1.055, 2.4);\n"
        + "    linear.b = rgb.b <= 0.04045 ? rgb.b / 12.92 : pow((rgb.b + 0.055) / 1.055, 2.4);\n"
        + "    \n"
        + "    // 转换矩阵：RGB -> XYZ (D65标准光源)\n"
        + "    vec3 xyz;\n"
        + "    xyz.x = linear.r * 0.4124564 + linear.g * 0.3575761 + linear.b * 0.1804375;\n"
        + "    xyz.y = linear.r * 0.2126729 + linear.g * 0.7151522 + linear.b * 0.0721750;\n"
        + "    xyz.z = linear.r * 0.0193339 + linear.g * 0.1191920 + linear.b * 0.9503041;\n"
        + "    \n"
        + "    return xyz;\n"
        + "}\n"
        + "\n"
        + "// XYZ转Lab色彩空间\n"
        + "vec3 xyzToLab(vec3 xyz) {\n"
        + "    // D65标准光源白点\n"
        + "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n"
        + "    vec3 normalized = xyz / whitePoint;\n"
        + "    \n"
        + "    // f函数转换\n"
        + "    const float delta = 6.0 / 29.0;\n"
        + "    const float deltaCube = delta * delta * delta;\n"
        + "    const float factor = 1.0 / (3.0 * delta * delta);\n"
        + "    const float offset = 4.0 / 29.0;\n"
        + "    \n"
        + "    vec3 f;\n"
        + "    f.x = normalized.x > deltaCube ? pow(normalized.x, 1.0/3.0) : factor * normalized.x + offset;\n"
        + "    f.y = normalized.y > deltaCube ? pow(normalized.y, 1.0/3.0) : factor * normalized.y + offset;\n"
        + "    f.z = normalized.z > deltaCube ? pow(normalized.z, 1.0/3.0) : factor * normalized.z + offset;\n"
        + "    \n"
        + "    vec3 lab;\n"
        + "    lab.x = 116.0 * f.y - 16.0;  // L: [0, 100]\n"
        + "    lab.y = 500.0 * (f.x - f.y); // a: [-128, 127]\n"
        + "    lab.z = 200.0 * (f.y - f.z); // b: [-128, 127]\n"
        + "    \n"
        + "    return lab;\n"
        + "}\n"
        + "\n"
        + "// Lab转XYZ色彩空间\n"
        + "vec3 labToXyz(vec3 lab) {\n"
        + "    float fy = (lab.x + 16.0) / 116.0;\n"
        + "    float fx = lab.y / 500.0 + fy;\n"
        + "    float fz = fy - lab.z / 200.0;\n"
        + "    \n"
        + "    const float delta = 6.0 / 29.0;\n"
        + "    const float deltaCube = delta * delta * delta;\n"
        + "    const float factor = 3.0 * delta * delta;\n"
        + "    const float offset = 4.0 / 29.0;\n"
        + "    \n"
        + "    vec3 xyz;\n"
        + "    xyz.x = fx * fx * fx > deltaCube ? fx * fx * fx : (fx - offset) * factor;\n"
        + "    xyz.y = fy * fy * fy > deltaCube ? fy * fy * fy : (fy - offset) * factor;\n"
        + "    xyz.z = fz * fz * fz > deltaCube ? fz * fz * fz : (fz - offset) * factor;\n"
        + "    \n"
        + "    // D65标准光源白点\n"
        + "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n"
        + "    xyz *= whitePoint;\n"
        + "    \n"
        + "    return xyz;\n"
        + "}\n"
        + "\n"
        + "// XYZ转RGB色彩空间\n"
        + "vec3 xyzToRgb(vec3 xyz) {\n"
        + "    // 转换矩阵：XYZ -> RGB\n"
        + "    vec3 linear;\n"
        + "    linear.r = xyz.x *  3.2404542 + xyz.y * -1.5371385 + xyz.z * -0.4985314;\n"
        + "    linear.g = xyz.x * -0.9692660 + xyz.y *  1.8760108 + xyz.z *  0.0415560;\n"
        + "    linear.b = xyz.x *  0.0556434 + xyz.y * -0.2040259 + xyz.z *  1.0572252;\n"
        + "    \n"
        + "    // Gamma校正：线性RGB -> sRGB\n"
        + "    vec3 srgb;\n"
        + "    srgb.r = linear.r <= 0.0031308 ? linear.r * 12.92 : 1.055 * pow(linear.r, 1.0/2.4) - 0.055;\n"
        + "    srgb.g = linear.g <= 0.0031308 ? linear.g * 12.92 : 1.055 * pow(linear.g, 1.0/2.4) - 0.055;\n"
        + "    srgb.b = linear.b <= 0.0031308 ? linear.b * 12.92 : 1.055 * pow(linear.b, 1.0/2.4) - 0.055;\n"
        + "    \n"
        + "    return clamp(srgb, 0.0, 1.0);\n"
        + "}\n"
        + "\n"
        + "// RGB转Lab（组合函数）\n"
        + "vec3 rgbToLab(vec3 rgb) {\n"
        + "    return xyzToLab(rgbToXyz(rgb));\n"
        + "}\n"
        + "\n"
        + "// Lab转RGB（组合函数）\n"
        + "vec3 labToRgb(vec3 lab) {\n"
        + "    return xyzToRgb(labToXyz(lab));\n"
        + "}\n"
        + "\n"
        + "float4 main(float2 fragCoord) {\n"
        + "    float sum = 0.0;\n"
        + "    vec4 centerPixel = inputShader.eval(fragCoord);\n"
        + "    \n"
        + "    // 转换中心像素到Lab空间\n"
        + "    vec3 centerLab = rgbToLab(centerPixel.rgb);\n"
        + "    vec3 finalLab = vec3(0.0);\n"
        + "    float finalAlpha = 0.0;\n"
        + "    \n"
        + "    // 中心点权重\n"
        + "    if (radius > 0) {\n"
        + "        finalLab += centerLab * weight[0];\n"
        + "        finalAlpha += centerPixel.a * weight[0];\n"
        + "        sum += weight[0];\n"
        + "    }\n"
        + "    \n"
        + "    // 垂直方向模糊（在Lab空间）\n"
        + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
        + "        if (i < radius) {\n"
        + "            // 向上采样\n"
        + "            if (!isBeyondEdge(fragCoord + float2(0.0, offset[i]))) {\n"
        + "                vec4 samplePixel = inputShader.eval(fragCoord + float2(0.0, offset[i]));\n"
        + "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n"
        + "                finalLab += sampleLab * weight[i];\n"
        + "                finalAlpha += samplePixel.a * weight[i];\n"
        + "                sum += weight[i];\n"
        + "            }\n"
        + "            // 向下采样\n"
        + "            if (!isBeyondEdge(fragCoord - float2(0.0, offset[i]))) {\n"
        + "                vec4 samplePixel = inputShader.eval(fragCoord - float2(0.0, offset[i]));\n"
        + "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n"
        + "                finalLab += sampleLab * weight[i];\n"
        + "                finalAlpha += samplePixel.a * weight[i];\n"
        + "                sum += weight[i];\n"
        + "            }\n"
        + "        }\n"
        + "    }\n"
        + "    \n"
        + "    // 归一化\n"
        + "    finalLab /= sum;\n"
        + "    finalAlpha /= sum;\n"
        + "    \n"
        + "    // 转回RGB空间\n"
        + "    vec3 finalRgb = labToRgb(finalLab);\n"
        + "    \n"
        + "    // 添加噪声（抖动）\n"
        + "    float n = noise(fragCoord/texSize);\n"
        + "    finalRgb = mix(finalRgb - vec3(0.35/255.0), finalRgb + vec3(0.35/255.0), n);\n"
        + "    \n"
        + "    // HDR提亮处理\n"
        + "    finalRgb = processLinearBrightness(finalRgb, hdrRatio);\n"
        + "    \n"
        + "    // Alpha处理\n"
        + "    vec4 finalColor = vec4(finalRgb, finalAlpha);\n"
        + "    if (uAlpha > 0.0) finalColor *= uAlpha;\n"
        + "    \n"
        + "    return finalColor;\n"
        + "}";
    /**
     * Vertical pass on raw RGBA. It uses the same tap pattern and edge-renormalized average as the
     * Lab variant, but weights the center and every sample as a whole float4, with no color-space
     * conversion. Dither, hdrRatio brightening with clamp, and the uAlpha scale follow in that
     * order. So the clamp acts on the dithered color, and uAlpha is applied last to the clamped
     * color and to alpha.
     */
    private static final String BLUR_FRAGMENT_SHADER = ""
        + "uniform shader inputShader;\n"
        + "uniform int radius;\n"
        + "const int MAX_BLUR_RADIUS = 100;\n"
        + "const int MAX_USED_BLUR_RADIUS = 60;\n"
        + "uniform float2 texSize;\n"
        + "uniform float offset[MAX_BLUR_RADIUS];\n"
        + "uniform float weight[MAX_BLUR_RADIUS];\n"
        + "uniform float uAlpha;\n"
        + "uniform float hdrRatio;\n"
        + "\n"
        + "bool isBeyondEdge(float2 coord) {\n"
        + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
        + "       return true;\n"
        + "   }\n"
        + "   return false;\n"
        + "}\n"
        + "\n"
        + "float noise(float2 st) {\n"
        + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
        + "}\n"
        + "\n"
        + "vec3 processLinearBrightness(vec3 srcColor, float hdrRatio) {\n"
        + "    vec3 adjustedColor = srcColor * hdrRatio;\n"
        + "    return clamp(adjustedColor, 0.0, 1.0);\n"
        + "}\n"
        + "\n"
        + "float4 main(float2 fragCoord) {\n"
        + "    float sum = 0.0;\n"
        + "    float4 finalColor = inputShader.eval(fragCoord);\n"
        + "    if (radius > 0) {\n"
        + "        finalColor.rgba *= weight[0];\n"
        + "        sum += weight[0];\n"
        + "    }\n"
        + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
        + "        if (i < radius) {\n"
        + "           if (!isBeyondEdge(fragCoord + float2(0.0, offset[i]))) {\n"
        + "               finalColor.rgba += inputShader.eval(fragCoord + float2(0.0, offset[i])).rgba * weight[i];\n"
        + "               sum += weight[i];\n"
        + "           }\n"
        + "           if (!isBeyondEdge(fragCoord - float2(0.0, offset[i]))) {\n"
        + "               finalColor.rgba += inputShader.eval(fragCoord - float2(0.0, offset[i])).rgba * weight[i];\n"
        + "               sum += weight[i];\n"
        + "           }\n"
        + "        }\n"
        + "    }\n"
        + "    finalColor.rgba /= sum;\n"
        + "    float n = noise(fragCoord/texSize);\n"
        + "    finalColor.rgb = mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n"
        + "    finalColor.rgb = processLinearBrightness(finalColor.rgb, hdrRatio);\n"
        + "    if (uAlpha > 0.) finalColor *= uAlpha;\n"
        + "    return finalColor;\n"
        + "}";
    /**
     * Horizontal pass in Lab space. It mirrors the Lab vertical pass but steps along x. It
     * declares no uAlpha or hdrRatio uniform, so it only blurs and dithers, returning the
     * Lab-averaged color with its separately averaged alpha. Because labToRgb ends with a clamp to
     * [0, 1], the dither is added after that clamp.
     */
    private static final String BLUR_HORIZONTAL_FRAGMENT_SHADER = ""
        + "uniform shader inputShader;\n"
        + "uniform int radius;\n"
        + "const int MAX_BLUR_RADIUS = 100;\n"
        + "const int MAX_USED_BLUR_RADIUS = 60;\n"
        + "uniform float2 texSize;\n"
        + "uniform float offset[MAX_BLUR_RADIUS];\n"
        + "uniform float weight[MAX_BLUR_RADIUS];\n"
        + "\n"
        + "bool isBeyondEdge(float2 coord) {\n"
        + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
        + "       return true;\n"
        + "   }\n"
        + "   return false;\n"
        + "}\n"
        + "\n"
        + "float noise(float2 st) {\n"
        + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
        + "}\n"
        + "\n"
        + "// RGB转XYZ色彩空间\n"
        + "vec3 rgbToXyz(vec3 rgb) {\n"
        + "    vec3 linear;\n"
        + "    linear.r = rgb.r <= 0.04045 ? rgb.r / 12.92 : pow((rgb.r + 0.055) / 1.055, 2.4);\n"
        + "    linear.g = rgb.g <= 0.04045 ? rgb.g / 12.92 : pow((rgb.g + 0.055) / 1.055, 2.4);\n"
        + "    linear.b = rgb.b <= 0.04045 ? rgb.b / 12.92 : pow((rgb.b + 0.055) / 1.055, 2.4);\n"
        + "    \n"
        + "    vec3 xyz;\n"
        + "    xyz.x = linear.r * 0.4124564 + linear.g * 0.3575761 + linear.b * 0.1804375;\n"
        + "    xyz.y = linear.r * 0.2126729 + linear.g * 0.7151522 + linear.b * 0.0721750;\n"
        + "    xyz.z = linear.r * 0.0193339 + linear.g * 0.1191920 + linear.b * 0.9503041;\n"
        + "    \n"
        + "    return xyz;\n"
        + "}\n"
        + "\n"
        + "// XYZ转Lab色彩空间\n"
        + "vec3 xyzToLab(vec3 xyz) {\n"
        + "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n"
        + "    vec3 normalized = xyz / whitePoint;\n"
        + "    \n"
        + "    const float delta = 6.0 / 29.0;\n"
        + "    const float deltaCube = delta * delta * delta;\n"
        + "    const float factor = 1.0 / (3.0 * delta * delta);\n"
        + "    const float offset = 4.0 / 29.0;\n"
        + "    \n"
        + "    vec3 f;\n"
        + "    f.x = normalized.x > deltaCube ? pow(normalized.x, 1.0/3.0) : factor * normalized.x + offset;\n"
        + "    f.y = normalized.y > deltaCube ? pow(normalized.y, 1.0/3.0) : factor * normalized.y + offset;\n"
        + "    f.z = normalized.z > deltaCube ? pow(normalized.z, 1.0/3.0) : factor * normalized.z + offset;\n"
        + "    \n"
        + "    vec3 lab;\n"
        + "    lab.x = 116.0 * f.y - 16.0;\n"
        + "    lab.y = 500.0 * (f.x - f.y);\n"
        + "    lab.z = 200.0 * (f.y - f.z);\n"
        + "    \n"
        + "    return lab;\n"
        + "}\n"
        + "\n"
        + "// Lab转XYZ色彩空间\n"
        + "vec3 labToXyz(vec3 lab) {\n"
        + "    float fy = (lab.x + 16.0) / 116.0;\n"
        + "    float fx = lab.y / 500.0 + fy;\n"
        + "    float fz = fy - lab.z / 200.0;\n"
        + "    \n"
        + "    const float delta = 6.0 / 29.0;\n"
        + "    const float deltaCube = delta * delta * delta;\n"
        + "    const float factor = 3.0 * delta * delta;\n"
        + "    const float offset = 4.0 / 29.0;\n"
        + "    \n"
        + "    vec3 xyz;\n"
        + "    xyz.x = fx * fx * fx > deltaCube ? fx * fx * fx : (fx - offset) * factor;\n"
        + "    xyz.y = fy * fy * fy > deltaCube ? fy * fy * fy : (fy - offset) * factor;\n"
        + "    xyz.z = fz * fz * fz > deltaCube ? fz * fz * fz : (fz - offset) * factor;\n"
        + "    \n"
        + "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n"
        + "    xyz *= whitePoint;\n"
        + "    \n"
        + "    return xyz;\n"
        + "}\n"
        + "\n"
        + "// XYZ转RGB色彩空间\n"
        + "vec3 xyzToRgb(vec3 xyz) {\n"
        + "    vec3 linear;\n"
        + "    linear.r = xyz.x *  3.2404542 + xyz.y * -1.5371385 + xyz.z * -0.4985314;\n"
        + "    linear.g = xyz.x * -0.9692660 + xyz.y *  1.8760108 + xyz.z *  0.0415560;\n"
        + "    linear.b = xyz.x *  0.0556434 + xyz.y * -0.2040259 + xyz.z *  1.0572252;\n"
        + "    \n"
        + "    vec3 srgb;\n"
        + "    srgb.r = linear.r <= 0.0031308 ? linear.r * 12.92 : 1.055 * pow(linear.r, 1.0/2.4) - 0.055;\n"
        + "    srgb.g = linear.g <= 0.0031308 ? linear.g * 12.92 : 1.055 * pow(linear.g, 1.0/2.4) - 0.055;\n"
        + "    srgb.b = linear.b <= 0.0031308 ? linear.b * 12.92 : 1.055 * pow(linear.b, 1.0/2.4) - 0.055;\n"
        + "    \n"
        + "    return clamp(srgb, 0.0, 1.0);\n"
        + "}\n"
        + "\n"
        + "// RGB转Lab（组合函数）\n"
        + "vec3 rgbToLab(vec3 rgb) {\n"
        + "    return xyzToLab(rgbToXyz(rgb));\n"
        + "}\n"
        + "\n"
        + "// Lab转RGB（组合函数）\n"
        + "vec3 labToRgb(vec3 lab) {\n"
        + "    return xyzToRgb(labToXyz(lab));\n"
        + "}\n"
        + "\n"
        + "float4 main(float2 fragCoord) {\n"
        + "    float sum = 0.0;\n"
        + "    vec4 centerPixel = inputShader.eval(fragCoord);\n"
        + "    \n"
        + "    // 转换中心像素到Lab空间\n"
        + "    vec3 centerLab = rgbToLab(centerPixel.rgb);\n"
        + "    vec3 finalLab = vec3(0.0);\n"
        + "    float finalAlpha = 0.0;\n"
        + "    \n"
        + "    // 中心点权重\n"
        + "    if (radius > 0) {\n"
        + "        finalLab += centerLab * weight[0];\n"
        + "        finalAlpha += centerPixel.a * weight[0];\n"
        + "        sum += weight[0];\n"
        + "    }\n"
        + "    \n"
        + "    // 水平方向模糊（在Lab空间）\n"
        + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
        + "        if (i < radius) {\n"
        + "            // 向右采样\n"
        + "            if (!isBeyondEdge(fragCoord + float2(offset[i], 0.0))) {\n"
        + "                vec4 samplePixel = inputShader.eval(fragCoord + float2(offset[i], 0.0));\n"
        + "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n"
        + "                finalLab += sampleLab * weight[i];\n"
        + "                finalAlpha += samplePixel.a * weight[i];\n"
        + "                sum += weight[i];\n"
        + "            }\n"
        + "            // 向左采样\n"
        + "            if (!isBeyondEdge(fragCoord - float2(offset[i], 0.0))) {\n"
        + "                vec4 samplePixel = inputShader.eval(fragCoord - float2(offset[i], 0.0));\n"
        + "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n"
        + "                finalLab += sampleLab * weight[i];\n"
        + "                finalAlpha += samplePixel.a * weight[i];\n"
        + "                sum += weight[i];\n"
        + "            }\n"
        + "        }\n"
        + "    }\n"
        + "    \n"
        + "    // 归一化\n"
        + "    finalLab /= sum;\n"
        + "    finalAlpha /= sum;\n"
        + "    \n"
        + "    // 转回RGB空间\n"
        + "    vec3 finalRgb = labToRgb(finalLab);\n"
        + "    \n"
        + "    // 添加噪声（抖动）\n"
        + "    float n = noise(fragCoord/texSize);\n"
        + "    finalRgb = mix(finalRgb - vec3(0.35/255.0), finalRgb + vec3(0.35/255.0), n);\n"
        + "    \n"
        + "    return vec4(finalRgb, finalAlpha);\n"
        + "}\n";
    /**
     * Horizontal pass on raw RGBA along x. It has the same edge renormalization and dither as the
     * other variants, and no brightness or alpha stage, which only the vertical programs declare.
     */
    private static final String BLUR_HORIZONTAL_RGB_FRAGMENT_SHADER = ""
        + "uniform shader inputShader;\n"
        + "uniform int radius;\n"
        + "const int MAX_BLUR_RADIUS = 100;\n"
        + "const int MAX_USED_BLUR_RADIUS = 60;\n"
        + "uniform float2 texSize;\n"
        + "uniform float offset[MAX_BLUR_RADIUS];\n"
        + "uniform float weight[MAX_BLUR_RADIUS];\n"
        + "\n"
        + "bool isBeyondEdge(float2 coord) {\n"
        + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
        + "       return true;\n"
        + "   }\n"
        + "   return false;\n"
        + "}\n"
        + "\n"
        + "float noise(float2 st) {\n"
        + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
        + "}\n"
        + "\n"
        + "float4 main(float2 fragCoord) {\n"
        + "    float sum = 0.0;\n"
        + "    float4 finalColor = inputShader.eval(fragCoord);\n"
        + "    if (radius > 0) {\n"
        + "        finalColor.rgba *= weight[0];\n"
        + "        sum += weight[0];\n"
        + "    }\n"
        + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
        + "        if (i < radius) {\n"
        + "           if (!isBeyondEdge(fragCoord + float2(offset[i], 0.0))) {\n"
        + "               finalColor.rgba += inputShader.eval(fragCoord + float2(offset[i], 0.0)).rgba * weight[i];\n"
        + "               sum += weight[i];\n"
        + "           }\n"
        + "           if (!isBeyondEdge(fragCoord - float2(offset[i], 0.0))) {\n"
        + "               finalColor.rgba += inputShader.eval(fragCoord - float2(offset[i], 0.0)).rgba * weight[i];\n"
        + "               sum += weight[i];\n"
        + "           }\n"
        + "        }\n"
        + "    }\n"
        + "    finalColor.rgba /= sum;\n"
        + "    float n = noise(fragCoord/texSize);\n"
        + "    finalColor.rgb = mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n"
        + "    return finalColor;\n"
        + "}\n";

    /**
     * Program that blurs along x; it is a separate object because this instance already holds the
     * vertical program passed to super.
     */
    private RuntimeShader mHorizontalBlurShader;
    /**
     * Points at this object. Field initializers run after super() and before the constructor body,
     * so setLinearBrightness in the constructor already sees this field set.
     */
    private RuntimeShader mVerticalBlurShader = this;

    /**
     * useLabColorSpace picks the Lab pair (average in Lab, convert back) or the plain RGBA pair;
     * both passes always come from the same choice.
     */
    public GaussBlurShader(boolean useLabColorSpace) {
        // The vertical program must be chosen inline here because super runs before any other
        // statement; the horizontal program is built afterwards.
        super(useLabColorSpace ? BLUR_LAST3_FRAGMENT_SHADER : BLUR_FRAGMENT_SHADER);
        if (useLabColorSpace) {
            mHorizontalBlurShader = new RuntimeShader(BLUR_HORIZONTAL_FRAGMENT_SHADER);
        } else {
            mHorizontalBlurShader = new RuntimeShader(BLUR_HORIZONTAL_RGB_FRAGMENT_SHADER);
        }
        // Starts hdrRatio at 1, so the vertical pass only clamps and does not brighten until a
        // caller sets another ratio.
        setLinearBrightness(1.0f);
    }

    /**
     * The returned program steps along x; its radius, offset, weight and texSize uniforms are
     * written by setBlurRadius and setViewSize.
     */
    public RuntimeShader getHorizontalBlurShader() {
        return mHorizontalBlurShader;
    }

    /**
     * Returns this object, the only pass that setAlpha and setLinearBrightness reach.
     */
    public RuntimeShader getVerticalBlurShader() {
        return mVerticalBlurShader;
    }

    /**
     * set alpha of shader
     * @param alpha alpha
     */
    public void setAlpha(final float alpha) {
        // Only the vertical programs declare uAlpha. In the shader a value of 0 or below leaves
        // the color unscaled rather than making it transparent, while 0.5 halves all four
        // channels.
        mVerticalBlurShader.setFloatUniform("uAlpha", alpha);
    }

    /**
     * set blur radius
     * @param blurRadius blur radius
     */
    public void setBlurRadius(float blurRadius) {
        // The whole part sets how many full-strength taps there are. For example, 5.7 gives radius
        // 5 and a fraction of about 0.7 that scales the extra tap at distance 5.
        int radius = (int) blurRadius;
        float fractionWeightRadio = blurRadius - radius;

        // Sized to match the shaders' MAX_BLUR_RADIUS arrays. Index radius is written below, so
        // blurRadius must stay under 100 or an ArrayIndexOutOfBoundsException is thrown.
        float[] mWeight = new float[100];
        float[] mOffset = new float[100];
        // Standard deviation sigma value (Gaussian distribution curve width parameter)
        float sigma = 0.4f * blurRadius;
        // Normalization coefficient of the Gaussian function, 1/(σ√(2π))
        float gaussianConstant = 1.0f / (2.5066283f * sigma);
        // The precomputed coefficient of the exponential term of the Gaussian function is 1/(2σ²)
        float gaussianExponent = 1.0f / (2.0f * sigma * sigma);
        // Sum of the raw weights over both sides, used to normalize them afterwards
        float sumOfWeight = 0.0f;
        // Raw weights for distances 0 to radius-1. For blurRadius 5.0: sigma is 2 and the exponent
        // factor is 1/8. The relative weights are 1, 0.8825, 0.6065, 0.3247 and 0.1353, whose
        // two-sided sum is 1 + 2 × 1.949 = 4.898.
        for (int i = 0; i < radius; i++) {
            // The center tap is counted once, every other tap twice (mirrored side)
            mWeight[i] = gaussianConstant * (float) Math.exp(-(i * i) * gaussianExponent);
            sumOfWeight += mWeight[i] + (i == 0 ? 0 : mWeight[i]);
        }
        // The fractional tail tap at distance radius; it is zero when blurRadius is whole, as in
        // the 5.0 example.
        mWeight[radius] = gaussianConstant * (float) Math.exp(-(radius * radius) * gaussianExponent) * fractionWeightRadio;
        sumOfWeight += mWeight[radius] + (radius == 0 ? 0 : mWeight[radius]);
        // Rescales so the center plus both sides sum to 1; for 5.0 this gives 0.2042, 0.1802,
        // 0.1238, 0.0663, 0.0276 and 0. The shaders still divide by the weights they actually
        // used, which keeps edge pixels a true average.
        float brightnessRatio = 1.0f / sumOfWeight;
        for (int i = 0; i <= radius; i++) {
            mWeight[i] *= brightnessRatio;
        }

        // Merge pairs of adjacent taps into single linearly interpolated samples
        int linearSampleRadius = radius / 2 + 2;
        // The center keeps offset 0 and its weight. The merge below rewrites mWeight in place.
        // This works because slot i is written only after taps 2i-1 and 2i, never below i, have
        // been read, and later pairs read only higher slots.
        mOffset[0] = 0.0f;
        // Odd radius: taps 1 to radius-1 pair up exactly as (1,2), (3,4) and so on, and the tail
        // tap at radius becomes the last sample.
        if (radius % 2 == 1) {
            // Each merged sample sits at the weight-centered distance of its pair. For 5.0 this
            // gives weight 0.3040 at offset 1.407 and 0.0939 at 3.294, then weight 0 at 5. Four
            // slots (center plus three per side) replace six taps.
            for (int i = 1; i <= linearSampleRadius - 2; i++) {
                // w1 is the nearer and w2 the farther tap of pair i, both read before slot i is
                // overwritten.
                float w1 = mWeight[2 * i - 1];
                float w2 = mWeight[2 * i];
                mWeight[i] = w1 + w2;
                mOffset[i] = ((2 * i - 1) * w1 + (2 * i) * w2) / mWeight[i];
            }
            // The last slot carries the tail tap unmerged at the full integer distance.
            mOffset[linearSampleRadius - 1] = radius;
            mWeight[linearSampleRadius - 1] = mWeight[radius];
        } else {
            // Even radius: pairs (2,1), (4,3) and so on cover taps up to radius-2, then tap
            // radius-1 and the tail tap at radius each stay single. For radius 4, one pair fills
            // slot 1, tap 3 becomes slot 2 at offset 3 and tap 4 becomes slot 3 at offset 4.
            int i;
            for (i = 1; i <= linearSampleRadius - 3; i++) {
                float w1 = mWeight[2 * i];
                float w2 = mWeight[2 * i - 1];
                mWeight[i] = w1 + w2;
                mOffset[i] = ((2 * i) * w1 + (2 * i - 1) * w2) / mWeight[i];
            }
            // Here i is one past the last pair, so 2i-1 is tap radius-1. For radius 2 the loop
            // never runs and taps 1 and 2 stay in place at offsets 1 and 2.
            mOffset[i] = 2 * i - 1;
            mWeight[i] = mWeight[2 * i - 1];
            mOffset[i + 1] = radius;
            mWeight[i + 1] = mWeight[radius];
        }

        // The shaders visit the center plus linearSampleRadius-1 samples per side, because their
        // loop runs for i below radius. For 5.0 that value is 4, matching slots 0 to 3 filled
        // above.
        mHorizontalBlurShader.setIntUniform("radius", linearSampleRadius);
        mHorizontalBlurShader.setFloatUniform("offset", mOffset);
        mHorizontalBlurShader.setFloatUniform("weight", mWeight);

        // The vertical pass gets the identical kernel, so the blur is the same along both axes.
        mVerticalBlurShader.setIntUniform("radius", linearSampleRadius);
        mVerticalBlurShader.setFloatUniform("offset", mOffset);
        mVerticalBlurShader.setFloatUniform("weight", mWeight);
    }

    /**
     * set linear brightness
     * @param ratio linear brightness
     */
    public void setLinearBrightness(float ratio) {
        // The vertical program multiplies its color by this ratio and clamps to [0, 1]; for
        // example, 1.5 turns 0.5 into 0.75 and 0.8 into 1.0.
        mVerticalBlurShader.setFloatUniform("hdrRatio", ratio);
    }

    /**
     * set view size
     * @param w view width
     * @param h view height
     */
    public void setViewSize(float w, float h) {
        // texSize bounds the edge test and normalizes coordinates for the dither hash in both
        // passes; samples outside 0 to w or 0 to h are skipped and left out of the weight sum.
        mHorizontalBlurShader.setFloatUniform("texSize", new float[]{w, h});
        mVerticalBlurShader.setFloatUniform("texSize", new float[]{w, h});
    }
}
