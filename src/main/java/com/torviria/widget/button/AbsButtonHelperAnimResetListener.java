/*
 * Clears the helper's isAniming flag when an animation ends or is cancelled, undoing the true
 * value that the material-blur update listeners set on every frame.
 */
package com.torviria.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AbsButtonHelperAnimResetListener extends AnimatorListenerAdapter {

    final AbsButtonHelper buttonHelper;

    AbsButtonHelperAnimResetListener(AbsButtonHelper buttonHelper) {
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        buttonHelper.isAniming = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        buttonHelper.isAniming = false;
    }
}
