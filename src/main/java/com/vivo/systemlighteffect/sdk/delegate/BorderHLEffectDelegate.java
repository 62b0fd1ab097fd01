/*
 * Lets callers attach, configure and remove a view's border-highlight light effect, in one of two
 * forms: a BorderHighLightEffect (version 1) or an InnerStrokeTrailEffect (version 2). Each effect
 * is held as a weak reference inside the shared EffectState, and every setter reaches it through
 * that state's null-checking accessors, so a call made before addBorderHL, after removeBorderHL or
 * after the effect was collected does nothing. Most setters forward to both forms, and whichever
 * one exists receives the value. The vibrancy helpers translate the caller's flags into the stroke
 * effect's own vibrancy settings.
 */
package com.vivo.systemlighteffect.sdk.delegate;

import android.content.Context;
import android.graphics.MaskFilter;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.effect3.InnerStrokeNode;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.InnerStrokeTrailEffect;
import com.vivo.systemlighteffect.utils.DebugUtils;

import java.lang.ref.WeakReference;

public class BorderHLEffectDelegate {
    private static final String TAG = "ViewEffect";
    /**
     * Requested effect form, 1 or 2. addBorderHL may rewrite it (downgrade or debug override), and
     * the rewritten value is what later addBorderHL calls start from.
     */
    public int borderHLVersion = 1;
    public final EffectState effectState;
    public BorderHLEffectDelegate(EffectState effectState) {
        this.effectState = effectState;
    }

    /**
     * Adds at most one effect of the chosen form, at mBorderHighLightDrawOrder, unless border
     * light is disabled by the debug switch or by the device. The new effect also joins the shared
     * animation dispatcher. Nothing is added when the view is gone or system effects are
     * unsupported.
     */
    public BorderHLEffectDelegate addBorderHL(Context context) {
        if (!DebugUtils.isSupportBorderLight()) {
            LogUtils.d(TAG, "addBorderHL set debug not support so return !");
            return this;
        }

        int systemSpaceVersion = DeviceUtils.getInstance().getSpaceSystemVersion();
        if (DeviceUtils.getInstance().isCloseBorderLight()) {
            LogUtils.i(TAG, "addBorderHL not support");
            return this;
        }
        boolean isForceCloseInnerLight = false;
        // Version 2 needs device border-light version other than 1 and space system version of at
        // least 3. Otherwise it drops to version 1 and the version 1 effect is told to keep its
        // inner light closed. For example, version 2 with systemSpaceVersion 2 becomes 1 with
        // isForceCloseInnerLight true.
        if (borderHLVersion == 2 && (DeviceUtils.getInstance().getBorderLightVersion() == 1 || systemSpaceVersion < 3)) {
            LogUtils.i(TAG, "force set border light version to 1 !");
            borderHLVersion = 1;
            isForceCloseInnerLight = true;
        }
        // The debug utility's result replaces the version. Only a final value of 1 or 2 adds an
        // effect; any other value adds nothing.
        borderHLVersion = DebugUtils.getBorderHLVersion(borderHLVersion);
        LogUtils.d(TAG, "addBorderHL id:" + effectState.mTargetId + ", Version:" + borderHLVersion + "; systemSpaceVersion = " + systemSpaceVersion);

        if (1 == borderHLVersion) {
            // The lambda needs an effectively final copy of the flag.
            boolean finalIsForceCloseInnerLight = isForceCloseInnerLight;
            effectState.ifViewNotNUll(view -> {
                // The null reference check keeps repeated calls from stacking a second effect on
                // the view. removeBorderHL clears it so a later call can add again.
                if (effectState.mBorderHighLightEffectRef == null && DebugUtils.isSupportBorderLight()) {
                    BorderHighLightEffect borderHighLightEffect = (BorderHighLightEffect) EffectUtils.addEffect(view, new BorderHighLightEffect(context), effectState.mBorderHighLightDrawOrder);
                    borderHighLightEffect.setDebugInfo(effectState.mTargetId + "#" + borderHighLightEffect.getClass().getSimpleName());
                    effectState.mBorderHighLightEffectRef = new WeakReference<>(borderHighLightEffect);
                    effectState.setAnimationDispatcher(borderHighLightEffect);
                    borderHighLightEffect.setForceCloseInnerLight(finalIsForceCloseInnerLight);
                }
            });
        } else if (2 == borderHLVersion) {
            effectState.ifViewNotNUll(view -> {
                // Same once-only guard for the stroke form. This form is added with an extra false
                // flag and is not given the force-close setting.
                if (effectState.mTrailInnerStrokeRef == null) {
                    InnerStrokeTrailEffect innerStrokeTrailEffect = (InnerStrokeTrailEffect) EffectUtils.addEffect(view, new InnerStrokeTrailEffect(context), effectState.mBorderHighLightDrawOrder, false);
                    innerStrokeTrailEffect.setDebugInfo(effectState.mTargetId + "#" + innerStrokeTrailEffect.getClass().getSimpleName());
                    effectState.mTrailInnerStrokeRef = new WeakReference<>(innerStrokeTrailEffect);
                    effectState.setAnimationDispatcher(innerStrokeTrailEffect);
                }
            });
        }
        return this;
    }

