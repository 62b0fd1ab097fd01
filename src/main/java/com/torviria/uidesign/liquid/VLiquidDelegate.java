/*
 * Turns a container view's touch stream into press and drag-deformation spring animations through
 * a helper configured from a VLiquidConfig. If the style check fails or custom desktop mode is on,
 * no helper is built and the touch and toggle methods return early. Touches run a two-state
 * machine. Down records the screen point and starts the press. A move starts deforming only once
 * it leaves a 10px square around that point and lies outside every blocked view. Up or cancel
 * sends the release. release frees the helper and empties the blocked-view map.
 */
package com.torviria.uidesign.liquid;

import android.view.MotionEvent;
import android.view.View;

import com.torviria.animation.liquid.VLiquidSpringAnimationConfig;
import com.torviria.animation.liquid.VLiquidSpringAnimationHelper;
import com.torviria.base.IDesignDelegate;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Liquid deformation/pressing delegate for {@link View}.
 * Encapsulates animation triggering, touch event handling,
 * and lifecycle management.
 */
public class VLiquidDelegate implements IDesignDelegate {

    /**
     * Null when the constructor's check fails; the touch handlers dereference it without a check
     * because dispatchTouchEvent filters that case first.
     */
    private final VLiquidSpringAnimationHelper mHelper;
    private final View mContainerView;
    /**
     * Raw map with View keys and int[] inset values (or null), cast back on each move by
     * isTouchInAnyBlockedView.
     */
    private final Map mDeformBlockedViews = new HashMap();
    private boolean mLiquidEnabled = true;

    // ===================== Internal state =====================

    private enum TouchState { IDLE, PRESSING }

    private TouchState mTouchState = TouchState.IDLE;
    /**
     * Once true within a gesture, the 10px threshold no longer applies, so even small moves reach
     * the helper.
     */
    private boolean mDeformStarted = false;
    /**
     * While true, every move is dropped and the deform flag is reset.
     */
    private boolean mDeformSuppressed = false;
    /**
     * Screen coordinates, matching getRawX and getLocationOnScreen, so the threshold and the
     * blocked-area tests share one space even when the view is scaled or moved by the animation.
     */
    private float mDownRawX = 0f;
    private float mDownRawY = 0f;

    public interface PivotProvider {
    }

    public VLiquidDelegate(View view, VLiquidConfig config) {
        mContainerView = view;
        // On this path the delegate stays disabled for good, because setLiquidEnabled returns
        // early when the helper is null.
        if (!VRomVersionUtils.isDomesticStyle17(view.getContext()) || VDeviceUtils.isCustomDesktopMode(view.getContext())) {
            mHelper = null;
            mLiquidEnabled = false;
        } else {
            // createHelper picks the constructor, and buildHelper applies the parameters and
            // returns the same instance.
            mHelper = buildHelper(createHelper(view, config), config);
        }
    }

    /**
     * Create helper according to windowType.
     */
    private VLiquidSpringAnimationHelper createHelper(View view, VLiquidConfig config) {
        // The window type decides what the helper is attached to: 1 a dialog, 2 a popup window, 3
        // the view plus the leash flag, anything else the view alone.
        switch (config.windowType) {
            case 1:
                return new VLiquidSpringAnimationHelper(config.windowDialog);
            case 2:
                return new VLiquidSpringAnimationHelper(config.windowPopupWindow);
            case 3:
                return new VLiquidSpringAnimationHelper(view, config.windowLeash);
            default:
                return new VLiquidSpringAnimationHelper(view);
        }
    }

    /**
     * Build helper: apply parameters from VLiquidConfig.
     */
    private VLiquidSpringAnimationHelper buildHelper(VLiquidSpringAnimationHelper helper, VLiquidConfig config) {
        // When disabled, the press and release parameters are not pushed, so the helper keeps its
        // own values.
        if (config.enableClickPressAnimation) {
            helper.setEnableClickPressAnimation(true)
                  .setClickPressParams(config.clickPressScale, config.clickPressDuration, config.clickPressBounce, config.clickPressStartVelocity)
                  .setClickReleaseParams(config.clickReleaseDuration, config.clickReleaseBounce, config.clickReleaseStartVelocity);
        } else {
            helper.setEnableClickPressAnimation(false);
        }
        // Drag parameters are applied whatever the click-press flag is.
        helper.setVelocityEnabled(config.enableVelocity)
              .setDragReleaseParams(config.scaleXYDuration, config.scaleXYBounce, config.scaleXYStartVelocity)
              .setDragDirection(config.dragDirection)
              .setMaxDragScale(config.maxDragScale)
              .setMaxDragScaleX(config.mDragScaleX)
              .setMaxDragScaleY(config.mDragScaleY)
              .setMaxDragDistanceX(config.maxDragDistanceX)
              .setMaxDragDistanceY(config.maxDragDistanceY)
              .setVelocityScaleEnabled(config.enableVelocityScale);

        // --- Entry/exit animation configs ---
        bindEntryExitConfig(helper, config.entryScaleXConfig,        1);
        // Each code must match its case in bindEntryExitConfig; a wrong code would send the config
        // to a different property.
        bindEntryExitConfig(helper, config.entryScaleYConfig,        2);
        bindEntryExitConfig(helper, config.entryTranslationXConfig,  3);
        bindEntryExitConfig(helper, config.entryTranslationYConfig,  4);
        bindEntryExitConfig(helper, config.exitScaleXConfig,         5);
        bindEntryExitConfig(helper, config.exitScaleYConfig,         6);
        bindEntryExitConfig(helper, config.exitTranslationXConfig,   7);
        bindEntryExitConfig(helper, config.exitTranslationYConfig,   8);

        return helper;
    }

