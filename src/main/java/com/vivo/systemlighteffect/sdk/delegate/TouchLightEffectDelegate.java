/*
 * Manages the touch-light effect for a view through a shared EffectState and keeps the
 * TouchLightEventHandlerImpl that owns that effect. addTouchLight builds the handler once,
 * attaches its effect to the view and stores only a weak reference to the effect in the state.
 * Config, radius, dark-widget and G2 style calls reach the effect through the state, and config
 * updates also reach the handler. removeTouchLight resets the handler's tracking, detaches and
 * releases the effect, then drops both references. Handler calls run only when the device reports
 * system effect support.
 */
package com.vivo.systemlighteffect.sdk.delegate;

import android.content.Context;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.debug.LogHelper;
import com.vivo.fastrenderengine.touchlight.CenterResult;
import com.vivo.fastrenderengine.touchlight.LightPhysicsDriver;
import com.vivo.fastrenderengine.touchlight.PointerTrackerPool;
import com.vivo.fastrenderengine.touchlight.RadiusCalculator;
import com.vivo.fastrenderengine.touchlight.TouchEventStrategy;
import com.vivo.fastrenderengine.touchlight.TouchLightEffect;
import com.vivo.fastrenderengine.touchlight.TouchLightEventHandlerImpl;
import com.vivo.fastrenderengine.touchlight.TouchLightLog;
import com.vivo.fastrenderengine.touchlight.TouchLightRender;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.touch.TouchLightEventHandler;
import com.vivo.systemlighteffect.touch.TouchLightGlobalConfig;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * TouchLightEffectDelegate - 触摸光效控制器。
 */
public class TouchLightEffectDelegate {

    public final EffectState effectState;
    /**
     * Strong reference to the handler made in attachTouchLight; null before the first attach and
     * after removeTouchLight. The state holds the effect only weakly, so this field is what keeps
     * the handler and its effect reachable.
     */
    public TouchLightEventHandlerImpl eventHandler;

    public TouchLightEffectDelegate(EffectState effectState) {
        this.effectState = effectState;
    }

    public TouchLightEffectDelegate addTouchLight() {
        LogHelper.appendAndLog(new StringBuilder("addTouchLight id:"), effectState.mTargetId, "ViewEffect");
        effectState.ifViewNotNUll((Consumer<View>) view -> attachTouchLight(view.getContext(), view));
        return this;
    }

    /**
     * Returns null when nothing was attached, when removal cleared the reference, or when the
     * weakly held effect has been collected.
     */
    public TouchLightConfig getTouchLightConfig() {
        Reference touchLightEffectRef = effectState.mTouchLightEffectRef;
        if (touchLightEffectRef != null) {
            TouchLightEffect touchLightEffect = (TouchLightEffect) touchLightEffectRef.get();
            if (touchLightEffect != null) {
                return touchLightEffect.config;
            }
        }
        return null;
    }

    public TouchLightEventHandler getTouchLightEventHandler() {
        return eventHandler;
    }

    public TouchLightEffectDelegate removeTouchLight() {
        LogHelper.appendAndLog(new StringBuilder("removeTouchLight id:"), effectState.mTargetId, "ViewEffect");
        // Handler state is reset first, while eventHandler is still set; the field is nulled at
        // the end.
        notifyEventHandler(TouchLightEffectDelegate::resetHandlerState);
        // Detach needs both the view and the effect from the state.
        effectState.ifViewNotNUll((Consumer<View>) view -> effectState.ifTouchLightEffectNotNull((Consumer<TouchLightEffect>) touchLightEffect -> detachTouchLight(view, touchLightEffect)));
        // Release runs even when detach was skipped because no view was available.
        effectState.ifTouchLightEffectNotNull((Consumer<TouchLightEffect>) TouchLightEffect::release);
        effectState.mTouchLightEffectRef = null;
        eventHandler = null;
        return this;
    }

    /**
     * Mark widget as dark.
     */
    public TouchLightEffectDelegate setTouchLightDarkWidget(boolean enable) {
        // applyDarkWidget does nothing for an effect that is already released.
        effectState.ifTouchLightEffectNotNull((Consumer<TouchLightEffect>) touchLightEffect -> applyDarkWidget(enable, touchLightEffect));
        return this;
    }

