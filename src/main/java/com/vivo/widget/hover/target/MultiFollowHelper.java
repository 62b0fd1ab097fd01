/*
 * Animates the View wrapped by a TargetView through hover enter and exit and press down and up,
 * using scale, alpha and translation. Each call builds a new AnimatorSet that runs for 217 ms with
 * one shared interpolator. The down flag kept on TargetView links the calls: actionDown sets it,
 * and actionUp and actionUpWithExit clear it. exit reads the flag to choose between the
 * release-and-exit animation and a plain restore. Start values are fixed, not read from the view's
 * current scale, so with a coefficient of 1.1 enter runs 1.0→1.1, down runs 1.1→1.0, and up runs
 * 1.0→1.1.
 */
package com.vivo.widget.hover.target;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.TargetEventHelper;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.view.TargetView;

public class MultiFollowHelper extends TargetEventHelper {
    /**
     * Every set in this class uses this curve, with control points (0.25, 0.45) and (0.3, 1.0), so
     * motion starts fast and eases into its end value.
     */
    private final PathInterpolator pathInterpolator =
            new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    @Override
    public void enter(TargetView targetView) {
        // A null target is ignored and nothing animates.
        if (targetView == null) return;
        if (LogUtils.debugable()) {
            LogUtils.d("enter target : " + targetView.getTargetView());
        }
        View view = targetView.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes scale together from 1 to the target's coefficient, which enlarges the view
        // while the pointer hovers over it.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1, targetView.getScaleCoefficient()),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, targetView.getScaleCoefficient())
                );
        animatorSet.setDuration(217);
        animatorSet.setInterpolator(pathInterpolator);
        animatorSet.start();
    }

    @Override
    public void exit(TargetView targetView) {
        if (targetView == null) return;
        LogUtils.d("exit target : " + targetView.getTargetView());
        // A target left while still pressed also needs its alpha restored, so actionUpWithExit
        // handles it and clears the down flag.
        if (targetView.isDown()) {
            actionUpWithExit(targetView);
        } else {
            View view = targetView.getTargetView();
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, targetView
                    .getScaleCoefficient(), 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, targetView
                    .getScaleCoefficient(), 1);
            // With animation forbidden, only the scale returns to 1 and the translation stays
            // where it is; otherwise translation also runs from its current value back to the
            // origin value.
            if (targetView.isForbidAnim()) {
                animatorSet.playTogether(
                        scaleX, scaleY
                );
            } else {
                animatorSet.playTogether(
                        scaleX, scaleY
                        , ObjectAnimator.ofFloat(view, View.TRANSLATION_X, targetView
                                .getTargetView().getTranslationX(), targetView.getOriginTranslationX()),
                        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, targetView
                                .getTargetView().getTranslationY(), targetView.getOriginTranslationY())
                );
            }
            animatorSet.setDuration(217);
            animatorSet.setInterpolator(pathInterpolator);
            animatorSet.start();
        }
    }

    @Override
    public void actionDown(TargetView targetView) {
        if (targetView == null) return;
        if (LogUtils.debugable()) {
            LogUtils.d("actionDown target : " + targetView.getTargetView());
        }
        View view = targetView.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        // Pressing reverses the hover growth back to scale 1 and fades alpha from the origin value
        // to the alpha coefficient.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, targetView.getScaleCoefficient(), 1),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, targetView.getScaleCoefficient(), 1),
                ObjectAnimator.ofFloat(view, View.ALPHA, targetView.getOriginAlpha(), targetView
                        .getAlphaCoefficient()));
        animatorSet.setDuration(217);
        animatorSet.setInterpolator(pathInterpolator);
        // The end listener drops the stored set, so TargetView holds a down set only while it
        // runs.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setDownAnimatorSet(null);
            }
        });
        // The flag is set before the animation starts, so an exit during the press already sees
        // the target as down.
        targetView.setDown(true);
        targetView.setDownAnimatorSet(animatorSet);
        animatorSet.start();
    }

    @Override
    public void actionUp(TargetView targetView) {
        if (targetView == null) return;
        if (LogUtils.debugable()) {
            LogUtils.d("actionUp target : " + targetView.getTargetView());
        }
        View view = targetView.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        // This mirrors actionDown: the scale grows back to the coefficient and alpha returns to
        // the origin value.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1, targetView.getScaleCoefficient()),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, targetView.getScaleCoefficient()),
                ObjectAnimator.ofFloat(view, View.ALPHA, targetView.getAlphaCoefficient(),
                        targetView.getOriginAlpha()));
        animatorSet.setDuration(217);
        animatorSet.setInterpolator(pathInterpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The listener is notified when the up animation starts, not when it ends.
                if (mListener != null) {
                    mListener.onActionUpEnd();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                targetView.setUpAnimatorSet(null);
            }
        });
        // Clearing the flag here means a later exit takes the plain restore path.
        targetView.setDown(false);
        targetView.setUpAnimatorSet(animatorSet);
        animatorSet.start();
    }

    @Override
    public void actionUpWithExit(TargetView targetView) {
        if (targetView == null) return;
        if (LogUtils.debugable()) {
            LogUtils.d("actionUpWithExit target : " + targetView.getTargetView());
        }
        // The flag is cleared first, then scale, translation and alpha all return to their resting
        // values, with scale ending at 1 because the hover is leaving. No listener is attached and
        // no set is stored on the target.
        targetView.setDown(false);
        View view = targetView.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, targetView.getScaleCoefficient(), 1),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, targetView.getScaleCoefficient(), 1),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, targetView
                        .getTargetView().getTranslationX(), targetView.getOriginTranslationX()),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, targetView
                        .getTargetView().getTranslationY(), targetView.getOriginTranslationY()),
                ObjectAnimator.ofFloat(view, View.ALPHA, targetView.getAlphaCoefficient(),
                        targetView.getOriginAlpha()));
        animatorSet.setDuration(217);
        animatorSet.setInterpolator(pathInterpolator);
        animatorSet.start();
    }
}
