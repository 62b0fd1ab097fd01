/*
 * Exposes ambient light effects to callers as a canvas effect. Creating, showing and hiding
 * effects is handed to an AmbientLightEffectImpl built with this object. The setters look up an
 * AmbientEffectNode in impl.nodes by effect id and change it in place. An unknown id does nothing,
 * and when the ambient_debug_key setting is 1, duration and blur values from other settings
 * replace the caller's.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.controller.ColorGradientAlphaShader;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.utils.SettingsUtils;

import java.util.Arrays;

public class AmbientLightEffect extends BaseCanvasEffect {

    public final AmbientLightEffectImpl impl;

    public AmbientLightEffect(Context context) {
        super(context);
        impl = new AmbientLightEffectImpl(context, this);
    }

    /**
     * 是否支持 Vibrancy
     */
    public final boolean isVibrancySupported() {
        // Reads the vibrancy flag held by BaseCanvasEffect.
        return mSupportVibrancy;
    }

    public void addRoundRectAmbientEffect(int effectId, float top, float height, float left, float width, float topRadius, float bottomRadius, float hdrRadio, float blurRadius) {
        impl.addRoundRectAmbientEffect(effectId, top, height, left, width, topRadius, bottomRadius, hdrRadio, blurRadius);
    }

    public int getMaterialCustomizedType() {
        return impl.width;
    }

    public int getOffset() {
        return impl.height;
    }

    public int getOffsetBottom() {
        return impl.posY;
    }

    public int getOffsetLeft() {
        return impl.centerX;
    }

    public int getOffsetRight() {
        return impl.posX;
    }

    public int getOffsetTop() {
        return impl.centerY;
    }


    /**
     * 隐藏环境效果
     *
     * @param effectId 环境效果id
     * @param listener 隐藏动画执行结束监听
     */
    public void hideAmbientLightEffect(int effectId, AmbientEffectNode.AnimationListener listener) {
        impl.hideAmbientLightEffect(effectId, listener);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d("AmbientLightEffect", "onSizeChanged:" + w + " h" + h + "oldw " + oldw + " oldh" + oldh);
    }

    /**
     * 设置环境光透明度
     *
     * @param effectId 效果Id
     * @param alpha    透明度 [0,1]
     */
    public void setAmbientLightAlpha(int effectId, float alpha) {
        LogUtils.d("AmbientLightEffectImpl", "setAmbientLightAlpha effectId=" + effectId + " alpha=" + alpha);
        // Only the alpha setter asks the effect to redraw; the other setters here change node
        // state without a redraw call.
        AmbientEffectNode node = (AmbientEffectNode) impl.nodes.get(effectId);
        if (node != null) {
            node.setAmbientLightAlpha(alpha);
            impl.effect.redraw();
        }
    }

    /**
     * 设置环境动画执行的时长
     *
     * @param effectId 效果id
     * @param duration 时长
     */
    public void setAnimationDuration(int effectId, int duration) {
        LogUtils.d("AmbientLightEffectImpl", "setAnimationDuration effectId = " + effectId + ", duration = " + duration);
        AmbientEffectNode node = (AmbientEffectNode) impl.nodes.get(effectId);
        if (node != null) {
            node.animationDuration = duration;
            node.hideAnimation.mDuration = duration;
            node.appearAnimation.mDuration = duration;
            // A duration of 0 shows the node fully at once; any other duration sets its paint
            // alpha to 0.
            node.setShowState(duration);
        }
        // Debug override: when the setting is 1, the duration stored in the settings (default 200)
        // replaces the one just applied, and setShowState runs again with it.
        if (SettingsUtils.getInt(impl.context, "ambient_debug_key", 0) == 1 && node != null) {
            int debugDuration = SettingsUtils.getInt(impl.context, "ambient_debug_animation_duration_radius_key", 200);
            node.animationDuration = debugDuration;
            node.hideAnimation.mDuration = debugDuration;
            node.appearAnimation.mDuration = debugDuration;
            node.setShowState(debugDuration);
        }
    }


    /**
     * 设置模糊半径
     *
     * @param effectId   效果id
     * @param blurRadius 模糊半径
     */
    public void setBlurRadius(int effectId, float blurRadius) {
        AmbientEffectNode node = (AmbientEffectNode) impl.nodes.get(effectId);
        if (node != null) {
            LogUtils.d("AmbientLightEffectImpl", "setBlurRadius effectId = " + effectId + ", blurRadius = " + blurRadius);
            node.setBlurRadius(blurRadius);
        }
        if (SettingsUtils.getInt(impl.context, "ambient_debug_key", 0) == 1 && node != null) {
            // Same override for blur: the settings value, default 100, replaces the caller's
            // radius.
            node.setBlurRadius(SettingsUtils.getInt(impl.context, "ambient_debug_radius_key", 100));
        }
    }


    /**
     * 设置动画颜色和Alpha的数组
     * 支持最大10个数组，数组长度不一致，或者长度超过10个不执行
     *
     * @param effectId           效果id
     * @param colors             颜色数组
     * @param alphas             颜色对应alpha数组
     * @param gradientPositions  颜色的渐变点
     */
    public void setColors(int effectId, int[] colors, float[] alphas, float[] gradientPositions) {
        LogUtils.d("AmbientLightEffectImpl",
                "setColors effectId=" + effectId + " colors=" + Arrays.toString(colors) + " alphas=" + Arrays.toString(alphas)
                        + " gradientPositions=" + Arrays.toString(gradientPositions));
        AmbientEffectNode node = (AmbientEffectNode) impl.nodes.get(effectId);
        if (node != null) {
            // All three arrays must be non-null and of equal length, and no longer than 10, or
            // nothing changes. Empty arrays pass this check, except for circle and radial nodes.
            if (colors != null && alphas != null && gradientPositions != null && colors.length == alphas.length
                    && gradientPositions.length == alphas.length) {
                if (colors.length > 10) {
                    LogUtils.i("AmbientEffectNode", "setColorsAndAlphas colors 长度超过10");
                    return;
                }
                if (colors.length == 0 && (node.effectType == 1 || node.effectType == 4)) {
                    LogUtils.i("AmbientEffectNode", "setColorsAndAlphas colors is empty");
                    return;
                }
                LogUtils.d("AmbientEffectNode",
                        "setColors colors=" + Arrays.toString(colors) + " alphas=" + Arrays.toString(alphas)
                                + " gradientPositions=" + Arrays.toString(gradientPositions));
                // 取最大的alpha
                if (alphas.length > 0) {
                    node.maxAlpha = alphas[0];
                    for (int index = 1; index < alphas.length; index++) {
                        if (node.maxAlpha < alphas[index]) {
                            node.maxAlpha = alphas[index];
                        }
                    }
                }
                // The caller's array is stored as it is, not copied, and later shaders read it.
                node.gradientPositions = gradientPositions;
                if (node.effectType == 1) {
                    // The circle draws a single solid colour, so only the first entry is used; its
                    // alpha is applied through maxAlpha during the animations.
                    node.paint.setColor(colors[0]);
                } else if (node.effectType == 4) {
                    node.colors = new int[colors.length];
                    for (int index = 0; index < colors.length; index++) {
                        // Each stop's alpha is baked into its colour: alpha 0.5 gives (int)127.5 =
                        // 127.
                        node.colors[index] = Color.argb((int) (alphas[index] * 255), Color.red(colors[index]),
                                Color.green(colors[index]), Color.blue(colors[index]));
                    }
                    node.startColor = colors[0];
                    node.endColor = colors[colors.length - 1];
                    // A new gradient centred on the node's current position replaces the old one,
                    // so a later move of the node does not move this centre.
                    node.shader = new RadialGradient(node.canvasNode.getPositionX(), node.canvasNode.getPositionY(),
                            node.gradientRadius, node.colors, gradientPositions, Shader.TileMode.CLAMP);
                    node.paint.setShader(node.shader);
                } else {
                    // Each stop becomes normalised RGB plus alpha: red 255 becomes 1.0, matching
                    // the layout of the default colorStops.
                    node.colorStops = new float[colors.length][];
                    for (int index = 0; index < colors.length; index++) {
                        node.colorStops[index] = new float[]{Color.red(colors[index]) / 255f,
                                Color.green(colors[index]) / 255f, Color.blue(colors[index]) / 255f, alphas[index]};
                    }
                    // Stops reach the shader only if initPaint has already installed a
                    // ColorGradientAlphaShader; before that they are just stored for initPaint to
                    // use.
                    if (node.shader instanceof ColorGradientAlphaShader) {
                        ((ColorGradientAlphaShader) node.shader).setColorStops(node.colorStops, gradientPositions);
                    }
                }
                // With the default duration of 200 this hides the node by setting its alpha to 0;
                // it shows at full alpha only when the duration is 0.
                node.setShowState(node.animationDuration);
                return;
            }
            // Reached when any array is null or the lengths differ; the node is left unchanged.
            LogUtils.i("AmbientEffectNode", "setColorsAndAlphas colors or alphas is null 或者数组长度不一致");
        }
    }

    public void setRoundRectAmbientDiffusion(int effectId, boolean isDiffusion) {
        LogUtils.d("AmbientLightEffectImpl", "setRoundRectAmbientDiffusion effectId=" + effectId + " isDiffusion=" + isDiffusion);
        AmbientEffectNode node = (AmbientEffectNode) impl.nodes.get(effectId);
        // Only round-rect nodes of type 2 read this flag, so other types ignore the call.
        if (node != null && node.effectType == 2) {
            node.setRoundRectAmbientDiffusion(isDiffusion);
        }
    }


    /*
     * 显示环境效果
     *
     * @param effectId 环境效果id
     */
    public void showAmbientEffect(int effectId) {
        impl.showAmbientEffect(effectId);
    }
}
