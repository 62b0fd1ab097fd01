/*
 * Wraps a single View in a chainable facade for its light effects. builder creates one EffectState
 * from the view and constructs every delegate around that same state. The combo and blend
 * delegates also receive some of the single-effect delegates, so all of them act on shared state.
 * Each public method forwards to one or more delegates and returns this. The fields are assigned
 * only in builder, so an instance made with new ViewEffect() has null delegates and any forwarding
 * call on it would throw a NullPointerException.
 */
package com.vivo.systemlighteffect.sdk;

import android.graphics.MaskFilter;
import android.view.View;

import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.sdk.delegate.AmbientLightEffectDelegate;
import com.vivo.systemlighteffect.sdk.delegate.BlendEffectDelegate;
import com.vivo.systemlighteffect.sdk.delegate.BorderHLEffectDelegate;
import com.vivo.systemlighteffect.sdk.delegate.ComboEffectDelegate;
import com.vivo.systemlighteffect.sdk.delegate.EdgeLightEffectDelegate;
import com.vivo.systemlighteffect.sdk.delegate.EffectState;
import com.vivo.systemlighteffect.sdk.delegate.InnerGlowEffectDelegate;
import com.vivo.systemlighteffect.sdk.delegate.OuterGlowEffectDelegate;
import com.vivo.systemlighteffect.sdk.delegate.SurfaceLightEffectDelegate;
import com.vivo.systemlighteffect.sdk.delegate.TouchLightEffectDelegate;

public class ViewEffect {
    /**
     * Shared by every delegate built in builder, so a value set through one delegate is seen by
     * the others. It also carries the target id used in every log line.
     */
    public EffectState state;
    public SurfaceLightEffectDelegate surfaceLightDelegate;
    public OuterGlowEffectDelegate outerGlowDelegate;
    public InnerGlowEffectDelegate innerGlowDelegate;
    public BorderHLEffectDelegate borderHLDelegate;
    public AmbientLightEffectDelegate ambientLightDelegate;
    public EdgeLightEffectDelegate edgeLightDelegate;
    public TouchLightEffectDelegate touchLightDelegate;
    public ComboEffectDelegate comboDelegate;
    public BlendEffectDelegate blendDelegate;

    /**
     * The HDR check comes first because setEffectEnv later reads ViewHdrUtils.isSupportHdr(). The
     * state must exist before the delegates, since each constructor takes it. The combo and blend
     * delegates are built last because they take the already-built single-effect delegates. Combo
     * gets surface, outer glow, border highlight and edge light. Blend gets those four plus inner
     * glow. Neither gets ambient or touch light.
     */
    public static ViewEffect builder(View view) {
        //read viewHdrSupport info
        ViewHdrUtils.checkIsSupportHDR(view.getContext());

        ViewEffect viewEffect = new ViewEffect();
        viewEffect.state = new EffectState(view);
        LogUtils.d("ViewEffect", "builder id:" + viewEffect.state.mTargetId + ", support=" + DeviceUtils.getInstance().isSupportSystemEffect());

        viewEffect.surfaceLightDelegate = new SurfaceLightEffectDelegate(viewEffect.state);
        viewEffect.outerGlowDelegate = new OuterGlowEffectDelegate(viewEffect.state);
        viewEffect.innerGlowDelegate = new InnerGlowEffectDelegate(viewEffect.state);
        viewEffect.borderHLDelegate = new BorderHLEffectDelegate(viewEffect.state);
        viewEffect.ambientLightDelegate = new AmbientLightEffectDelegate(viewEffect.state);
        viewEffect.edgeLightDelegate = new EdgeLightEffectDelegate(viewEffect.state);
        viewEffect.touchLightDelegate = new TouchLightEffectDelegate(viewEffect.state);
        viewEffect.comboDelegate = new ComboEffectDelegate(viewEffect.state, viewEffect.surfaceLightDelegate,
                viewEffect.outerGlowDelegate, viewEffect.borderHLDelegate, viewEffect.edgeLightDelegate);
        viewEffect.blendDelegate = new BlendEffectDelegate(viewEffect.state, viewEffect.surfaceLightDelegate,
                viewEffect.outerGlowDelegate, viewEffect.innerGlowDelegate, viewEffect.borderHLDelegate, viewEffect.edgeLightDelegate);


        // 默认设置FPS为60
        viewEffect.state.setFPS(60);

        return viewEffect;
    }

