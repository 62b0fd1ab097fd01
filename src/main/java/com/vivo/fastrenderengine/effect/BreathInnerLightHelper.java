package com.vivo.fastrenderengine.effect;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.vivo.fastrenderengine.ambient.FloatLogger;
import com.vivo.fastrenderengine.ambient.IntBuilderLogger;
import com.vivo.fastrenderengine.controller.BreathLightShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;

/**
 * 呼吸内光效辅助类
 * 
 * 主要功能：
 * 1. Shader Size 管理
 * 2. HDR 模式配置
 * 3. 颜色调整计算
 */
public final class BreathInnerLightHelper {
    private static final String TAG = "BreathInnerLightEffectImpl";
    
    /**
     * 根据进度更新着色器尺寸
     *
     * @param shader BreathLightShader 实例
     * @param uWidth 着色器宽度
     * @param uHeight 着色器高度
     * @param progress 动画进度
     */
    public static void applyShaderSizeByProgress(
            BreathLightShader shader,
            float uWidth,
            float uHeight,
            float progress) {
            
        // A width or height of zero or less leaves the shader unchanged.
        if (uWidth <= 0.f || uHeight <= 0.f) {
            return;
        }
        
        // currentWidth 为 uWidth 按进度缩放后的宽度
        int currentWidth = (int) (progress * uWidth);
        
        if (shader != null) {
            IntBuilderLogger.logBuiltInt(new StringBuilder("[setShaderSizeByProgress] uSize=").append(uWidth).append(",").append(uHeight)
                    .append(" currentWidth="), currentWidth, TAG);
            shader.setSize(currentWidth, uHeight);
        }
    }
    
    public final Context context;
    public boolean hdrEnabled = false;
    public float hdrRatio = 2.0f;
    
    /**
     * 构造函数
     * 
     * @param context 上下文对象
     */
    public BreathInnerLightHelper(Context context) {
        this.context = context;
    }
    
    /**
     * 设置 HDR 效果
     * 
     * 处理逻辑：
     * 1. 如果 ratio <= 1.0，完全关闭 HDR
     * 2. 如果 ratio > 1.0，启用 HDR
     * 3. 只有当实际启用时才真正设置 HDR 效果
     * 
     * @param paint Paint 对象
     * @param ratio HDR 倍率
     *        - ratio <= 1.0：禁用 HDR
     *        - ratio > 1.0：启用 HDR
     */
    public void applyHdrRatio(Paint paint, float ratio) { 
        // 只有在 ratio > 1.0 时才启用 HDR
        // 如果 ratio <= 1.0，完全关闭 HDR
        if (ratio > 1.0f) {
            // A ratio of 0 or less matches neither branch. The earlier hdrRatio and hdrEnabled are
            // kept and reapplied to the paint below.
            hdrRatio = ratio;
            hdrEnabled = true;
        } else if (ratio > 0.0f) {
            // ratio 在 (0, 1.0] 范围内，完全关闭 HDR
            hdrRatio = ratio;
            hdrEnabled = false;
        }
        
        // 只有当 HDR 实际启用时才设置 HDR
        if (hdrEnabled) {
            LogUtils.d(TAG, "[setHdr] ratio=" + hdrRatio + " enable=" + hdrEnabled + " isSupportHdr=" + ViewHdrUtils.isSupportHdr());
            if (paint != null) {
                ViewHdrUtils.setHdrInfo(paint, true, hdrRatio);
            }
        } else {
            LogUtils.d(TAG, "[setHdr] ratio=" + hdrRatio + " <= 1.0, disable HDR");
            if (paint != null) {
                // When disabled, the paint gets 1.0, not the stored ratio.
                ViewHdrUtils.setHdrInfo(paint, false, 1.0f);
            }
        }
    }
    
    /**
     * 应用颜色过滤
     * 
     * @param paint Paint 对象
     * @param brightness 亮度
     * @param saturation 饱和度
     */
    public static void applyColorFilter(Paint paint, float brightness, float saturation) {
        if (paint == null) return;
        
        // The 0.001 tolerance treats near-identity values as none and removes the filter instead
        // of building a matrix.
        if (Math.abs(brightness - 1.0f) < 0.001f && Math.abs(saturation - 1.0f) < 0.001f) {
            // 当值接近1.0时，清除颜色过滤
            paint.setColorFilter(null);
            return;
        }
        
            final ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(saturation);
            
        final ColorMatrix scaleMatrix = new ColorMatrix();
        scaleMatrix.setScale(brightness, brightness, brightness, 1.0f);
            
            // 应用亮度和饱和度调整
            scaleMatrix.preConcat(colorMatrix);

            paint.setColorFilter(new ColorMatrixColorFilter(scaleMatrix));
            
            FloatLogger.logFloat(new StringBuilder().append("[applyColorFilter] brightness=").append(brightness).append(" saturation="), saturation, TAG);
    }

}
