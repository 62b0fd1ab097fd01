/*
 * Runs once the indeterminate drawable's animators finish their last cycle. It leaves
 * indeterminate mode, then replays the progress value and animate flag that setProgressCompat
 * saved.
 */
package com.torviria.widget.components.progressindicator;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * 进度条切换模式的监听事件
 */
class SwitchIndeterminateModeCallback extends Animatable2Compat.AnimationCallback {
    final VProgressIndicator indicator;

    SwitchIndeterminateModeCallback(VProgressIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        // Switches indeterminate mode at the end of the animation, then apply setProgress().
        indicator.setIndeterminate(false);
        // This runs after setIndeterminate(false), so setProgressCompat takes its determinate
        // branch and applies the value.
        indicator.setProgressCompat(indicator.storedProgress, indicator.storedProgressAnimated);
    }
}
