package com.torviria.animation.google;

/**
 * Told once all of a DynamicAnimationWrapper's animations have ended.
 */
public interface DynamicAnimationListener {
    void onAnimationEnd(Object target, DynamicAnimationWrapper wrapper, boolean canceled);
}
