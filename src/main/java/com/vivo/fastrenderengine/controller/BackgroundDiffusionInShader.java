/*
 * Drives the background_diffusion_in runtime shader by forwarding each setter's arguments to one
 * named uniform straight away. Diffusion height and enable are the exception: they are held in
 * fields and sent only when updateUniforms runs. The effect type uniform is fixed at 1. Callers
 * set geometry (size, position, inset, rect, offset), animation progress (fractions, fade, alpha)
 * and intensity before the shader is drawn.
 */
package com.vivo.fastrenderengine.controller;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public final class BackgroundDiffusionInShader extends BaseRuntimeShader {
    /**
     * Pending value for uDiffusionHeight; Java's default leaves it at 0 until setDiffusionHeight
     * is called.
     */
    private float diffusionHeight;
    /**
     * Pending value for uDiffusionEnable, likewise 0 until setDiffusionEnable is called.
     */
    private float diffusionEnable;

    public BackgroundDiffusionInShader(Context context) {
        super(context, R.raw.background_diffusion_in);
    }

    public final void setDiffusionSize(float width, float height) {
        setFloatUniform("uDiffusionSize", width, height);
    }

    public final void setDiffusionWidthScale(float scale) {
        setFloatUniform("uDiffusionWidthScale", scale);
    }

    public final void setDiffusionPos(float x, float y) {
        setFloatUniform("uDiffusionPos", x, y);
    }

    public final void setDiffusionHeightScale(float scale) {
        setFloatUniform("uDiffusionHeightScale", scale);
    }

    public final void setDiffusionInGradientWidth(float scale) {
        setFloatUniform("uDiffusionInGradientWidth", scale);
    }

    /**
     * Takes no argument: uEffectType is always sent as 1.
     */
    public final void setEffectType() {
        setIntUniform("uEffectType", 1);
    }

    public final void setOuterAlpha(float outerAlpha) {
        setFloatUniform("uOuterAlpha", outerAlpha);
    }

    public final void setBlackColor(int color) {
        setFloatUniform("uColor", 0f, 0f, 0f, 1f);
    }

    /**
     * Stored until updateUniforms pushes it, together with setDiffusionEnable's value.
     */
    public final void setDiffusionHeight(float height) {
        diffusionHeight = height;
    }

    public final void setDiffusionEnable(float enable) {
        diffusionEnable = enable;
    }

    /**
     * Pushes both pending fields in one step, so setDiffusionHeight and setDiffusionEnable have no
     * effect on the shader until this runs; calling it before either setter sends 0 for both.
     */
    public final void updateUniforms() {
        setFloatUniform("uDiffusionHeight", diffusionHeight);
        setFloatUniform("uDiffusionEnable", diffusionEnable);
    }

    public final void setInset(float x, float y) {
        setFloatUniform("uInset", x, y);
    }

    public final void setRectSize(float width, float height) {
        setFloatUniform("uRectSize", width, height);
    }

    public final void setOffset(float x, float y) {
        setFloatUniform("uOffset", x, y);
    }

    public final void setStartFraction(float fraction) {
        setFloatUniform("uStartFraction", fraction);
    }

    public final void setFraction(float fraction) {
        setFloatUniform("uFraction", fraction);
    }

    public final void setFadeProgress(float progress) {
        setFloatUniform("uFadeProgress", progress);
    }

    public final void setFadeScale(float scale) {
        setFloatUniform("uFadeScale", scale);
    }

    public final void setStartAlpha(float alpha) {
        setFloatUniform("uStartAlpha", alpha);
    }

    public final void setAlpha(float alpha) {
        setFloatUniform("uAlpha", alpha);
    }

    public final void setIntensity(float intensity) {
        setFloatUniform("uIntensity", intensity);
    }
}
