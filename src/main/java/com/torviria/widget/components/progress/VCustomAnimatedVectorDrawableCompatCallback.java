package com.torviria.widget.components.progress;

import com.torviria.widget.drawable.animated.Animatable2Compat;

/**
 * Overrides no callback methods, so registering it only keeps a reference to the holder.
 */
class VCustomAnimatedVectorDrawableCompatCallback extends Animatable2Compat.AnimationCallback {
    final VCustomAnimatedVectorDrawableCompat vCustomAnimatedVectorDrawableCompat;

    VCustomAnimatedVectorDrawableCompatCallback(VCustomAnimatedVectorDrawableCompat vCustomAnimatedVectorDrawableCompat) {
        this.vCustomAnimatedVectorDrawableCompat = vCustomAnimatedVectorDrawableCompat;
    }
}
