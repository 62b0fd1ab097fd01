/*
 * Turns spring progress into a scale-X value and queues it, with the helper's current pivot, on
 * the shared batch scheduler for the next frame commit.
 */
package com.torviria.animation.liquid;

import com.torviria.animation.google.DynamicAnimation;

/**
 * X轴缩放动画更新监听器
 */
class ScaleXUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    final VLiquidSpringAnimationHelper helper;
    final float startScale;

    ScaleXUpdateListener(VLiquidSpringAnimationHelper helper, float startScale) {
        this.helper = helper;
        this.startScale = startScale;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        // Progress 1 gives startScale and 0 gives 1; startScale 1.2 at progress 0.5 gives 1.1.
        float newScaleX = (startScale - 1) * value + 1;
        helper.mBatchScheduler.requestScaleXUpdate(helper.mAnimationTarget,
            newScaleX, helper.getCurrentPivotX(), helper.getCurrentPivotY());
    }
}
