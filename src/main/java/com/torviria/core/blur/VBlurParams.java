/*
 * Holds the settings for one blur region behind getters: radius, saturation, marker color, group,
 * corners, region, material masks, fusion modes and several flags. Most numeric settings start at
 * -1. The mask colors, opacities and fusion modes start at 0. The setters shown return this, so
 * calls can be chained, as in setBlurMarkerColor(c).setBlurAlpha(0.5f).
 */
package com.torviria.core.blur;

import android.graphics.RectF;

import com.torviria.core.utils.VLogUtils;

/**
 * 参数管理类
 */
public class VBlurParams {

    /**
     * 模糊度
     */
    private float blurRadius = -1F;

    /**
     * 饱和度
     */
    private float saturation = -1F;

    /**
     * 模糊标记色
     */
    private int markerColor = -1;

    /**
     * 截图分组id
     */
    private int groupId = -1;

    /**
     * 模糊区域圆角
     */
    private CornerRadius cornerRadius;

    /**
     * 模糊区域
     */
    private RectF blurRegion;

    /**
     * 模糊区域圆角弧度
     */
    private float blurRegionRadius;

    /**
     * 模糊遮罩色度
     */
    private float darkenPercent = -1F;

    /**
     * 内容类型
     */
    private int contentType = -1;

    /**
     * 材质类型
     */
    private int materialType = -1;

    /**
     * 模糊类型
     */
    private int blurType = -1;

    /**
     * 模糊alpha
     */
    private float blurAlpha = -1F;

    /**
     * 内容材质混合色
     */
    private int maskColor1;

    /**
     * 内容材质透明度
     */
    private float maskOpacity1;

    /**
     * 混合模式
     */
    private int maskFusion1;

    /**
     * 内容材质混合色
     */
    private int maskColor2;

    /**
     * 透视材质透明度
     */
    private float maskOpacity2;

    /**
     * 混合模式
     */
    private int maskFusion2;

    /**
     * 透视材质混合色
     */
    private int maskColor3;

    /**
     * 透视材质透明度
     */
    private float maskOpacity3;

    /**
     * 混合模式
     */
    private int maskFusion3;

    /**
     * 整个材质的透明度
     */
    private float finalOpacity;

    /**
     * 最终混合模式
     */
    private int finalFusion;

    /**
     * 更新背景下标
     */
    private int forceUpdateBgId = -1;

    /**
     * 材质更新帧率
     */
    private int materialFps = -1;

    /**
     * 重置模糊类型
     */
    private int clearType = -1;

    /**
     * 滤镜材质(true)、无滤镜材质(false)
     */
    private boolean needClearGray = false;

    /**
     * 自定义材质
     */
    private boolean needCustomMaterial = false;

    /**
     * 是否是强制G2风格
     */
    private int needG2Style = -1;

    /**
     * 是否设置过裁剪背景
     */
    private boolean hasSetClipOutline = false;

    /**
     * isClipOutline reads this field, and isSetClipOutline reports hasSetClipOutline separately. A
     * false value here therefore cannot be told apart from never set unless both are checked.
     */
    private boolean clipOutline = false;

    /**
     * 是否使用材质梯度
     */
    private boolean mUseMaterialGradient = false;

    /**
     * 是否启用模糊
     */
    private boolean isBlurEnable = true;

    /**
     * 是否使用全局主题
     */
    private boolean isApplyGlobalTheme = false;

    private boolean hasCustomBackground = false;

    private int mMaterialNightMode = 0;

    /**
     * 获取模糊度
     */
    public float getBlurRadius() {
        // Returns the raw field, -1 until it is changed, with no fallback value.
        return blurRadius;
    }

    //-------------------------------------背景模糊参数-----------------------------------------

    public float getSaturation() {
        return saturation;
    }

    //-------------------------------------模糊层材质参数-----------------------------------------

    public int getMaskColor1() {
        return maskColor1;
    }

    /**
     * 获取模糊标记色
     */
    public int getBlurMarkerColor() {
        return markerColor;
    }

    /**
     * 设置模糊标记色
     *
     * @param markerColor 标记色
     */
    public VBlurParams setBlurMarkerColor(int markerColor) {
        // No validation is done. Because -1 is also the default, setting -1 cannot be told apart
        // from never setting it.
        this.markerColor = markerColor;
        return this;
    }

    public float getMaskOpacity1() {
        return maskOpacity1;
    }

    public int getMaskFusion1() {
        return maskFusion1;
    }

    public int getMaskColor2() {
        return maskColor2;
    }

    public float getMaskOpacity2() {
        return maskOpacity2;
    }

    public int getMaskFusion2() {
        return maskFusion2;
    }

    public int getMaskColor3() {
        return maskColor3;
    }

    public float getMaskOpacity3() {
        return maskOpacity3;
    }

    public int getMaskFusion3() {
        return maskFusion3;
    }

    public float getFinalOpacity() {
        return finalOpacity;
    }

    public int getFinalFusion() {
        return finalFusion;
    }

    public CornerRadius getCornerRadius() {
        return cornerRadius;
    }

    /**
     * 设置模糊圆角
     *
     * @param cornerRadius 模糊圆角
     */
    public VBlurParams setCornerRadius(CornerRadius cornerRadius) {
        // Stores the caller's object itself, so later changes to its corner fields show through
        // getCornerRadius.
        this.cornerRadius = cornerRadius;
        return this;
    }

    public RectF getBlurRegion() {
        return blurRegion;
    }

    public float getBlurRegionRadius() {
        return blurRegionRadius;
    }

    public int getGroupId() {
        return groupId;
    }

    public float getDarkenPercent() {
        return darkenPercent;
    }

    public int getContentType() {
        return contentType;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    /**
     * 设置模糊透明度
     *
     * @param blurAlpha 透明度
     */
    public VBlurParams setBlurAlpha(float blurAlpha) {
        // The value is stored with no range check. The debug log is written only when
        // VLogUtils.sIsDebugOn is set.
        this.blurAlpha = blurAlpha;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurUtils", "setBlurAlpha:" + blurAlpha);
        }
        return this;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getBlurType() {
        return blurType;
    }

    public int getForceUpdateBgId() {
        return forceUpdateBgId;
    }

    /**
     * Tells whether a clip outline was set, apart from the value that isClipOutline returns.
     */
    public boolean isSetClipOutline() {
        return hasSetClipOutline;
    }

    public boolean isClipOutline() {
        return clipOutline;
    }

    public int getMaterialFps() {
        return materialFps;
    }

    public int getClearType() {
        return clearType;
    }

    public boolean isNeedClearGray() {
        return needClearGray;
    }

    public boolean isNeedCustomMaterial() {
        return needCustomMaterial;
    }

    /**
     * Returns the int flag, -1 by default, rather than a boolean. Compare it against the values
     * passed to setNeedG2Style.
     */
    public int isNeedG2Style() {
        return needG2Style;
    }

    /**
     * 设置是否强制使用G2风格
     *
     * @param g2Style 是否使用G2风格
     */
    public VBlurParams setNeedG2Style(int g2Style) {
        this.needG2Style = g2Style;
        return this;
    }

    public boolean isUseMaterialGradient() {
        return mUseMaterialGradient;
    }

    /**
     * Returns null in every case, whatever isUseMaterialGradient says, so callers must handle
     * null.
     */
    public VBlurMaterialGradientParam getMaterialGradientParams() {
        return null;
    }

}
