/*
 * Manages rounded-rectangle ambient light effects keyed by an integer id, each backed by an
 * AmbientEffectNode whose canvas node is attached to or detached from the shared
 * AmbientLightEffect. addRoundRectAmbientEffect must run first for an id: it creates or
 * reconfigures the node but leaves it detached. showAmbientEffect attaches it and starts the
 * appear animation, and hideAmbientLightEffect starts the hide animation. The listener classes
 * finish each animation, and a node with zero animationDuration is instead attached or detached at
 * once with a redraw.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Paint;
import android.os.Trace;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.RoundRectNode;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.utils.AmbientLightUtils;
import com.vivo.systemlighteffect.utils.SettingsUtils;

import java.util.HashMap;

public final class AmbientLightEffectImpl {
    public final Context context;
    /**
     * height, width, posX, posY, centerX and centerY hold the last values passed to
     * addRoundRectAmbientEffect, truncated to int so 120.9f becomes 120, without any debug
     * padding.
     */
    public int height;
    /**
     * Maps boxed effect ids to nodes; entries are never removed here, so a hidden node is reused
     * by the next show.
     */
    public final HashMap nodes = new HashMap(2);
    public final AmbientLightEffect effect;
    public int posX;
    public int posY;
    public int width;
    public int centerX;
    public int centerY;

    public AmbientLightEffectImpl(Context context, AmbientLightEffect effect) {
        this.context = context;
        this.effect = effect;
    }

    public final void addRoundRectAmbientEffect(int effectId, float effectWidth, float effectHeight, final float centerX, final float centerY, final float posX, final float posY, final float roundX, final float roundY) {
        StringBuilder msg = new StringBuilder();
        msg.append("addRoundRectAmbientEffect effectId = ").append(effectId).append(", effectWidth = ").append(effectWidth).append(", effectHeight = ").append(effectHeight).append(", centerX = ").append(centerX).append(", centerY = ").append(centerY).append(", posX =").append(posX).append(", posY = ").append(posY).append(", roundX = ").append(roundX).append(", roundY = ").append(roundY);
        LogUtils.d("AmbientLightEffectImpl", msg.toString());
        Trace.beginSection("AmbientLightEffectImpl.addRoundRectAmbientEffect");
        // An existing id is reused only if it already holds a rect node (type 2); any other type
        // logs an error and leaves the node untouched.
        AmbientEffectNode node = (AmbientEffectNode) this.nodes.get(effectId);
        if (node == null) {
            node = new AmbientEffectNode(2, this.context);
            node.effectId = effectId;
            this.nodes.put(effectId, node);
            node.initPaint();
            if (this.effect.isVibrancySupported()) {
                node.enableVibrancy();
            }
            node.canvasNode.setCanvasNeedTranslate(false);
        } else if (node.effectType != 2) {
            LogUtils.e("AmbientLightEffectImpl", "addRoundRectAmbientEffect effectId is not rect");
            // The trace section opened above must also be closed on this early return to keep
            // begin and end calls paired.
            Trace.endSection();
            return;
        }
        this.width = (int) effectWidth;
        this.height = (int) effectHeight;
        this.centerX = (int) centerX;
        this.centerY = (int) centerY;
        this.posX = (int) posX;
        this.posY = (int) posY;
        node.setSize2(effectWidth, effectHeight);
        node.roundRadiusX = roundX;
        node.roundRadiusY = roundY;
        if (node.canvasNode instanceof RoundRectNode) {
            ((RoundRectNode) node.canvasNode).setRound(roundX, roundY);
        }
        node.updateDirection(centerX, centerY, posX, posY);
        // When the debug setting is 1, values from settings override the HDR ratio, the animation
        // duration (default 200), extra width and height in dp (default 0) and the blur radius
        // (default 100); direction is recomputed because the size changed.
        if (SettingsUtils.getInt(this.context, "ambient_debug_key", 0) == 1) {
            node.setHdrRadio(SettingsUtils.getFloat(this.context, "ambient_debug_hdr_key", 1.0f));
            int duration = SettingsUtils.getInt(this.context, "ambient_debug_animation_duration_radius_key", 200);
            node.animationDuration = duration;
            node.hideAnimation.mDuration = duration;
            node.appearAnimation.mDuration = duration;
            node.setShowState(node.animationDuration);
            node.setSize2(effectWidth + ((float) ScreenUtils.dp2px(this.context, SettingsUtils.getInt(this.context, "ambient_debug_react_width_d_radius_key", 0))), effectHeight + ((float) ScreenUtils.dp2px(this.context, SettingsUtils.getInt(this.context, "ambient_debug_react_height_d_radius_key", 0))));
            node.setBlurRadius(SettingsUtils.getInt(this.context, "ambient_debug_radius_key", 100));
            node.updateDirection(centerX, centerY, posX, posY);
        }
        // Detaching here keeps a new or reconfigured node hidden until showAmbientEffect attaches
        // it.
        this.effect.removeNode(node.canvasNode);
        Trace.endSection();
    }

    public final void showAmbientEffect(int effectId) {
        // Checked before beginSection, so this return has no trace section to close.
        if (!AmbientLightUtils.isSupportAmbientLight(this.context)) {
            LogUtils.d("AmbientLightEffectImpl", "showAmbientEffect effectId = " + effectId + " is not support ambient light");
            return;
        }
        LogUtils.d("AmbientLightEffectImpl", "showAmbientEffect effectId = " + effectId);
        Trace.beginSection("AmbientLightEffectImpl.showAmbientEffect");
        AmbientEffectNode node = (AmbientEffectNode) this.nodes.get(effectId);
        if (node != null) {
            // Removing before adding keeps the canvas node attached only once even if it is
            // already shown.
            this.effect.removeNode(node.canvasNode);
            this.effect.addNode(node.canvasNode);
            float ratio = node.hdrRadio;
            Paint paint = node.paint;
            // A ratio of exactly 1.0 turns HDR off on the paint; any other value, such as 1.5,
            // turns it on with that ratio.
            if (ratio == 1.0f) {
                ViewHdrUtils.setHdrInfo(paint, false, ratio);
            } else {
                ViewHdrUtils.setHdrInfo(paint, true, ratio);
            }
            // With no duration the node shows at once: the hide animation is stopped and removed,
            // then a single redraw follows.
            if (node.animationDuration == 0) {
                node.prepareHideAnimation().mIsStart = false;
                this.effect.removeAnimation(node.effectId, node.prepareHideAnimation());
                this.effect.redraw();
            } else {
                node.setLastAppearAnimationValue0();
                Animation animation = node.appearAnimation;
                node.setAppearAnimationListener(new AppearAnimationEndListener(this, node));
                animation.mIsStart = true;
                this.effect.addAnimation(node.effectId, animation);
                LogUtils.d("AmbientLightEffectImpl", "effectId:" + node.effectId + " startAppearAnimation remove hideAnimation:" + node.prepareHideAnimation().hashCode());
                node.prepareHideAnimation().mIsStart = false;
                this.effect.removeAnimation(node.effectId, node.prepareHideAnimation());
                this.effect.playTogether(node.effectId);
            }
        }
        Trace.endSection();
    }

    public final void hideAmbientLightEffect(int effectId, AmbientEffectNode.AnimationListener listener) {
        LogUtils.d("AmbientLightEffectImpl", "hideAmbientLightEffect effectId = " + effectId);
        Trace.beginSection("AmbientLightEffectImpl.hideAmbientLightEffect");
        AmbientEffectNode node = (AmbientEffectNode) this.nodes.get(effectId);
        if (node != null) {
            // Without a duration the node is detached immediately and the listener argument is not
            // called.
            if (node.animationDuration == 0) {
                this.effect.removeNode(node.canvasNode);
                this.effect.redraw();
            } else {
                // The appear animation is stopped and removed before the hide animation is queued,
                // and hideListener is set before playTogether starts it.
                Animation hideAnimation = node.prepareHideAnimation();
                Animation appearAnimation = node.appearAnimation;
                LogUtils.d("AmbientLightEffectImpl", "effectId:" + node.effectId + " hideAnimation remove appearAnimation:" + appearAnimation.hashCode());
                appearAnimation.mIsStart = false;
                this.effect.removeAnimation(node.effectId, appearAnimation);
                hideAnimation.mIsStart = true;
                this.effect.addAnimation(node.effectId, hideAnimation);
                node.hideListener = new HideAnimationEndListener(this, listener, node, hideAnimation);
                this.effect.playTogether(node.effectId);
            }
            // This runs as the hide starts, not when it ends; only ratios above 1 are reset, so
            // 0.8 keeps the HDR setting made by showAmbientEffect.
            if (node.hdrRadio > 1.0f) {
                Paint paint = node.paint;
                ViewHdrUtils.setHdrInfo(paint, false, 1.0f);
            }
        }
        Trace.endSection();
    }
}
