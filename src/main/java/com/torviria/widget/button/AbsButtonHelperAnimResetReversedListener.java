/*
 * Clears the helper's isAniming flag on animation end or cancel, like the other reset listener, so
 * the flag does not stay true after a cancelled animation.
 */
package com.torviria.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AbsButtonHelperAnimResetReversedListener extends AnimatorListenerAdapter {

    final AbsButtonHelper buttonHelper;

    AbsButtonHelperAnimResetReversedListener(AbsButtonHelper buttonHelper) {
        this.buttonHelper = buttonHelper;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        buttonHelper.isAniming = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        buttonHelper.isAniming = false;
    }
}
