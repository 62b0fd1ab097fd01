/*
 * Listens for the end of a hide animation on one of the indicator's drawables. When it ends, it
 * sets the indicator to its stored visibilityAfterHide value. It does nothing while a switch out
 * of indeterminate mode is still pending.
 */
package com.torviria.widget.components.progressindicator;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/** 隐藏动画监听事件 */
class HideAnimationCallback extends Animatable2Compat.AnimationCallback {
    final VProgressIndicator indicator;

    HideAnimationCallback(VProgressIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        // Skip applying visibilityAfterHide while an indeterminate mode change is requested.
        if (!indicator.isIndeterminateModeChangeRequested) {
            indicator.setVisibility(indicator.visibilityAfterHide);
        }
    }
}
