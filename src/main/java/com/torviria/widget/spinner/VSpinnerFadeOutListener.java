/*
 * Animator listener that leaves the spinner's anchor view at alpha 0.3 whether the animation
 * finishes or is cancelled, so an interrupted run still ends dimmed.
 */
package com.torviria.widget.spinner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class VSpinnerFadeOutListener extends AnimatorListenerAdapter {
    private VSpinner spinner;
    VSpinnerFadeOutListener(VSpinner spinner){
        this.spinner = spinner;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        spinner.getAnchorView().setAlpha(0.3f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        spinner.getAnchorView().setAlpha(0.3f);
    }
}
