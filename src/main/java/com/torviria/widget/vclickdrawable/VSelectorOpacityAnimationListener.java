/*
 * When an exit animator ends, whether it ran out, was ended or was cancelled, marks the owning
 * VSelectorOpacity as having finished its exit and prunes its list of running animators.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class VSelectorOpacityAnimationListener extends AnimatorListenerAdapter {
    final VSelectorOpacity selector;

    VSelectorOpacityAnimationListener(VSelectorOpacity vSelectorOpacity) {
        this.selector = vSelectorOpacity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        VSelectorOpacity vSelectorOpacity = this.selector;
        vSelectorOpacity.mHasFinishedExit = true;
        vSelectorOpacity.pruneSwFinished();
    }
}