    /** type: 1=entryScaleX, 2=entryScaleY, 3=entryTransX, 4=entryTransY, 5=exitScaleX, 6=exitScaleY, 7=exitTransX, 8=exitTransY */
    private void bindEntryExitConfig(VLiquidSpringAnimationHelper helper,
                                      VLiquidSpringAnimationConfig cfg, int type) {
        // A null config leaves that property unset, and a code outside 1 to 8 matches no case and
        // does nothing.
        if (helper == null || cfg == null) return;
        switch (type) {
            case 1:
                // mIsMultiple selects the two-stage setter, which also takes the second duration
                // and bounce; the single setter uses only the first pair.
                if (cfg.mIsMultiple) helper.setEntryScaleXMultiple(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mDuration2, cfg.mBounce2, cfg.mStartVelocity);
                else helper.setEntryScaleXSingle(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mStartVelocity);
                break;
            case 2:
                if (cfg.mIsMultiple) helper.setEntryScaleYMultiple(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mDuration2, cfg.mBounce2, cfg.mStartVelocity);
                else helper.setEntryScaleYSingle(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mStartVelocity);
                break;
            case 3:
                if (cfg.mIsMultiple) helper.setEntryTranslationXMultiple(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mDuration2, cfg.mBounce2, cfg.mStartVelocity);
                else helper.setEntryTranslationXSingle(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mStartVelocity);
                break;
            case 4:
                if (cfg.mIsMultiple) helper.setEntryTranslationYMultiple(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mDuration2, cfg.mBounce2, cfg.mStartVelocity);
                else helper.setEntryTranslationYSingle(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mStartVelocity);
                break;
            case 5:
                if (cfg.mIsMultiple) helper.setExitScaleXMultiple(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mDuration2, cfg.mBounce2, cfg.mStartVelocity);
                else helper.setExitScaleXSingle(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mStartVelocity);
                break;
            case 6:
                if (cfg.mIsMultiple) helper.setExitScaleYMultiple(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mDuration2, cfg.mBounce2, cfg.mStartVelocity);
                else helper.setExitScaleYSingle(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mStartVelocity);
                break;
            case 7:
                if (cfg.mIsMultiple) helper.setExitTranslationXMultiple(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mDuration2, cfg.mBounce2, cfg.mStartVelocity);
                else helper.setExitTranslationXSingle(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mStartVelocity);
                break;
            case 8:
                if (cfg.mIsMultiple) helper.setExitTranslationYMultiple(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mDuration2, cfg.mBounce2, cfg.mStartVelocity);
                else helper.setExitTranslationYSingle(cfg.mStartValue, cfg.mEndValue, cfg.mDuration1, cfg.mBounce1, cfg.mStartVelocity);
                break;
        }
    }

    /** Enable or disable liquid-deformation animation at runtime. */
    public void setLiquidEnabled(boolean enabled) {
        // With no helper there is nothing to toggle, and mLiquidEnabled stays false.
        if (mHelper == null) {
            return;
        }
        if (mLiquidEnabled == enabled) {
            return;
        }
        mLiquidEnabled = enabled;
        // Disabling stops running animations and resets the gesture. Later moves and the up are
        // then ignored, and no release reaches the helper. Re-enabling restores nothing; the next
        // down starts fresh.
        if (!enabled) {
            mHelper.cleanAnimation();
            mTouchState = TouchState.IDLE;
            mDeformStarted = false;
        }
    }

    /** Return the underlying helper, may be null when liquid style is disabled. */
    public VLiquidSpringAnimationHelper getHelper() {
        return mHelper;
    }

