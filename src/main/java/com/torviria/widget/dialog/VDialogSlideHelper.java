/*
 * Lets a bottom-gravity dialog window be dragged up and down by touch, by changing the y of its
 * WindowManager.LayoutParams. On release it either springs the window back to its resting position
 * or slides it off-screen and cancels the dialog. initWindowSlide or refreshWindowParams must run
 * first to capture mLayoutParams and the resting y and dim. Every touch event then goes to
 * updateWindowSlide. refreshWindowParams also starts the show clock that the drop-down and bound
 * checks read, and the attach and detach callbacks control whether the spring-back may write to
 * the window.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.torviria.animation.VAnimation;
import com.torviria.animation.google.FloatValueHolder;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;

public class VDialogSlideHelper {
    /**弹窗整体的窗口对象**/
    Window mWindow = null;
    /**弹窗上下文**/
    private Context mContext;
    /***弹窗绑定状态**/
    private boolean mAttachedWindow = false;
    /**
     * Bounce and duration passed to animWithDuration by springBackAnimation; shared by every
     * instance.
     */
    private static float sDebugSpringBackBounce = .8f;
    private static float sDebugSpringBackDuration = 1f;
    /**
     * Value animated by the spring-back; it is cleaned on each down and on detach so a running
     * spring stops writing y while the finger moves the window.
     */
    private final FloatValueHolder mSpringBackHolder = new FloatValueHolder(0f);
    /**是否可取消**/
    private boolean mCancelable = true;
    /**弹窗是否可移动**/
    private boolean mMovable = false;
    /** 窗体属性 **/
    WindowManager.LayoutParams mLayoutParams = null;
    /** 原始坐标 **/
    private float oldX = 0;
    /**
     * oldY is the raw Y at the down event and lastY is the base for each move's delta; orgX and
     * orgY hold the window position at that down.
     */
    private float oldY = 0;
    private float lastX = 0;
    private float lastY = 0;
    private int orgX = 0;
    private int orgY = 0;
    /**
     * Resting y and dim captured at init or refresh; the spring-back, the dismiss reset and
     * resetWindowPosition all return to these, not to orgY.
     */
    int originY = 0;
    float originDim = 0;

    /**
     * Set by pullDrop and read and cleared by isWindowSliding.
     */
    private boolean mWindowSliding = false;
    private long mShowTime = 0;

    /**
     * True only when the gesture began more than 600 ms after the last refreshWindowParams.
     */
    private boolean mDropDownEnable = false;
    private boolean mCloseOnSlideDown = true;
    private boolean mCloseOnTouchOutside = false;
    private VelocityTracker mVelocityTracker;
    /**
     * Display height minus 50 dp, or -1 until initPhoneHeight runs.
     */
    private int mPhoneHeight = -1;

    /**
     * Becomes true once the finger has gone more than 10 px above its down point in the current
     * gesture.
     */
    private boolean mSlideUp = false;
    private int mVelocityY = 0;

    boolean mResetWindow = true;

    DialogInterface mDialogInterface;

    /**
     * Buffer reused by both view-based bound checks, so each call overwrites it.
     */
    private final int[] location = {0, 0};

    public VDialogSlideHelper(DialogInterface dialogInterface, Window window, Context context) {
        mDialogInterface = dialogInterface;
        mContext = context;
        mWindow = window;
    }

    public void initWindowSlide() {
        mLayoutParams = mWindow.getAttributes();
        originY = mLayoutParams.y;
        originDim = mLayoutParams.dimAmount;
    }

    /**
     * A down inside the window on a window that supports sliding sets mMovable. It stays true
     * until up or cancel, so later events of that gesture are handled even if they leave the
     * window.
     */
    public void updateWindowSlide(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initPhoneHeight();
        }
        if (isDownEventInDialog(event) && isSupportWindowSlide()) {
            mMovable = true;
        }
        if (mMovable) {
            updateWindowSlideInternal(event);
        }
    }

    private void updateWindowSlideInternal(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getRawX();
                oldY = event.getRawY();
                orgX = mWindow.getAttributes().x;
                orgY = mWindow.getAttributes().y;
                lastX = event.getRawX();
                lastY = event.getRawY();
                mSlideUp = false;
                VAnimation.clean(mSpringBackHolder);
                mVelocityTracker = VelocityTracker.obtain();
                // Within 600 ms of showing, pullDrop clamps the window at orgY instead of letting
                // it drop.
                mDropDownEnable = System.currentTimeMillis() - mShowTime > 600;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // Units of 1000 give pixels per second, capped at 1500.
                    mVelocityTracker.computeCurrentVelocity(1000, 1500);
                }
                pullDrop(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                oldX = 0;
                oldY = 0;
                // Must run before the tracker is recycled, because dismissAnimator reads its Y
                // velocity.
                onBackDownAnimator(event);
                mMovable = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                break;
        }

    }

    /**
     * Damping shrinks linearly as the window gets farther from orgY. At orgY it gives 30% of the
     * move, and at 350 px or more it gives nothing. Example: move -20 with the window 175 px from
     * orgY gives ratio 0.5 and (int)(0.5 × -20 × 0.3) = -3.
     */
    private int calculateOffset(float moveDistance, float currentOffset) {
        float expectOffset = moveDistance;
        float factor = 0.3f;
        float windowOffset = mWindow.getAttributes().y - orgY;
        if (windowOffset == 0) {
            return (int) (factor * expectOffset);
        }

        float ratio = 1.0f;

        if (Math.abs(windowOffset) < 350) {
            ratio = 1.0f - Math.abs(windowOffset) / 350.0f;
            return (int) (ratio * expectOffset * factor);
        }

        return 0;
    }

    private void pullDrop(MotionEvent event) {
        float currentOffsetY = event.getRawY() - oldY;
        // An upward drag is ignored when the window is taller than the usable screen height.
        if (currentOffsetY < 0 && mPhoneHeight > 0
                && mWindow.getDecorView().getHeight() > mPhoneHeight) {
            // 窗口高于屏幕可用高度时不响应上拉
        } else {
            // Delta since lastY, not since the down point; lastY advances only in some branches
            // below, so small moves can add up across events.
            float moveDistance = event.getRawY() - lastY;
            mWindowSliding = true;
            if (currentOffsetY < -10) {
                mSlideUp = true;
            }

            WindowManager.LayoutParams params = mWindow.getAttributes();
            //线性增加阻尼
            int adjustedOffset = calculateOffset(moveDistance, currentOffsetY);
            // Raw Y grows downward while y of a bottom-gravity window grows upward, hence the sign
            // flip; the -3 above lifts the window by 3 px.
            adjustedOffset = adjustedOffset * (-1);
            //窗口仍高于原始位置
            if (params.y + adjustedOffset > orgY) {
                params.y = params.y + adjustedOffset;
            } else {
                if (mDropDownEnable) {
                    if (!mCloseOnSlideDown && (VDialogUtils.isUpperOriginOS4(mContext) || VDialogUtils.isUpperVos7(mContext))) {
                        params.y = params.y + adjustedOffset;
                    } else {
                        if (mSlideUp) {
                            params.y = (int) (params.y - moveDistance);
                        } else {
                            // Below orgY the window follows the finger 1:1. Example: orgY 0 with
                            // the finger 80 px below its down point gives y = -80. After an upward
                            // slide the per-move delta is used instead.
                            params.y = (int) (orgY - currentOffsetY);
                        }
                    }
                    lastY = event.getRawY();

                    mWindow.setFlags(512, 512);
                } else {
                    // Drags that start too soon after showing can't take the window below its
                    // position at the down event.
                    params.y = orgY;
                }
            }
            mWindow.setAttributes(params);
            if (adjustedOffset != 0) {
                // lastY moves on only for downward moves or upward moves over 3.5 px, so slower
                // upward jitter keeps adding to the next delta.
                if ((moveDistance < -3.5f) || (moveDistance > 0)) {
                    lastY = event.getRawY();
                }
            }
        }
    }

    /**
     * Chooses dismissal only when the window sits more than 200 px below originY, the touch is in
     * bounds, and slide-down, touch-outside and cancelable are all enabled. Example: originY 0 and
     * y -250 qualifies. Any other moved position springs back, and an unmoved window is left as
     * is.
     */
    private void onBackDownAnimator(MotionEvent event) {
        int windowFrom = mWindow.getAttributes().y;

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VDialog/VDialogSlideHelper", "onBackDownAnimator windowFrom: " + windowFrom + " windowTo:" + originY);
        }

        if (windowFrom == originY) {
            return;
        }

        if (windowFrom - originY < -200) {
            if (!isOutOfBounds(mContext, event) && mCloseOnSlideDown && mCloseOnTouchOutside && mCancelable) {
                dismissAnimator(windowFrom);
                return;
            }
        }
        springBackAnimation(windowFrom, originY);
    }

    /**
     * Flick speeds of 150 px/s or less count as zero. Faster flicks lower stiffness and damping:
     * at the 1500 px/s cap, stiffness is 300 − 0.1 × 50 = 295 and damping is 0.95 − 0.1 × 0.15 =
     * 0.935.
     */
    private void dismissAnimator(int windowFrom) {
        mVelocityY = 0;
        if (mVelocityTracker != null) {
            mVelocityY = (int) Math.abs(mVelocityTracker.getYVelocity());
        }
        if (mVelocityY <= 150) {
            mVelocityY = 0;
        }

        float stiffness = 300f - (Math.abs(mVelocityY) * 1f / 15000f) * 50f;
        float dampning = 0.95f - (Math.abs(mVelocityY) * 1f / 15000f) * 0.15f;
        if (stiffness < 160 && dampning < 0.5) {
            stiffness = 163f;
            dampning = 0.54f;
        }

        float winFrom = mWindow.getAttributes().dimAmount;
        // The target is the window's height plus 400 px below the zero position, so the window
        // ends fully off the bottom.
        int windowTo = (-1) * (mWindow.getDecorView().getHeight() + 400);

        final DynamicAnimation.OnAnimationUpdateListener onAnimationUpdateListener = new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                // Dim fades in proportion to the distance covered. Example: from -250 to -1400,
                // value -825 has covered 575 of 1150 px, leaving half the starting dim.
                float winDim = winFrom - (winFrom - 0f) * ((float) windowFrom - value) / (float) (windowFrom - windowTo);
                if (mLayoutParams != null) {
                    mLayoutParams.y = (int) value;
                    mLayoutParams.dimAmount = winDim;
                    mWindow.setAttributes(mLayoutParams);
                }
            }
        };

        SpringAnimation springAnim = new SpringAnimation(new androidx.dynamicanimation.animation.FloatValueHolder(windowTo));
        springAnim.setStartValue(windowFrom);
        SpringForce springForce = new SpringForce(windowTo);

        springForce.setDampingRatio(dampning);
        springForce.setStiffness(stiffness);

        springAnim.setSpring(springForce);
        // Negative so the flick speed pushes toward lower y, the direction of the target.
        springAnim.setStartVelocity(-mVelocityY);
        springAnim.addUpdateListener(onAnimationUpdateListener);
        springAnim.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // Cancels the dialog when the spring ends, even if it was canceled. If
                // mResetWindow is set, it then restores the resting y and dim so the window
                // reappears in place when shown again.
                mDialogInterface.cancel();
                if (mLayoutParams != null) {
                    if (mResetWindow) {
                        mLayoutParams.y = originY;
                        mLayoutParams.dimAmount = originDim;
                        mWindow.setAttributes(mLayoutParams);
                    }
                }
            }
        });
        springAnim.start();
    }

    /**
     * Writes happen only while attached. The end listener sets the exact target, because per-frame
     * values are truncated to int.
     */
    private void springBackAnimation(float windowFrom, float windowTo) {
        VAnimation.clean(mSpringBackHolder);
        mSpringBackHolder.setValue(windowFrom);
        VAnimation.springAt(mSpringBackHolder).animWithDuration(null, windowTo, sDebugSpringBackDuration, sDebugSpringBackBounce).setStartVelocity(null, 0, false).setMinimumVisibleChange(null, 0.001f)
                .addUpdateListener(null, (animation, value, velocity) -> {
                    if (mLayoutParams != null && mAttachedWindow) {
                        mLayoutParams.y = (int) value;
                        mWindow.setAttributes(mLayoutParams);
                    }
                }).addEndListener(null, (animation, canceled, value, velocity) -> {
                    if (mLayoutParams != null && mAttachedWindow) {
                        mLayoutParams.y = (int) windowTo;
                        mWindow.setAttributes(mLayoutParams);
                    }
                }).start();
    }

    public void setCancelOnSlideDown(boolean cancelOnSlideDown) {
        mCloseOnSlideDown = cancelOnSlideDown;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        mCloseOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * Sliding needs bottom gravity, no visible input method and no special window mode; with no
     * window or context it is off.
     */
    private boolean isSupportWindowSlide() {
        if (mWindow != null && mContext != null) {
            if (mWindow.getAttributes().gravity != Gravity.BOTTOM) {
                return false;
            }
            WindowInsets windowInsets = mWindow.getDecorView().getRootWindowInsets();
            if (windowInsets != null){
                if(mWindow.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.ime())){
                    return false;
                }
            }
            return !isSpecialType();
        }
        return false;
    }

    /**
     * Applies only when the configuration text contains "multi-window" and the layout is not
     * split. Then the gesture setting value (1 if unset or unreadable) or the system version
     * checks decide.
     */
    private boolean isSpecialType() {
        boolean isSmall = mContext.getResources().getConfiguration().toString().contains("multi-window");
        int intValue = 1;
        try {
            intValue = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_gesture_on", 1);
        } catch (Exception e) {
            VLogUtils.e("VDialog/VDialogSlideHelper", "error = " + e.toString());
        }
        //分屏大屏
        if (isSmall && !VDialogUtils.isSplitLayout(mContext)) {
            return intValue == 0 || VDialogUtils.isUpperOriginOs5(mContext) || VDialogUtils.isUpperVos7(mContext);
        } else {
            return false;
        }
    }

    /**
     * Clears the flag on up or cancel but returns the old value, so the last event of a drag still
     * reports true.
     */
    public boolean isWindowSliding(MotionEvent event) {
        boolean windowSliding = mWindowSliding;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mWindowSliding = false;
        }
        return windowSliding;
    }

    public void resetWindowPosition() {
        if (null != mWindow && mLayoutParams != null) {
            int winY = mWindow.getAttributes().y;
            if (winY != originY) {
                mLayoutParams.y = originY;
                mWindow.setAttributes(mLayoutParams);
            }
        }
    }

    /**
     * Besides recapturing the resting state, restarts the show clock behind the 600, 550 and 850
     * ms grace periods.
     */
    public void refreshWindowParams() {
        if (mWindow != null) {
            mLayoutParams = mWindow.getAttributes();
            originY = mLayoutParams.y;
            originDim = mLayoutParams.dimAmount;
        }
        mShowTime = System.currentTimeMillis();
    }

    public void onAttachedToWindow() {
        mAttachedWindow = true;
    }

    /**
     * Stops the spring-back so it can't write to a detached window.
     */
    public void onDetachedFromWindow() {
        mAttachedWindow = false;
        VAnimation.clean(mSpringBackHolder);
    }

    public void updateCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    private boolean isDownEventInDialog(MotionEvent event) {
        return mContext != null && mWindow != null && event.getAction() == MotionEvent.ACTION_DOWN && !isOutOfBounds(mContext, event);
    }

    /**
     * Uses coordinates relative to the decor view, widened by the window touch slop. For the first
     * 550 ms after showing, every touch counts as inside.
     */
    public boolean isOutOfBounds(Context context, MotionEvent event) {
        if (System.currentTimeMillis() - mShowTime < 550) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = mWindow.getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Same test against the view's rectangle inside the window rather than the whole decor view.
     */
    public boolean isOutOfBounds(Context context, MotionEvent event, View view) {
        if (System.currentTimeMillis() - mShowTime < 550) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        view.getLocationInWindow(location);
        return (x < location[0] - slop) || (y < location[1] - slop)
                || (x > (location[0] + view.getWidth() + slop))
                || (y > (location[1] + view.getHeight() + slop));
    }

    /**
     * Inclusive inverse of the view test above, but its grace period is 850 ms and returns false.
     * Early on, both checks therefore report false.
     */
    public boolean isInBounds(Context context, MotionEvent event, View view) {
        if (System.currentTimeMillis() - mShowTime < 850) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        view.getLocationInWindow(location);
        return (x >= location[0] - slop) && (y >= location[1] - slop)
                && (x <= (location[0] + view.getWidth() + slop))
                && (y <= (location[1] + view.getHeight() + slop));
    }

    /**
     * Keeps 50 dp of the display height back from the limit pullDrop uses to block upward drags.
     */
    public void initPhoneHeight() {
        if (mContext == null) {
            return;
        }
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        mPhoneHeight = metrics.heightPixels - VPixelUtils.dp2Px(50f);
    }
}