    /**
     * 开关G2样式
     *
     * @param enable true 开启G2样式，false 关闭G2样式
     */
    public TouchLightEffectDelegate setTouchLightG2Style(boolean enable) {
        effectState.ifTouchLightEffectNotNull((Consumer<TouchLightEffect>) touchLightEffect -> touchLightEffect.setG2Style(enable));
        return this;
    }

    /**
     * Set touch light radius.
     *
     * @param radius 光效半径
     */
    public TouchLightEffectDelegate setTouchLightRadius(float radius) {
        effectState.ifTouchLightEffectNotNull((Consumer<TouchLightEffect>) touchLightEffect -> touchLightEffect.setRadius(radius));
        return this;
    }

    public TouchLightEffectDelegate updateTouchLightConfig(TouchLightConfig config) {
        effectState.ifTouchLightEffectNotNull((Consumer<TouchLightEffect>) touchLightEffect -> touchLightEffect.applyConfig(config));
        // The same config sets the handler's slop and pointer limit; through notifyEventHandler
        // this is skipped without a handler or without system effect support.
        notifyEventHandler(touchLightEventHandler -> applyConfigToHandler(config, touchLightEventHandler));
        return this;
    }

    public final void notifyEventHandler(Consumer<TouchLightEventHandler> action) {
        // Both conditions are checked on every call, so on devices that report no system effect
        // support the action is silently skipped.
        if (eventHandler != null && DeviceUtils.getInstance().isSupportSystemEffect()) {
            action.accept(eventHandler);
        }
    }

    /**
     * Used by removeTouchLight; handlers of any other type are left untouched. Tracked pointers
     * are cleared, times and coordinates go to zero, lastPointerId to -1, and the strategy is set
     * to state 1 with no light created and no active pointers.
     */
    public static void resetHandlerState(TouchLightEventHandler handler) {
        // 清理触摸手势识别器的状态
        if (handler instanceof TouchLightEventHandlerImpl) {
            TouchLightEventHandlerImpl handlerImpl = (TouchLightEventHandlerImpl) handler;

            PointerTrackerPool tracker = handlerImpl.tracker;
            // 清理指针追踪池的状态
            tracker.pointers.clear();
            tracker.firstDownTime = 0L;
            tracker.lastPointerId = -1;
            tracker.lastX = 0.0F;
            tracker.lastY = 0.0F;

            TouchEventStrategy strategy = handlerImpl.strategy;
            // 重置策略的状态
            strategy.state = 1;
            strategy.lightCreated = false;
            strategy.activePointerCount = 0;
        }
    }

    // ------------------------------------------------------------------------
    //  Helpers
    // ------------------------------------------------------------------------

    public final void attachTouchLight(Context context, View targetView) {
        // Global config is initialized on every call, including calls that find an effect already
        // attached.
        TouchLightGlobalConfig.ensureInitialized(context);
        // A non-null reference means an attach already happened, so a second addTouchLight does
        // nothing, even if the weakly held effect has since been collected.
        if (effectState.mTouchLightEffectRef == null) {
            TouchLightEventHandlerImpl handler = new TouchLightEventHandlerImpl(context);
            // The handler's effect becomes the state's animation dispatcher and the frame rate is
            // set to 30 before the effect is attached to the view.
            effectState.setAnimationDispatcher(handler.touchLightEffect);
            effectState.setFPS(30);
            // 注册到动画效果链
            handler.touchLightEffect.attachToView(targetView, effectState.mTouchLightDrawOrder);
            // Only a weak reference goes into the state; eventHandler below holds the handler
            // strongly.
            effectState.mTouchLightEffectRef = new WeakReference<>(handler.touchLightEffect);
            handler.attached = true;
            handler.targetView = new WeakReference<>(targetView);
            TouchLightLog.debug("TouchLightEventHandlerImpl attached view set: ".concat(targetView.getClass().getSimpleName()));
            // Assigned only after the handler is fully wired to the view.
            eventHandler = handler;
            LogHelper.appendAndLog(new StringBuilder("addTouchLight attached id:"), effectState.mTargetId, "ViewEffect");
        }
    }