    /**
     * Same as addAmbientLight(false): the effect is added without the animator flag.
     */
    public ViewEffect addAmbientLight() {
        return addAmbientLight(false);
    }

    /**
     * Forwards all nine values unchanged. The call has an effect only once addAmbientLight has
     * attached an ambient light effect.
     */
    public ViewEffect addRoundRectAmbientEffect(int effectType, float blurRadius, float alpha, float dilate, float erode, float startOffset, float scale, float rect_top, float rect_bottom) {
        ambientLightDelegate.addRoundRectAmbientEffect(effectType, blurRadius, alpha, dilate, erode, startOffset, scale, rect_top, rect_bottom);
        return this;
    }

    public ViewEffect enableBorderLightVibrancy(boolean enable, int blurcontentType) {
        borderHLDelegate.enableBorderLightVibrancy(enable, blurcontentType);
        return this;
    }

    public AmbientLightEffectDelegate getAmbientLightDelegate() {
        return ambientLightDelegate;
    }

    public TouchLightEffectDelegate getTouchLightDelegate() {
        return touchLightDelegate;
    }

    public ViewEffect hideAmbientLightEffect(int type) {
        ambientLightDelegate.hideAmbientLightEffect(type);
        return this;
    }

    public ViewEffect hideBorderHL() {
        borderHLDelegate.hideBorderHL();
        return this;
    }

    /**
     * Removes six effects: inner glow, outer glow, surface light, border highlight, edge light and
     * touch light. Ambient light is not removed by this call. hideAmbientLightEffect is the way to
     * hide it.
     */
    public ViewEffect removeEffects() {
        LogUtils.d("ViewEffect", "removeEffects id:" + state.mTargetId);

        innerGlowDelegate.removeInnerGlow();
        outerGlowDelegate.removeOuterGlow();
        surfaceLightDelegate.removeSurfaceLight();
        borderHLDelegate.removeBorderHL();
        edgeLightDelegate.removeEdgeLight();
        touchLightDelegate.removeTouchLight();
        return this;
    }

    public ViewEffect setAmbientLightEffectAnimationDuration(int type, int duration) {
        ambientLightDelegate.setAmbientLightEffectAnimationDuration(type, duration);
        return this;
    }

    public ViewEffect setAmbientLightEffectBlurRadius(int type, float blurRadius) {
        ambientLightDelegate.setAmbientLightEffectBlurRadius(type, blurRadius);
        return this;
    }

    public ViewEffect setAmbientLightEffectColors(int type, int[] colors, float[] positions, float[] alphas) {
        ambientLightDelegate.setAmbientLightEffectColors(type, colors, positions, alphas);
        return this;
    }

    /**
     * @param alpha       最早发光部分描边透明度
     * @param innerAlpha  所模糊部分透明度
     */
    public ViewEffect setBorderHLAlpha(int alpha, int innerAlpha) {
        // The delegate's setBorderHLAlpha is given 0 as its second argument. innerAlpha reaches
        // the delegate through a separate setBorderHLInnerAlpha call instead.
        borderHLDelegate.setBorderHLAlpha(alpha, 0);
        borderHLDelegate.setBorderHLInnerAlpha(innerAlpha);
        return this;
    }

    /**
     * 设置模糊部分的透明度
     */
    public ViewEffect setBorderHLInnerAlpha(int alpha) {
        borderHLDelegate.setBorderHLInnerAlpha(alpha);
        return this;
    }

