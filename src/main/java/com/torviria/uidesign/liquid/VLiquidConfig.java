/*
 * Holds public, mutable tuning values for a press-and-drag spring animation, which VLiquidDelegate
 * reads field by field when it builds its helper. Callers cannot construct it directly and get
 * instances from the static factory. The factory starts from the field defaults and overwrites the
 * click and drag values. The window fields and windowType choose the helper constructor, and the
 * eight spring configs stay null unless a caller assigns them.
 */
package com.torviria.uidesign.liquid;

import android.app.Dialog;
import android.content.Context;
import android.widget.PopupWindow;

import com.torviria.animation.liquid.VLiquidSpringAnimationConfig;
import com.torviria.base.IDesignEffectConfig;
import com.torviria.core.utils.VPixelUtils;

/**
 * Represents configuration parameters for the liquid-deformation/pressing animation of a view.
 *
 * 视图液态变形/按压动画的配置参数。
 */
public final class VLiquidConfig implements IDesignEffectConfig {

    // --- Associated window fields (for transient views) ---
    public Dialog windowDialog;
    /**
     * Read only when windowType selects them: windowDialog for 1, windowPopupWindow for 2, and
     * windowLeash together with the view for 3.
     */
    public PopupWindow windowPopupWindow;
    public boolean windowLeash;

    // --- Click-press / click-release (button pressed effect) ---
    /** Enable click-press + click-release animation (default {@code true}). */
    public boolean enableClickPressAnimation = true;
    /**
     * Passed to setClickPressParams in the order scale, duration, bounce, start velocity, and only
     * when enableClickPressAnimation is true.
     */
    public float clickPressScale = 1.2f;
    public float clickPressDuration = 0.15f;
    public float clickPressBounce = 0.0f;
    public int clickPressStartVelocity = 0;
    public float clickReleaseDuration = 0.15f;
    public float clickReleaseBounce = 1.2f;
    public int clickReleaseStartVelocity = 0;

    // --- Drag-deformation shared ---
    public float maxDragScale = 0.22f;
    /**
     * The per-axis caps are passed separately from maxDragScale; VButton sets all three to 0.15.
     */
    public float mDragScaleX = 0.22f;
    public float mDragScaleY = 0.22f;
    /**
     * Zero by default; VButton converts 20dp and 18dp to pixels, so the result depends on the
     * context's display density.
     */
    public float maxDragDistanceX = 0f;
    public float maxDragDistanceY = 0f;
    public int dragDirection = 15;
    public boolean enableVelocity = true;
    public boolean enableVelocityScale = false;
    /**
     * These three feed setDragReleaseParams as duration, bounce and start velocity.
     */
    public float scaleXYDuration = 1.0f;
    public float scaleXYBounce = 1.2f;
    public int scaleXYStartVelocity = 16;

    // --- ScaleX / ScaleY entry & exit animations ---
    public VLiquidSpringAnimationConfig entryScaleXConfig;
    /**
     * A spring config left null is skipped, so the helper keeps its own setting for that property.
     */
    public VLiquidSpringAnimationConfig entryScaleYConfig;
    public VLiquidSpringAnimationConfig exitScaleXConfig;
    public VLiquidSpringAnimationConfig exitScaleYConfig;

    // --- TranslationX / TranslationY entry & exit animations ---
    public VLiquidSpringAnimationConfig entryTranslationXConfig;
    public VLiquidSpringAnimationConfig entryTranslationYConfig;
    public VLiquidSpringAnimationConfig exitTranslationXConfig;
    public VLiquidSpringAnimationConfig exitTranslationYConfig;

    /**
     * Any value other than 1, 2 or 3, including this default, gives the plain view constructor.
     */
    public int windowType = 0;

    private VLiquidConfig() {}

    /**
     * Needs a context only to turn the drag distances from dp into pixels.
     */
    public static VLiquidConfig VButton(Context context) {
        VLiquidConfig config = new VLiquidConfig();
        // Click-press/click-release: scale=1.07, press(duration=0.5, bounce=0, v=10), release(duration=1.0, bounce=1.2, v=6)
        config.clickPressScale = 1.07f;
        config.clickPressDuration = 0.5f;
        config.clickPressBounce = 0f;
        config.clickPressStartVelocity = 10;
        config.clickReleaseDuration = 1.0f;
        config.clickReleaseBounce = 1.2f;
        config.clickReleaseStartVelocity = 6;
        // Drag: maxDragScaleX/Y = 0.15, maxDragDistance = 20dp/18dp
        config.maxDragScale = 0.15f;
        config.mDragScaleX = 0.15f;
        config.mDragScaleY = 0.15f;
        config.maxDragDistanceX = VPixelUtils.dp2Px(context,20f);
        config.maxDragDistanceY = VPixelUtils.dp2Px(context,18f);
        config.dragDirection = 15;
        config.scaleXYDuration = 1.0f;
        config.scaleXYBounce = 1.2f;
        // Overrides the default start velocity of 16 with 0.
        config.scaleXYStartVelocity = 0;
        return config;
    }

}