    /**
     * Returns at once for an effect that is released or not attached, so a repeated call does
     * nothing. Otherwise it tears down the driver's render node, resets the driver's center and
     * radius data, stops any running frame loop, redraws, removes the effect from the view and
     * marks it detached.
     */
    public static void detachTouchLight(View view, TouchLightEffect touchLightEffect) {
        if (touchLightEffect.released || !touchLightEffect.attached)
            return;

        // 清理节点
        LightPhysicsDriver driver = touchLightEffect.driver;
        if (driver != null) {
            TouchLightRender renderer = driver.node;
            if (renderer != null) {
                TouchLightEffect effect = driver.renderer;
                if (effect != null) {
                    // Interpolation is cancelled with start time -1 and no fade-out before the
                    // ring and glow nodes leave the tree.
                    renderer.interpolationStartTime = -1L;
                    renderer.fadingOut = false;
                    renderer.interpolationActive = false;
                    // inNodeTree guards the removal, so the nodes are removed once and the flag is
                    // then cleared.
                    if (renderer.inNodeTree) {
                        effect.removeNode(renderer.ringNode);
                        effect.removeNode(renderer.glowNode);
                        renderer.inNodeTree = false;
                        TouchLightLog.debug("[TL-Node] REMOVE: single light node removed from tree");
                        TouchLightLog.debug("[TL-Renderer] onNodeRemoved: RingNode + CircleNode removed from tree");
                    }
                    effect.clearVibrancyMaterial();
                    LightPhysicsDriver effectDriver = effect.driver;
                    // The frame loop is stopped here only when there is no driver or the driver
                    // reports no active lights.
                    if (effectDriver == null || effectDriver.getActiveCount() == 0) {
                        if (effect.frameLoopRunning) {
                            effect.frameLoopRunning = false;
                            effect.stop();
                            TouchLightLog.debug("[TL-Renderer] frame loop stopped");
                        }
                        TouchLightLog.debug("[TL-Renderer] onNodeRemoved: no active nodes, frame loop stopped");
                    }
                }
                // Dropped after cleanup so the driver no longer refers to it.
                driver.node = null;
            }
            // Center and radius data are reset so the next touch does not reuse the last center,
            // radius or size.
            CenterResult center = driver.center;
            center.centerX = 0.0F;
            center.centerY = 0.0F;
            center.method = "none";
            RadiusCalculator calculator = driver.radiusCalculator;
            calculator.lastRadius = 0.0F;
            calculator.farthestCornerIndex = -1;
            float[] lastSize = calculator.lastSize;
            lastSize[0] = 0.0F;
            lastSize[1] = 0.0F;
            TouchLightLog.debug("[TL-Driver] clear: all state reset");
        }
        // The flag is cleared before stop(), so a later check sees the loop as stopped.
        if (touchLightEffect.frameLoopRunning) {
            touchLightEffect.frameLoopRunning = false;
            touchLightEffect.stop();
            TouchLightLog.debug("[TL-Renderer] frame loop stopped");
        }
        // 强制重绘
        touchLightEffect.redraw();

        // debug
        if (TouchLightLog.enabled) {
            LogUtils.v("TouchLight", String.format("[TL-State] id:%d, INTERRUPTED, reason=%s",
                    -1, "TouchLightEffect.interrupt"));
        }
        // Vibrancy material is cleared before the effect is removed from the view by its draw
        // order.
        touchLightEffect.clearVibrancyMaterial();
        EffectUtils.removeEffect(view, touchLightEffect.effectDrawOrder);
        // With attached false, later detach calls return early; the host view reference is dropped
        // too.
        touchLightEffect.attached = false;
        touchLightEffect.hostViewRef = null;

        TouchLightLog.debug("TouchLightEffect detached from view");
    }

    /**
     * Does nothing on a released effect; otherwise it stores forceDark and refreshes the
     * appearance so the change shows at once.
     */
    public static void applyDarkWidget(boolean enable, TouchLightEffect touchLightEffect) {
        if (touchLightEffect.released) return;
        TouchLightLog.debug("[TL-DarkWidget] setDarkWidget: "
                + touchLightEffect.forceDark + " → " + enable);
        touchLightEffect.forceDark = enable;
        touchLightEffect.refreshAppearance();
    }

    /**
     * Handlers of other types are ignored. The tracker stores slop squared, so a config slop of 8
     * is kept as 64.
     */
    public static void applyConfigToHandler(TouchLightConfig config, TouchLightEventHandler touchLightEventHandler) {
        if (touchLightEventHandler instanceof TouchLightEventHandlerImpl) {
            TouchLightEventHandlerImpl handlerImpl = (TouchLightEventHandlerImpl) touchLightEventHandler;
            PointerTrackerPool tracker = handlerImpl.tracker;
            float slop = config.getTouchSlop();
            tracker.slop = slop * slop;
            handlerImpl.tracker.maxCount = config.getMaxPointerCount();
        }
    }
}
