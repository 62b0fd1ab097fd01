/*
 * Ends tracking of a wrapper's spring animations: each animation that finishes is dropped from the
 * wrapper's per-property map, and when that map is empty the wrapper's own listener is called with
 * its target. A wrapper that has been collected makes the callback do nothing.
 */
package com.torviria.animation.google;

import java.lang.ref.WeakReference;

class DynamicAnimListener implements DynamicAnimation.OnAnimationEndListener {
    private WeakReference mDynamicAnimationWrapperWeakRef;
    DynamicAnimListener(WeakReference dynamicAnimationWrapperWeakRef) {
        mDynamicAnimationWrapperWeakRef = dynamicAnimationWrapperWeakRef;
    }

    @Override
    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        DynamicAnimationWrapper dynamicAnimationWrapper = (DynamicAnimationWrapper) mDynamicAnimationWrapperWeakRef.get();
        if (dynamicAnimationWrapper != null && dynamicAnimationWrapper.mDynamicMap != null) {
            // ConcurrentHashMap.contains tests values, so this matches the animation itself, which
            // is then removed by its property key.
            if (dynamicAnimationWrapper.mDynamicMap.contains(animation)) {
                dynamicAnimationWrapper.mDynamicMap.remove(animation.mProperty);
            }
            if (dynamicAnimationWrapper.mDynamicMap.isEmpty()) {
                if (null != dynamicAnimationWrapper.mDynamicAnimationListener) {
                    dynamicAnimationWrapper.mDynamicAnimationListener.onAnimationEnd(dynamicAnimationWrapper.mTarget, dynamicAnimationWrapper, canceled);
                }
            }
        }
    }
}