    /** The provider is currently ignored; returns this delegate for chaining. */
    public VLiquidDelegate setPivotProvider(PivotProvider provider) {
        return this;
    }

    /** Release the helper and clear the blocked views. */
    public void release() {
        if (mHelper != null) {
            mHelper.release();
        }
        // Clearing drops the delegate's references to the blocked views.
        mDeformBlockedViews.clear();
    }

    /**
     * Dispatch touch event from the container view.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        if (!mLiquidEnabled || mHelper == null) {
            return;
        }
        int action = event.getActionMasked();
        // Secondary-pointer actions such as ACTION_POINTER_DOWN match no case and are ignored.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleUpCancel(event);
                break;
        }
    }

    // ===================== Touch state machine =====================

    private void handleDown(MotionEvent event) {
        // Each down starts a new gesture, even if the previous one never received an up.
        mTouchState = TouchState.PRESSING;
        mDeformStarted = false;
        mDownRawX = event.getRawX();
        mDownRawY = event.getRawY();
        mHelper.handleTouchDownEvent(event);
    }

    private void handleMove(MotionEvent event) {
        if (mTouchState != TouchState.PRESSING) {
            return;
        }

        // Resetting the flag means that after leaving a blocked area, the finger must again pass
        // the threshold, and driveDeform again clears animations and resets the baseline.
        if (mDeformSuppressed || isTouchInAnyBlockedView(event)) {
            mDeformStarted = false;
            return;
        }

        // Threshold guard: only start deforming when the distance from the down point
        // reaches 10px in either axis.
        float dx = Math.abs(event.getRawX() - mDownRawX);
        float dy = Math.abs(event.getRawY() - mDownRawY);
        // Example with down at (100,100): a move to (108,103) gives dx 8 and dy 3, so it is
        // ignored; a move to (105,112) gives dy 12, so deforming starts.
        if (!mDeformStarted && dx < 10f && dy < 10f) {
            return;
        }
        driveDeform(event);
    }

    private void handleUpCancel(MotionEvent event) {
        // The release goes to the helper whether or not deforming began, so a plain tap still
        // plays the release; in the IDLE state it is skipped.
        if (mTouchState == TouchState.PRESSING) {
            mHelper.handleTouchUpEvent(event);
        }
        mTouchState = TouchState.IDLE;
        mDeformStarted = false;
    }

    private void driveDeform(MotionEvent event) {
        // On the first deforming move, animations are cleared and the baseline is reset, so
        // deformation is measured from where the threshold was crossed, not from the down point.
        if (!mDeformStarted) {
            mDeformStarted = true;
            mHelper.cleanAnimation();
            mHelper.resetTouchBaseline(event);
        }
        mHelper.handleTouchMoveEvent(event);
    }

    // ===================== Blocked view detection =====================

    private boolean isTouchInAnyBlockedView(MotionEvent event) {
        // Fast path: with no blocked views, skip creating an iterator on every move.
        if (mDeformBlockedViews.isEmpty()) {
            return false;
        }
        Iterator iterator = mDeformBlockedViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            View view = (View) entry.getKey();
            int[] rect = (int[]) entry.getValue();
            if (isTouchInBlockedRect(view, rect, event)) {
                return true;
            }
        }
        return false;
    }

    /** rect holds insets: [0]=top, [1]=bottom, [2]=left, [3]=right. */
    private boolean isTouchInBlockedRect(View view, int[] rect, MotionEvent event) {
        if (view == null) {
            return false;
        }
        // Missing or short insets fall back to the view's padded bounds.
        if (rect == null || rect.length < 4) {
            return isTouchInView(view, event);
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Example: a view at screen (50,200), 100x40, with rect {5,5,10,10} gives left 60, top
        // 205, right 140, bottom 235.
        float left = rect[2] + location[0];
        float top = rect[0] + location[1];
        float right = location[0] + view.getWidth() - rect[3];
        float bottom = location[1] + view.getHeight() - rect[1];

        // Insets that meet or cross leave an empty area, which blocks nothing.
        if (right <= left || bottom <= top) {
            return false;
        }

        float touchX = event.getRawX();
        float touchY = event.getRawY();
        // Edges count as inside.
        return touchX >= left && touchX <= right && touchY >= top && touchY <= bottom;
    }

    private boolean isTouchInView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        float touchX = event.getRawX();
        float touchY = event.getRawY();

        // Padding shrinks the area, so touches on the padding are not blocked.
        return touchX >= location[0] + view.getPaddingLeft()
                && touchX <= location[0] + view.getWidth() - view.getPaddingRight()
                && touchY >= location[1] + view.getPaddingTop()
                && touchY <= location[1] + view.getHeight() - view.getPaddingBottom();
    }
}
