/*
 * Callbacks for ShadowView's exit animator. They mark the view as animating, and at the end
 * restore the parent's arrow pointer icon, hide the view and clear the flag.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.PointerIcon;
import android.view.View;

import com.vivo.widget.hover.utils.ReflectionUtils;

class ExitListener extends AnimatorListenerAdapter {
    final ShadowView shadowView;

    ExitListener(ShadowView shadowView) {
        this.shadowView = shadowView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        shadowView.inAnimation = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cancelling a running exit from setEnterAnimator also reaches this method, so the view is
        // hidden just before the enter start shows it again.
        ReflectionUtils.interceptPointerIcon(shadowView.mParent, false);
        shadowView.mParent
                .setPointerIcon(PointerIcon.getSystemIcon(shadowView.mContext, PointerIcon.TYPE_ARROW));
        shadowView.setVisibility(View.INVISIBLE);
        shadowView.inAnimation = false;
    }
}