    /**
     * Same as the three-argument form with contentType 0.
     */
    public BorderHLEffectDelegate enableBorderLightVibrancy(boolean isVibrancyOpen, int reserveLevel) {
        enableBorderLightVibrancy(isVibrancyOpen, reserveLevel, 0);
        return this;
    }

    /**
     * Only toggles visibility; the effects stay attached and keep their references, unlike
     * removeBorderHL.
     */
    public BorderHLEffectDelegate hideBorderHL() {
        LogUtils.d(TAG, "hideBorderHL id:" + effectState.mTargetId);
        effectState.ifBorderHighlightNotNUll(broderHighlightEffect -> broderHighlightEffect.setVisible(false));
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> innerStrokeTrailEffect.setVisible(false));
        return this;
    }

    /**
     * Stops each live effect and then removes whatever sits at that effect's own draw order on the
     * view.
     */
    public BorderHLEffectDelegate removeBorderHL() {
        LogUtils.d(TAG, "removeBorderHL id:" + effectState.mTargetId);
        // border_hl
        effectState.ifBorderHighlightNotNUll(borderHighlightEffect -> effectState.ifViewNotNUll(view -> {
            borderHighlightEffect.stop();
            EffectUtils.removeEffect(view, borderHighlightEffect.getDrawOrder());
        }));
        // The reference is cleared even when the effect or view was already gone, so addBorderHL
        // can always start over afterwards.
        effectState.mBorderHighLightEffectRef = null;
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> effectState.ifViewNotNUll(view -> {
            innerStrokeTrailEffect.stop();
            EffectUtils.removeEffect(view, innerStrokeTrailEffect.getDrawOrder());
        }));
        effectState.mTrailInnerStrokeRef = null;
        return this;
    }

    /**
     * Reaches only the stroke form; the version 1 effect has no counterpart here.
     */
    public BorderHLEffectDelegate setBorderHLAlpha(int alpha, int layerType) {
        LogUtils.d(TAG, "setBorderHLAlpha alpha:" + alpha + ", type = " + layerType + ", id = " + effectState.mTargetId);
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> innerStrokeTrailEffect.setLayerAlpha(alpha, layerType));
        return this;
    }

    public BorderHLEffectDelegate setBorderHLG2Style(boolean isG2Style) {
        LogUtils.d(TAG, "setBorderHLG2Style isG2Style:" + isG2Style + " id:" + effectState.mTargetId);
        effectState.ifBorderHighlightNotNUll(broderHighlightEffect -> broderHighlightEffect.setG2Style(isG2Style));
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> innerStrokeTrailEffect.setG2Style(isG2Style));
        return this;
    }

    public BorderHLEffectDelegate setBorderHLInnerAlpha(int alpha) {
        LogUtils.d(TAG, "setBorderHLInnerAlpha id:" + effectState.mTargetId + ", alpha:" + alpha);
        effectState.ifBorderHighlightNotNUll(broderHighlightEffect -> broderHighlightEffect.setInnerAlpha(alpha));
        // For the stroke form the inner alpha is expressed as layer 1's alpha, so this equals
        // setBorderHLAlpha(alpha, 1) plus the version 1 update.
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> innerStrokeTrailEffect.setLayerAlpha(alpha, 1));
        return this;
    }

    public BorderHLEffectDelegate setBorderHLInnerBlurMaskFilter(MaskFilter innerBlurMaskFilter) {
        LogUtils.d(TAG, "setBorderHLInnerBlurMaskFilter id:" + effectState.mTargetId);
        effectState.ifBorderHighlightNotNUll(broderHighlightEffect -> broderHighlightEffect.setInnerBlurMaskFilter(innerBlurMaskFilter));
        return this;
    }

    public BorderHLEffectDelegate setBorderHLInnerColor(int color) {
        LogUtils.d(TAG, "setBorderHLInnerColor: color = " + Integer.toHexString(color) + "; id = " + effectState.mTargetId);
        effectState.ifBorderHighlightNotNUll(broderHighlightEffect -> broderHighlightEffect.setInnerColor(color));
        // The stroke form takes the inner color as layer 1's stroke color.
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> innerStrokeTrailEffect.setStrokeColor(color, 1));
        return this;
    }

    /**
     * Affects only the version 1 effect.
     */
    public BorderHLEffectDelegate setBorderHLOpenClipPath(boolean isOpen) {
        LogUtils.d(TAG, "setBorderHLOpenClipPath id:" + effectState.mTargetId + "; isOpen = " + isOpen);
        effectState.ifBorderHighlightNotNUll(broderHighlightEffect -> broderHighlightEffect.setOpenClipPath(isOpen));
        return this;
    }

    public BorderHLEffectDelegate setBorderHLRectRadius(float rectRadius) {
        LogUtils.d(TAG, "setBorderHLRectRadius radius:" + rectRadius + " id:" + effectState.mTargetId);
        effectState.ifBorderHighlightNotNUll(broderHighlightEffect -> broderHighlightEffect.setRectRadius(rectRadius));
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> innerStrokeTrailEffect.setRadius(rectRadius));
        return this;
    }

    public BorderHLEffectDelegate setBorderHLShapeType(int shapeType, int effectIndex,
                                                       int effectIndex1, int effectIndex2) {
        LogUtils.d(TAG, "setBorderHLShapeType shapeType: "+ shapeType +" edgeConfig:" + effectIndex
                + " innerConfig:" + effectIndex1 + " gradientConfig:" + effectIndex2+ " id:" + effectState.mTargetId);
        // The three indices go unchanged to both forms: setShapeType on version 1, configureNodes
        // on version 2.
        effectState.ifBorderHighlightNotNUll(broderHighlightEffect -> broderHighlightEffect.setShapeType(shapeType, effectIndex, effectIndex1, effectIndex2));
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> innerStrokeTrailEffect.configureNodes(shapeType, effectIndex, effectIndex1, effectIndex2));
        return this;
    }

    public BorderHLEffectDelegate showBorderHL() {
        LogUtils.d(TAG, "showBorderHL id:" + effectState.mTargetId);
        effectState.ifBorderHighlightNotNUll(borderHighlightEffect -> borderHighlightEffect.setVisible(true));
        effectState.ifInnerStrokeNotNUll(innerStrokeTrailEffect -> innerStrokeTrailEffect.setVisible(true));
        return this;
    }

    /**
     * Only the version 1 effect can switch to a mesh node; 1 is the use type passed through.
     */
    public BorderHLEffectDelegate useBorderHLMeshNode() {
        LogUtils.d(TAG, "useBorderHLMeshNode id:" + effectState.mTargetId);
        int meshNodeUseType = 1;
        effectState.ifBorderHighlightNotNUll(borderHighlightEffect -> borderHighlightEffect.useMeshNodeInsteadPathNode(meshNodeUseType));
        return this;
    }

    /**
     * Convenience overload that takes the Context from the still-referenced view; with no live
     * view it adds nothing.
     */
    public BorderHLEffectDelegate addBorderHL() {
        effectState.ifViewNotNUll(view -> addBorderHL(view.getContext()));
        return this;
    }

    /**
     * Fills in a materialGroupId of -1 and delegates to the full form.
     */
    public BorderHLEffectDelegate enableBorderLightVibrancy(boolean isVibrancyOpen, int reserveLevel, int contentType) {
        int materialGroupId = -1;
        enableBorderLightVibrancy(isVibrancyOpen, reserveLevel, contentType, materialGroupId);
        return this;
    }

    public BorderHLEffectDelegate enableBorderLightVibrancy(boolean isVibrancyOpen, int reserveLevel,
                                                            int contentType, int materialGroupId) {
        // With space system level 0, vibrancy is skipped entirely. Only the stroke effect's
        // materialGroupId is recorded, and the version 1 effect is left untouched.
        boolean notSurpportVibrancy = DeviceUtils.getInstance().getSpaceSystemLevel() == 0;
        if (notSurpportVibrancy) {
            effectState.ifViewNotNUll(view -> effectState.ifInnerStrokeNotNUll(g -> applyDrawOrder(materialGroupId, g)));
            LogUtils.w(TAG, "enableBorderLightVibrancy not surpport vibrancy");
            return this;
        }
        // The version 1 effect receives the arguments in the caller's order.
        effectState.ifViewNotNUll(view -> effectState.ifBorderHighlightNotNUll(borderHighlightEffect ->
                borderHighlightEffect.setVibrancy(view, isVibrancyOpen, reserveLevel, contentType)));
        // contentType lands in applyVibrancy's vibrancyType slot and reserveLevel in its
        // contentType slot. So for the stroke form, vibrancy turns on only when the caller's
        // contentType is 0.
        effectState.ifViewNotNUll(view -> effectState.ifInnerStrokeNotNUll(g ->
                applyVibrancy(isVibrancyOpen, contentType, view, reserveLevel, materialGroupId, g)));
        return this;
    }

    /**
     * Sets vibrancy state and materialGroupId on the stroke effect. When vibrancy ends up on, it
     * also refreshes the paints of its outline node and, if unlinked, its gradient stroke node.
     */
    public static void applyVibrancy(boolean isVibrancyOpen, int vibrancyType, View view, int contentType,
                                      int materialGroupId, InnerStrokeTrailEffect g) {
        int vibrancy;
        // Maps the flags to 0 (off), 1 (open, type 0) or 2 (open, other type). For example, open
        // with vibrancyType 3 gives 2, and isOpen is then false.
        vibrancy = isVibrancyOpen ? (vibrancyType == 0 ? 1 : 2) : 0;
        boolean isOpen = vibrancy == 1;
        LogUtils.d("TrailInnerStrokeEffect", "vibrancyType:" + vibrancy + ", contentType:" + contentType
                + "; isVibrancyOpen:" + isOpen);
        g.setVibrancy(isOpen, contentType);
        g.materialGroupId = materialGroupId;
        CanvasRender.CanvasNode canvasNode = g.outlinePathNode;
        // Paints are refreshed only when turning vibrancy on; turning it off only updates the flag
        // via setVibrancy.
        if (canvasNode != null && isOpen) {
            g.refreshVibrancy(true, view, canvasNode.getPaint());
        }
        // only a stroke node without a linked node gets its own paint updated
        InnerStrokeNode innerStrokeNode = g.strokeGradientNode;
        if (innerStrokeNode != null && isOpen && innerStrokeNode.linkedNode == null) {
            g.refreshVibrancy(true, view, innerStrokeNode.getPaint());
        }
    }

    /**
     * Records only the material group id; no other state on the effect changes.
     */
    public static void applyDrawOrder(int materialGroupId, InnerStrokeTrailEffect g) {
        g.materialGroupId = materialGroupId;
    }
}