    public ViewEffect setBorderHLInnerBlurMaskFilter(MaskFilter maskFilter) {
        borderHLDelegate.setBorderHLInnerBlurMaskFilter(maskFilter);
        return this;
    }

    public ViewEffect setBorderHLInnerColor(int color) {
        borderHLDelegate.setBorderHLInnerColor(color);
        return this;
    }

    public ViewEffect setBorderHLOpenClipPath(boolean openClipPath) {
        borderHLDelegate.setBorderHLOpenClipPath(openClipPath);
        return this;
    }

    public ViewEffect setBorderHLRectRadius(float rectRadius) {
        borderHLDelegate.setBorderHLRectRadius(rectRadius);
        return this;
    }

    public ViewEffect setEffectDrawOrder(int type, int order) {
        // The log line is written on every call. The draw order itself is applied through
        // state.ifViewNotNUll.
        LogUtils.d("ViewEffect", "setEffectDrawOrder effectType:" + type + " drawOrder:" + order + " id:" + state.mTargetId);
        state.ifViewNotNUll(v -> state.setEffectDrawOrder(type, order));
        return this;
    }

    /**
     * @param enableNightMode 是否支持暗色模式
     * @param enableHdr       是否支持HDR
     */
    public ViewEffect setEffectEnv(boolean enableNightMode, boolean enableHdr, int requestUuid) {
        // HDR is enabled only when the caller asks for it and the hardware reports support. For
        // example, enableHdr=true on a device without HDR passes false to state. The support flag
        // depends on the check that builder runs first.
        boolean isHardwareSupportHdr = ViewHdrUtils.isSupportHdr();
        LogUtils.d("ViewEffect", "setEffectEnv isNightMode:" + enableNightMode + " enableHdr:" + enableHdr + " isHardwareSupportHdr:" + isHardwareSupportHdr + " requestScene:"+requestUuid+" id:" + state.mTargetId);
        state.setEffectEnv(enableNightMode, enableHdr && isHardwareSupportHdr, requestUuid);
        return this;
    }

    /**
     * Applies the flag to five delegates: surface light, inner glow, outer glow, border highlight
     * and touch light. Ambient light and edge light keep their current style.
     */
    public ViewEffect setG2Style(boolean enable) {
        surfaceLightDelegate.setSurfaceLightG2Style(enable);
        innerGlowDelegate.setInnerGlowG2Style(enable);
        outerGlowDelegate.setOuterGlowG2Style(enable);
        borderHLDelegate.setBorderHLG2Style(enable);
        touchLightDelegate.setTouchLightG2Style(enable);
        return this;
    }

    public ViewEffect setRoundRectAmbientDiffusion(int effectType, boolean diffusion) {
        ambientLightDelegate.setRoundRectAmbientDiffusion(effectType, diffusion);
        return this;
    }

    public ViewEffect showAmbientEffect(int type) {
        ambientLightDelegate.showAmbientEffect(type);
        return this;
    }

    public ViewEffect showBorderHL() {
        borderHLDelegate.showBorderHL();
        return this;
    }

    public ViewEffect useBorderHLMeshNode() {
        borderHLDelegate.useBorderHLMeshNode();
        return this;
    }

    /**
     * addbyAnimator is passed through to EffectUtils.addEffect when the effect is attached.
     */
    public ViewEffect addAmbientLight(boolean addbyAnimator) {
        ambientLightDelegate.addAmbientLight(addbyAnimator);
        return this;
    }

    public ViewEffect addBorderHL() {
        borderHLDelegate.addBorderHL();
        return this;
    }

    /**
     * All four values go to the border highlight delegate unchanged.
     */
    public ViewEffect setBorderHLShapeType(int shapeType, int speed, int rectRadius, int interval) {
        borderHLDelegate.setBorderHLShapeType(shapeType, speed, rectRadius, interval);
        return this;
    }
}
