/*
 * Animates the fast scroller's parts by fading their alpha: the normal thumb, the fast-scroll
 * thumb, and the popup bubble with its handle. The fast thumb can also slide off the edge. One
 * boolean per part records whether it was last shown or hidden, and each show or hide returns
 * early when that state already matches, so repeated calls don't restart animations. It also
 * reports that auto-hide is on, with a fixed delay.
 */
package com.torviria.widget.scrollbar;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.widget.scrollbar.VFastScroller.AnimationHelper;

/** Default animation helper. */
public class DefaultAnimationHelper implements AnimationHelper {
    // Interpolator.
    private static final Interpolator THUMBVIEW_SHOWHIDE_INTERPOLATOR =
            VPathInterpolatorCompat.create(0.25f, 0.10f, 0.25f, 1f);
    /**
     * Uses the same curve as the plain thumb; the popup below uses a different one.
     */
    private static final Interpolator FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR =
            VPathInterpolatorCompat.create(0.25f, 0.10f, 0.25f, 1f);
    private static final Interpolator POPUPVIEW_SHOWHIDE_INTERPOLATOR =
            VPathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1f);
    private final View mView;
    private boolean mShowingPopup;
    /**
     * Never changed in this class, so isScrollbarAutoHideEnabled returns true.
     */
    private boolean mScrollbarAutoHideEnabled = true;
    private boolean mShowingScrollbar = false;
    /**
     * Starts true, unlike the other flags, so a first showFastScrollbar call does nothing until
     * hideFastScrollbar has run once.
     */
    private boolean mShowingFastScrollbar = true;
    /**
     * Package-private. It is set once the thumb is seen visible with alpha above 0 during a show
     * animation.
     */
    boolean mIsThumbViewShown = false;
    public DefaultAnimationHelper(View view) {
        mView = view;
    }

    @Override
    public void showScrollbar(View actualThumbView) {
        if (mShowingScrollbar) {
            return;
        }
        mShowingScrollbar = true;
        actualThumbView
                .animate()
                .alpha(1)
                .translationX(0)
                .setDuration(200)
                .setInterpolator(THUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .setUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Checked on every frame; the first frame in which the thumb is
                                // visible and not fully transparent sets the flag.
                                if (actualThumbView.getVisibility() == View.VISIBLE
                                        && actualThumbView.getAlpha() > 0) {
                                    mIsThumbViewShown = true;
                                }
                            }
                        })
                .start();
    }


    @Override
    public void hideScrollbar(View actualThumbView) {
        if (!mShowingScrollbar) {
            return;
        }
        mShowingScrollbar = false;
        actualThumbView
                .animate()
                .alpha(0)
                .translationX(0)
                .setDuration(200)
                .setInterpolator(THUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void showFastScrollbar(View actualFastThumbView) {
        if (mShowingFastScrollbar) {
            return;
        }

        mShowingFastScrollbar = true;
        actualFastThumbView
                .animate()
                .alpha(1)
                .translationX(0)
                .setDuration(150)
                .setInterpolator(FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hideFastScrollbar(View actualFastThumbView) {
        if (!mShowingFastScrollbar) {
            return;
        }

        mShowingFastScrollbar = false;
        // The slide goes toward the edge the thumb touches: the left edge in RTL, otherwise the
        // right edge of the host view.
        final boolean isRtl = mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        final int width =
                Math.max(
                        actualFastThumbView.getWidth(),
                        actualFastThumbView.getWidth());
        final float endX;
        // Slides by the thumb's full width only when it sits flush on that edge; otherwise it
        // fades in place. For example, in LTR with a 1080-pixel host and a 24-pixel thumb whose
        // right is 1080, endX is 24.
        if (isRtl) {
            endX = actualFastThumbView.getLeft() == 0 ? -width : 0;
        } else {
            endX = actualFastThumbView.getRight() == mView.getWidth() ? width : 0;
        }
        actualFastThumbView
                .animate()
                .alpha(0)
                .translationX(endX)
                .setDuration(150)
                .setInterpolator(FASTTHUMBVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public boolean isScrollbarAutoHideEnabled() {
        return mScrollbarAutoHideEnabled;
    }

    @Override
    public void showPopup(View bubble, View handle) {
        if (mShowingPopup) {
            return;
        }

        mShowingPopup = true;
        // The bubble and handle fade with equal duration and curve, so they appear together.
        bubble.animate()
                .alpha(1)
                .setDuration(150)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
        handle.animate()
                .alpha(1)
                .setDuration(150)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public void hidePopup(View bubble, View handle) {
        if (!mShowingPopup) {
            return;
        }

        mShowingPopup = false;
        bubble.animate()
                .alpha(0)
                .setDuration(150)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
        handle.animate()
                .alpha(0)
                .setDuration(150)
                .setInterpolator(POPUPVIEW_SHOWHIDE_INTERPOLATOR)
                .start();
    }

    @Override
    public long getScrollbarAutoHideDelayMillis() {
        // Auto-hide always waits 2000 ms, whatever the view or state.
        int milliseconds = 2000;
        return milliseconds;
    }
}
