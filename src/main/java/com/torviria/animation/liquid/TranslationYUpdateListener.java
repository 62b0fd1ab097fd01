/*
 * Turns spring progress into a Y translation and queues it on the shared batch scheduler; the X
 * value last stored for the target is sent unchanged.
 */
package com.torviria.animation.liquid;

import com.torviria.animation.google.DynamicAnimation;

/**
 * Y轴平移动画更新监听器
 */
class TranslationYUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    final VLiquidSpringAnimationHelper helper;
    final float startTrans;

    TranslationYUpdateListener(VLiquidSpringAnimationHelper helper, float startTrans) {
        this.helper = helper;
        this.startTrans = startTrans;
    }

    @Override
    public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        // The offset is measured from the helper's mStartTranslationY, read afresh on each update;
        // start 30, helper value 0 and progress 0.5 give 15.
        float transY = (startTrans - helper.mStartTranslationY) * value;
        helper.mBatchScheduler.requestTranslationYUpdate(helper.mAnimationTarget, transY);
    }
}
