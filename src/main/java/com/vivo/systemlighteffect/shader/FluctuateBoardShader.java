/*
 * A board light shader loaded from a raw resource through BaseRuntimeShader, with setters that
 * write its uniforms: size, area alphas, gradient type, direction, width, blank width and area
 * bottoms. Area heights are passed as increments and summed into cumulative bottoms before upload.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

/**
 * 涟漪面板光效AGSL
 */
public class FluctuateBoardShader extends BaseRuntimeShader {

    public FluctuateBoardShader(Context context) {
        super(context, R.raw.fluctuate_board_light);
    }


    /**
     * shader size
     *
     * @param width  宽
     * @param height 高
     */
    public void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }


    /**
     * 单区域透明度
     *
     * @param alpha 透明度
     */
    public void setSingleAreaAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    /**
     * 多区域透明度
     *
     * @param alpha2 area2 透明度
     * @param alpha3 area3 透明度
     * @param alpha4 area4 透明度
     */
    public void setMultiAreaAlpha(float alpha2, float alpha3, float alpha4) {
        setFloatUniform("uArea2BottomAlpha", alpha2);
        setFloatUniform("uArea3BottomAlpha", alpha3);
        setFloatUniform("uArea4BottomAlpha", alpha4);
    }

    public void setGradientType(int type) {
        setIntUniform("uGradientType", type);
    }

    public void setGradientDir(float[] uses) { setFloatUniform("uGradientDir", uses); }

    /**
     * Uses a gradientTopHeight of 0.6 in the four-argument form.
     */
    public void setGradientAreaBottom(float endBottom, float area1Bottom, float area2Bottom) {
        setGradientAreaBottom(endBottom, area1Bottom, area2Bottom, 0.6f);
    }

    /**
     * Expanded mode sets uIsExpand to 1 and writes only the first two bottoms, the second as a
     * running sum; uArea3Bottom is left unchanged.
     */
    public void setGradientAreaBottom1(float area1Bottom, float area2Bottom) {
        setIntUniform("uIsExpand", 1);
        setFloatUniform("uArea1Bottom", area1Bottom);
        setFloatUniform("uArea2Bottom", area1Bottom + area2Bottom);
    }

    /**
     * Bottoms are cumulative. With area1Bottom 0.2, area2Bottom 0.3, endBottom 1.0 and factor 0.6,
     * the bottoms come out as 0.2, 0.5 and 0.5 + 0.5 × 0.6 = 0.8.
     */
    public void setGradientAreaBottom(float endBottom, float area1Bottom, float area2Bottom, float gradientTopHeight) {
        area2Bottom = area1Bottom + area2Bottom;
        setIntUniform("uIsExpand", 0);
        setFloatUniform("uArea1Bottom", area1Bottom);
        setFloatUniform("uArea2Bottom", area2Bottom);
        setFloatUniform("uArea3Bottom", area2Bottom + (endBottom - area2Bottom) * gradientTopHeight);
    }


    /**
     * 设置渐变宽度
     *
     * @param width 渐变宽度
     */
    public void setGradientWidth(float width) {
        setFloatUniform("uGradientWidth", width);
    }

    /**
     * 消失区域宽度
     *
     * @param width 消失区域宽度
     */
    public void setBlankWidth(float width) {
        setFloatUniform("uBlankWidth", width);
    }
}
