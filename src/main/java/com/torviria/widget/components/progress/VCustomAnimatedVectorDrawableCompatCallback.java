/*
 * An Animatable2Compat callback that keeps a reference to the VCustomAnimatedVectorDrawableCompat
 * it was made for and overrides none of the callback methods.
 */
package com.torviria.widget.components.progress;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

class VCustomAnimatedVectorDrawableCompatCallback extends Animatable2Compat.AnimationCallback {
    final VCustomAnimatedVectorDrawableCompat vCustomAnimatedVectorDrawableCompat;

    VCustomAnimatedVectorDrawableCompatCallback(VCustomAnimatedVectorDrawableCompat vCustomAnimatedVectorDrawableCompat) {
        this.vCustomAnimatedVectorDrawableCompat = vCustomAnimatedVectorDrawableCompat;
    }
}
