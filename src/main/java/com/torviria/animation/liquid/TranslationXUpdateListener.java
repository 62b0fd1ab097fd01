/*
 * Turns spring progress into an X translation and queues it on the shared batch scheduler; the Y
 * value last stored for the target is sent unchanged.
 */
package com.torviria.animation.liquid;

import com.torviria.animation.google.DynamicAnimation;

/**
 * X轴平移动画更新监听器
 */
class TranslationXUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    final VLiquidSpringAnimationHelper helper;
    final float startTrans;

    TranslationXUpdateListener(VLiquidSpringAnimationHelper helper, float startTrans) {
        this.helper = helper;
        this.startTrans = startTrans;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        // The offset is measured from the helper's mStartTranslationX, read afresh on each update;
        // start 50, helper value 10 and progress 0.5 give 20.
        float transX = (startTrans - helper.mStartTranslationX) * value;
        helper.mBatchScheduler.requestTranslationXUpdate(helper.mAnimationTarget, transX);
    }
}
