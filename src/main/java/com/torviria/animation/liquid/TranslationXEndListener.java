/*
 * Finishes an X-translation rebound only after the helper reports all four window rebound holders
 * stopped, then flushes queued transforms, resets the transform of non-View targets, and destroys
 * the root window animation leash.
 */
package com.torviria.animation.liquid;

import com.torviria.animation.google.DynamicAnimation;
import com.torviria.animation.utils.LogKit;

/**
 * X轴平移动画结束监听器
 */
class TranslationXEndListener implements DynamicAnimation.OnAnimationEndListener {
    final VLiquidSpringAnimationHelper helper;

    TranslationXEndListener(VLiquidSpringAnimationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (helper.isWindowReboundAnimationAllEnd()) {
            LogKit.d("VLiquidSpringAnimationHelper", "onAnimationEnd by transX");
            // The forced flush clears all pending flags, so a translation queued earlier cannot be
            // committed after the reset.
            helper.mBatchScheduler.forceCommit();
            if (!helper.isViewTargetType()) {
                if (helper.mAnimationTarget != null) {
                    helper.mAnimationTarget.forceResetTransform();
                }
            }
            if (helper.mAnimationTarget != null) {
                helper.mAnimationTarget.destroyRootWindowAnimationLeash();
            }
        }
    }
}
