/*
 * Animator listener that puts the spinner's anchor view at full opacity the moment the animation
 * starts; it does nothing when the animation ends.
 */
package com.torviria.widget.spinner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class VSpinnerFadeInListener extends AnimatorListenerAdapter {
    private VSpinner spinner;
    VSpinnerFadeInListener(VSpinner spinner){
        this.spinner = spinner;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        spinner.getAnchorView().setAlpha(1f);
    }
}
