/*
 * Drives a cursor shadow (a MultiShadowView placed in the decor overlay) that follows a hovering
 * pointer and morphs onto registered targets. It works as a small state machine: in NONE the
 * shadow follows the pointer freely, and in TARGET it is laid over mCurrentTarget.
 * handleHoverEnter must run first, because it sizes mHoverRegion, adds the view to the overlay and
 * picks the first target. Each handleHoverMove may change state and then reports the old target to
 * mTargetHelper as exited and the new one as entered. handleHoverExit tears everything down. Touch
 * down and up pass press effects to the shadow and the target helper, and mHoverRegion,
 * mCurrentTarget and mMoveAnimator are shared by all of these paths.
 */
package com.vivo.widget.hover.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.utils.CoordinateUtils;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ObjectUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;
import com.vivo.widget.hover.view.MultiShadowView;
import com.vivo.widget.hover.view.TargetView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiShadowHelper extends HoverEventHelper {

    /**
     * TARGET means the shadow sits on mCurrentTarget. NONE means the shadow follows the pointer
     * with no target.
     */
    enum Status {
        TARGET, REGION, NONE}

    /**
     * Private, so only this class changes it. It is reset to NONE on hover enter, on hover exit
     * with a target, and in layoutHoverViewOut.
     */
    private Status mCurrentStatus;

    /**
     * Created lazily by the first target-to-target move and reused afterwards. It is cancelled
     * whenever the shadow leaves a target or hover ends.
     */
    private ValueAnimator mMoveAnimator;
    private PathInterpolator mInterpolator;

    /**
     * While non-null, a NONE-state move over a target does not lay the shadow onto it. The
     * exit-animator listener installed in initHoverView sets it back to null.
     */
    TargetView mCheckoutTarget;

    /**
     * True from the start of mMoveAnimator until it ends or is cancelled. It is also cleared by
     * hand after each explicit cancel.
     */
    boolean inAnimation;

    /**
     * Bounds of the shadow, changed in place and passed to the hover view. For example, radius 20
     * at cursor (100, 50) gives (80, 30, 120, 70).
     */
    Rect mHoverRegion;

    /**
     * The shadow view is built once here and reused for every hover session. Only its layout and
     * overlay membership change between sessions.
     */
    public MultiShadowHelper(Context context) {
        super(context);
        mCurrentStatus = Status.NONE;
        mHoverView = new MultiShadowView(context);
        mHoverRegion = new Rect();
        mInterpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1.0f);
    }

    @Override
    public void handleHoverEnter(float x, float y) {

        // Rounds to the nearest pixel, so 10.5 becomes 11. Stored coordinates are later reused by
        // resetPointer and updateHoverEffectRegion.
        int iX = Math.round(x);
        int iY = Math.round(y);

        LogUtils.i("handleHoverEnter: (" + iX + ", " + iY + ")");

        mCurrentX = iX;
        mCurrentY = iY;
        mHoverView.setCurrentX(iX);
        mHoverView.setCurrentY(iY);

        initHoverView(iX, iY);
        mHoverView.setExit(false);

        // On a hit, the search sets TARGET and mCurrentTarget itself. On a miss the status stays
        // NONE and mCurrentTarget keeps its previous value.
        mCurrentStatus = Status.NONE;

        boolean targetResult = isCursorInAnyTarget(iX, iY);
        if (targetResult) {
            layoutHoverViewToTarget(iX, iY);
            mCurrentStatus = Status.TARGET;
            mTargetHelper.enter(mCurrentTarget);
            LogUtils.d("layout to target: " + mCurrentTarget.getTargetView());
        }
    }

    /**
     * Re-initialises the shadow as a square of side 2 × radius centred on the cursor and adds it
     * to the overlay. A fresh animator listener replaces the previous one on each call.
     */
    private void initHoverView(int x, int y) {

        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.vigour_pointer_radius);
        mHoverRegion.set(x - radius, y - radius, x + radius, y + radius);

        mHoverView.init(mHoverRegion, radius, null);
        // Hidden until the move animator's start callback shows it.
        mHoverView.setVisibility(View.INVISIBLE);

        // Added on every hover enter and removed in handleHoverExit, so enter and exit must
        // alternate.
        mDecorOverlay.add(mHoverView);

        mHoverView.setAnimatorListener(new AbsHoverView.AnimatorListener() {
            @Override
            public void onEnterAnimatorStart() {
                // do nothing
            }

            @Override
            public void onEnterAnimatorEnd() {
                // do nothing
            }

            @Override
            public void onExitAnimatorStart() {
                // do nothing
            }

            @Override
            public void onExitAnimatorEnd() {
                // Clearing this once the exit animation finishes lets a later NONE-state move snap
                // onto a target again.
                mCheckoutTarget = null;
            }
        });
    }

    /**
     * Scans each parent's target list and stops at the first hot spot that contains the point and
     * whose view is not covered. On a hit it sets mCurrentTarget and TARGET as side effects and
     * returns true. On a miss it changes nothing and returns false. When hot spots overlap, the
     * map's iteration order decides which target wins.
     */
    private boolean isCursorInAnyTarget(int x, int y) {

        boolean result = false;

        Iterator<Map.Entry<View, List<TargetView>>> iterator = mTargetInformation.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<View, List<TargetView>> entry = iterator.next();
            View parent = entry.getKey();

            // When the parent sits in a ViewGroup, only the grandparent's first hover child is
            // searched. Its siblings are skipped by the continue, even if the cursor is over them.
            // Parents outside a ViewGroup, and any parent when the vendor getFirstHoverChild is
            // missing (null), fall through to the plain search below.
            if (parent != null && parent.getParent() != null && parent.getParent() instanceof ViewGroup) {

                ViewGroup grandParent = (ViewGroup) parent.getParent();
                View firstHoverChild = ReflectionUtils.getFirstHoverChild(grandParent);
                if (firstHoverChild != null && firstHoverChild == parent) {
                    List<TargetView> targetViewList = entry.getValue();
                    if (targetViewList != null) {
                        boolean isInTarget = false;
                        for (TargetView targetView : targetViewList) {
                            // A covered view is skipped and the scan moves on to the next target,
                            // even one under a different parent.
                            if (targetView.getHotSpot().contains(x, y)) {
                                if (!CoordinateUtils.isViewCovered(targetView.getTargetView())) {
                                    mCurrentTarget = targetView;
                                    mCurrentStatus = Status.TARGET;
                                    isInTarget = true;
                                    break;
                                }
                            }
                        }

                        if (isInTarget) {
                            result = true;
                            return result;
                        }
                    }
                }

                // A non-null first hover child means the ViewGroup branch already decided for this
                // entry. Its list is not searched again below.
                if (firstHoverChild != null) {
                    continue;
                }
            }

            List<TargetView> targetViewList = entry.getValue();
            if (targetViewList != null) {
                boolean isInTarget = false;
                for (TargetView targetView : targetViewList) {
                    if (targetView.getHotSpot().contains(x, y)) {
                        if (!CoordinateUtils.isViewCovered(targetView.getTargetView())) {
                            mCurrentTarget = targetView;
                            mCurrentStatus = Status.TARGET;
                            isInTarget = true;
                            break;
                        }
                    }
                }

                if (isInTarget) {
                    result = true;
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Sizes mHoverRegion to the largest sibling target, centres it on the cursor, and lets the
     * shadow enter toward the target's outer rect. For example, 120×40 at cursor (300, 200) gives
     * (240, 180, 360, 220). Integer halving drops one pixel from odd sizes, so 121 becomes 120.
     */
    private void layoutHoverViewToTarget(int x, int y) {
        int[] widthHeight = getMaxWidthAndHeight(mCurrentTarget);
        int width = widthHeight[0];
        int height = widthHeight[1];

        int w = width / 2;
        int h = height / 2;
        mHoverRegion.set(x - w, y - h, x + w,  y + h);

        mHoverView.enter(x, y, mCurrentTarget.getRadius(), mHoverRegion,
                mCurrentTarget.getOuterRect(),
                mCurrentTarget.getNormalAlphaStart(),
                mCurrentTarget.getDarkAlphaStart());

        LogUtils.i("target = " + mCurrentTarget.getOuterRect() + ", x = " + x + ", y = " + y + ", mHoverRegion = " + mHoverRegion);
    }

    /**
     * Rounds the cursor position, updates state by status, and then sends exit and enter
     * notifications. gX and gY are added to mHoverRegion as a shift whenever the shadow follows
     * the pointer.
     */
    @Override
    public void handleHoverMove(float x, float y, float gX, float gY) {

        int iX = Math.round(x);
        int iY = Math.round(y);
        mCurrentX = iX;
        mCurrentY = iY;
        mHoverView.setCurrentX(iX);
        mHoverView.setCurrentY(iY);
        int iGX = Math.round(gX);
        int iGY = Math.round(gY);
        switch (mCurrentStatus) {

            case REGION:
                // Searches every target again. On a hit the shadow animates to the found target,
                // and the previous target is queued for exit only if it differs.
                TargetView oldTarget = mCurrentTarget;
                boolean targetResult = isCursorInAnyTarget(iX, iY);
                if (!targetResult) {
                    layoutHoverViewOut(iX, iY, true);
                    mOutTarget = oldTarget;
                } else {
                    mCurrentStatus = Status.TARGET;
                    mInTarget = mCurrentTarget;
                    if (oldTarget != mInTarget) {
                        LogUtils.d("REGION: mOldCurrentTarget:" + oldTarget + ",mCurrentTarget:" + mCurrentTarget);
                        mOutTarget = oldTarget;
                    }

                    LogUtils.d("REGION: move to another target");
                    moveHoverViewToAnotherTarget();
                }
                break;

            case TARGET:
                // Only targets in the current target's scene are considered. This relies on
                // mCurrentTarget being non-null in TARGET, since getCurrentScene returns null
                // otherwise.
                TargetView targetView = getCurrentScene().getTargetView(iX, iY);
                if (mCurrentTarget != targetView) {
                    if (targetView != null) {
                        mOutTarget = mCurrentTarget;
                        mInTarget = targetView;
                        mCurrentTarget = targetView;
                        LogUtils.d("TARGET: move to another target");
                        moveHoverViewToAnotherTarget();
                    }
                    else {
                        if (LogUtils.debugable()) {
                            LogUtils.i("is in target, null, move to target border");
                        }
                        // Passing false leaves the target-helper exit to the notification block
                        // below. Because the status is now NONE, that block also clears
                        // mCurrentTarget.
                        layoutHoverViewOut(iX, iY, false);
                        mOutTarget = mCurrentTarget;
                        // The shadow keeps following the pointer after leaving the target by
                        // shifting its region.
                        mHoverRegion.offset(iGX, iGY);
                        mHoverView.updateLayout(mHoverRegion.left, mHoverRegion.top,
                                mHoverRegion.right, mHoverRegion.bottom);
                    }
                }
                break;

            case NONE:
                boolean targetOnMove = isCursorInAnyTarget(iX, iY);
                if (targetOnMove) {
                    // The search has already set mCurrentTarget and TARGET here. Breaking skips
                    // the layout while the checkout target is pending, but the status stays
                    // TARGET.
                    if(mCheckoutTarget != null){
                        break;
                    }
                    LogUtils.d("NONE: layout to target");
                    layoutHoverViewToTarget(iX, iY);
                    mCurrentStatus = Status.TARGET;
                    mInTarget = mCurrentTarget;
                } else {
                    // No target is under the pointer, so the free shadow is shifted by the move
                    // delta and laid out again.
                    mHoverRegion.offset(iGX, iGY);
                    mHoverView.updateLayout(mHoverRegion.left, mHoverRegion.top,
                            mHoverRegion.right, mHoverRegion.bottom);
                }

                break;

            default:
                break;
        }

        // Exit is always sent before enter, so the helper sees the old target leave before the new
        // one arrives. In TARGET, mCurrentTarget is kept as the new target.
        if (mOutTarget != null) {
            mTargetHelper.exit(mOutTarget);
            LogUtils.d("target = " + mOutTarget.getTargetView() + " out");
            mOutTarget = null;
            if (mCurrentStatus == Status.NONE && mCurrentTarget != null) {
                mCurrentTarget = null;
            }
        }

        if (mInTarget != null) {
            mTargetHelper.enter(mInTarget);
            LogUtils.d("target = " + mInTarget.getTargetView() + " in");
            mInTarget = null;
        }
    }

    /**
     * Settles the current target, then tears down the shadow. If the target view's alpha differs
     * from its origin alpha, a press effect is assumed still applied, and actionUpWithExit undoes
     * it along with the exit.
     */
    @Override
    public void handleHoverExit(float x, float y) {

        LogUtils.i("handleHoverExit");

        if (mCurrentTarget != null) {
            if (mCurrentTarget.getOriginAlpha() != mCurrentTarget.getTargetView().getAlpha()){
                mTargetHelper.actionUpWithExit(mCurrentTarget);
                LogUtils.d("actionUpWithExit target = " + mCurrentTarget.getTargetView());
            } else {
                mTargetHelper.exit(mCurrentTarget);
                LogUtils.d("target = " + mCurrentTarget.getTargetView() + " out");
            }

            mCurrentTarget = null;
            mCurrentStatus = Status.NONE;
            mInTarget = null;
            mOutTarget = null;
        }

        if (mHoverView != null) {
            // Animators are ended or cancelled before the view is hidden and removed, so no update
            // callback moves it afterwards. Translations are zeroed because a move animation
            // leaves them at the target's centre offsets.
            mHoverView.setExit(true);
            if (mHoverView.isInAnimation()) {
                mHoverView.endAnimator();
                LogUtils.d("hover view end animator");
            }
            if (mMoveAnimator != null && mMoveAnimator.isRunning()) {
                mMoveAnimator.cancel();
                inAnimation = false;
            }
            mHoverView.setVisibility(View.INVISIBLE);

            mDecorOverlay.remove(mHoverView);

            mHoverView.setTranslationX(0);
            mHoverView.setTranslationY(0);
            mHoverView.removeCallback();
            mHoverView.showSystemPointer();
        }
    }

    @Override
    public void handleActionDown(float x, float y) {

        // Uses the same rounding and position bookkeeping as hover enter.
        int iX = Math.round(x);
        int iY = Math.round(y);

        LogUtils.i("action down: (" + iX + ", " + iY + ")");

        mCurrentX = iX;
        mCurrentY = iY;
        mHoverView.setCurrentX(iX);
        mHoverView.setCurrentY(iY);

        // With a target, the shadow receives the target's scale and alpha ranges and the helper is
        // told about the press. Exceptions are caught and logged so a failing target does not
        // break input handling. Without a target, a plain press animation runs.
        if (mCurrentTarget != null) {
            try {
                mHoverView.setScaleCoefficient(mCurrentTarget.getScaleCoefficient());
                mHoverView.actionDown(iX, iY, mCurrentTarget.getNormalAlphaStart(),
                        mCurrentTarget.getNormalAlphaEnd(), mCurrentTarget.getDarkAlphaStart(),
                        mCurrentTarget.getDarkAlphaEnd());

                mTargetHelper.actionDown(mCurrentTarget);
            } catch (Exception e) {
                LogUtils.e("handleActionDown error :" + e.toString());
            }
        } else {
            mHoverView.actionDown(iX, iY);
        }
    }

    /**
     * Only logs. The shadow does not follow during a touch drag.
     */
    @Override
    public void handleActionMove(float x, float y, float gX, float gY) {

        if (LogUtils.debugable()) {
            LogUtils.d("action move: (" + x + ", " + y + ")");
        }
    }

    /**
     * Mirrors handleActionDown with the release values and falls back to a plain release when
     * there is no target.
     */
    @Override
    public void handleActionUp(float x, float y) {

        int iX = Math.round(x);
        int iY = Math.round(y);

        LogUtils.i("action up: (" + iX + ", " + iY + ")");

        mCurrentX = iX;
        mCurrentY = iY;
        mHoverView.setCurrentX(iX);
        mHoverView.setCurrentY(iY);

        if (mCurrentTarget != null) {
            try {
                mHoverView.setScaleCoefficient(mCurrentTarget.getScaleCoefficient());
                mHoverView.actionUp(iX, iY, mCurrentTarget.getNormalAlphaStart(),
                        mCurrentTarget.getNormalAlphaEnd(), mCurrentTarget.getDarkAlphaStart(),
                        mCurrentTarget.getDarkAlphaEnd());

                mTargetHelper.actionUp(mCurrentTarget);
            } catch (Exception e) {
                LogUtils.e("handleActionUp error :" + e.toString());
            }
        } else {
            mHoverView.actionUp(iX, iY);
        }
    }

    /**
     * Asks the target's scene to refresh the target. When the update reports failure,
     * resetPointer(false) moves the shadow off the target and exits it.
     */
    @Override
    public void checkPosition() {
        if (mCurrentTarget != null) {

            View parent = mCurrentTarget.getParent();

            if (parent != null && parent.getParent() instanceof ViewGroup
                    && ObjectUtils.isVivoTitleView(parent)) {

                ViewGroup grandParent = (ViewGroup) parent.getParent();
                if (grandParent != null) {
                    ReflectionUtils.getFirstHoverChild(grandParent);
                }
            }

            boolean updateSuccess = getCurrentScene().updateTarget(mCurrentTarget);
            if(!updateSuccess){
                resetPointer(false);
            }
        }
    }

    /**
     * Acts only when includeShadow is false, a target is held and the status is not NONE. It then
     * exits the target and the shadow at the last stored cursor position. With includeShadow true
     * it does nothing.
     */
    @Override
    public void resetPointer(boolean includeShadow) {

        if ((!includeShadow && mCurrentTarget != null && mCurrentStatus != Status.NONE)) {
            LogUtils.i("resetPointer layout out target = " + mCurrentTarget.getTargetView());
            layoutHoverViewOut(mCurrentX, mCurrentY, true);
        }
    }

    /**
     * An empty hot spot means the target can no longer be hit, so the shadow leaves it at the last
     * cursor position.
     */
    @Override
    protected void updateHoverEffectRegion() {
        if (mCurrentTarget != null && mCurrentTarget.getHotSpot().isEmpty()) {
            LogUtils.d("update hover region, layout out target");
            layoutHoverViewOut(mCurrentX, mCurrentY, true);
        }

    }

    /**
     * The animator and its listeners are created once. Each call replaces all values with fresh
     * start values taken from the current region and translation, so a move begun mid-animation
     * starts from where the shadow currently is.
     */
    private void moveHoverViewToAnotherTarget() {

        if (mMoveAnimator == null) {
            mMoveAnimator = new ObjectAnimator();
            mMoveAnimator.setInterpolator(mInterpolator);
            mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // Values are read by holder name. Position becomes a delta from the region
                    // centre; for example, centre 100 animated to 130 shifts the region by 30.
                    int centerX = (int) animation.getAnimatedValue("positionX");
                    int centerY = (int) animation.getAnimatedValue("positionY");
                    int deltaX = centerX - mHoverRegion.centerX();
                    int deltaY = centerY - mHoverRegion.centerY();
                    int width = (int) animation.getAnimatedValue("width");
                    int height = (int) animation.getAnimatedValue("height");
                    float translationX = (float) animation.getAnimatedValue("translationX");
                    float translationY = (float) animation.getAnimatedValue("translationY");

                    if (mHoverView != null) {
                        mHoverView.setTranslationX(translationX);
                        mHoverView.setTranslationY(translationY);
                        // The shape takes the animated size, but mHoverRegion is only offset and
                        // keeps its starting width and height.
                        mHoverView.updateShape(width, height);
                        mHoverRegion.offset(deltaX, deltaY);
                        mHoverView.updateLayout(mHoverRegion.left, mHoverRegion.top,
                                mHoverRegion.right, mHoverRegion.bottom);
                        mHoverView.invalidate();
                    }
                }
            });

            mMoveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mHoverView != null) {
                        // Makes the shadow visible, since initHoverView left it invisible.
                        mHoverView.setVisibility(View.VISIBLE);
                    }
                    inAnimation = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    inAnimation = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    inAnimation = false;
                }
            });
        }

        // Each pair of holders runs from the shadow's current value to the target's value: centre,
        // outer-rect size, and translation toward the target's centre distance.
        PropertyValuesHolder positionXHolder = PropertyValuesHolder
                .ofInt("positionX", mHoverRegion.centerX(), mCurrentTarget.getOuterRect().centerX());

        PropertyValuesHolder positionYHolder = PropertyValuesHolder
                .ofInt("positionY", mHoverRegion.centerY(), mCurrentTarget.getOuterRect().centerY());

        PropertyValuesHolder widthHolder = PropertyValuesHolder
                .ofInt("width", mHoverRegion.width(), mCurrentTarget.getOuterRect().width());

        PropertyValuesHolder heightHolder = PropertyValuesHolder
                .ofInt("height", mHoverRegion.height(), mCurrentTarget.getOuterRect().height());

        PropertyValuesHolder translationXHolder = PropertyValuesHolder
                .ofFloat("translationX", mHoverView.getTranslationX(), mCurrentTarget.getCenterDistanceX());

        PropertyValuesHolder translationYHolder = PropertyValuesHolder
                .ofFloat("translationY", mHoverView.getTranslationY(), mCurrentTarget.getCenterDistanceY());

        mMoveAnimator.setValues(positionXHolder, positionYHolder, widthHolder, heightHolder,
                translationXHolder, translationYHolder);
        mMoveAnimator.setDuration(AbsHoverView.MOVE_ANIMATION_DURATION);
        mMoveAnimator.start();
    }

    /**
     * Cancels any move, sets the status to NONE, zeroes translation and plays the shadow's exit
     * from the cursor. With isTargetOut true it also exits and clears mCurrentTarget; with false
     * the caller must do this.
     */
    private void layoutHoverViewOut(int x, int y, boolean isTargetOut) {

        if (LogUtils.debugable()) {
            LogUtils.d("layout hover view out x : " + x + " , y : " + y + " , mHoverRegion : " + mHoverRegion);
        }

        if (mMoveAnimator != null && mMoveAnimator.isRunning()) {
            mMoveAnimator.cancel();
            inAnimation = false;
        }

        mCurrentStatus = Status.NONE;

        mHoverView.setTranslationX(0);
        mHoverView.setTranslationY(0);

        if (isTargetOut) {
            mTargetHelper.exit(mCurrentTarget);
            mCurrentTarget = null;
        }

        mHoverView.exit(x, y, mHoverRegion);
    }

    /**
     * Starts from the target's own size. A sibling replaces it only if both its width and height
     * are at least as large, so list order matters. For example, a 50×50 target with siblings
     * 80×40 then 60×60 yields 60×60, because 80×40 fails on height.
     */
    private int[] getMaxWidthAndHeight(TargetView targetView) {

        int width = targetView.getOuterRect().width();
        int height = targetView.getOuterRect().height();

        View targetParent = targetView.getParent();
        if (targetParent != null) {

            List<TargetView> targetViewList = mTargetInformation.get(targetParent);
            if (targetViewList != null) {
                for (TargetView view : targetViewList) {
                    Rect rect = view.getOuterRect();
                    if (rect.width() >= width && rect.height() >= height) {
                        width = rect.width();
                        height = rect.height();
                    }
                }
            }
        }

        return new int[]{width, height};
    }

    /**
     * Returns null when there is no current target. The TARGET branch and checkPosition call it
     * only while a target is held.
     */
    private Scene getCurrentScene() {

        Scene scene = null;
        if (mCurrentTarget != null) {
            scene = mCurrentTarget.getScene();
        }

        return scene;
    }
}
