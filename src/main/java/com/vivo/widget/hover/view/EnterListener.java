/*
 * Callbacks for ShadowView's enter animator. They show the view when it starts and hide the
 * parent's pointer, either at the start or at the end depending on
 * HoverEffect.mCurrentPointerStyle. They also raise and lower inAnimation around the run, which
 * ShadowView.isInAnimation reports.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.PointerIcon;
import android.view.View;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.utils.ReflectionUtils;

class EnterListener extends AnimatorListenerAdapter {
    final ShadowView shadowView;

    EnterListener(ShadowView shadowView) {
        this.shadowView = shadowView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        shadowView.setVisibility(View.VISIBLE);
        // Styles 1 and 2 switch to the null system icon at once. Styles 3 and 4 wait until the
        // end, because EnterUpdateListener sets an icon on every frame for them.
        if (HoverEffect.mCurrentPointerStyle == 1
                || HoverEffect.mCurrentPointerStyle == 2) {
            ReflectionUtils.interceptPointerIcon(shadowView.mParent, true);
            shadowView.mParent
                    .setPointerIcon(PointerIcon.getSystemIcon(shadowView.mContext, PointerIcon.TYPE_NULL));
        }
        shadowView.inAnimation = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (HoverEffect.mCurrentPointerStyle == 3
                || HoverEffect.mCurrentPointerStyle == 4) {
            ReflectionUtils.interceptPointerIcon(shadowView.mParent, true);
            shadowView.mParent
                    .setPointerIcon(PointerIcon.getSystemIcon(shadowView.mContext, PointerIcon.TYPE_NULL));
        }
        shadowView.inAnimation = false;
    }
}
