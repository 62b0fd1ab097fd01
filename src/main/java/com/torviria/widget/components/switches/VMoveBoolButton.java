/*
 * Draws and drives an on/off switch whose look follows one value, mThumbFraction: onDraw blends
 * the track and thumb colours by it and places the thumb along the track from it. A click goes
 * through performClick to toggle and setChecked, which animates the thumb if the view is attached
 * and laid out and moves it straight to its end otherwise, then calls the listener. A drag in
 * onTouchEvent sets the fraction directly and settles it on release. The loading ring has its own
 * repeating animator, which is stopped on detach and restarted on attach. The ISystemColorRom14
 * callbacks replace the on colour of the track and ring.
 */
package com.torviria.widget.components.switches;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.Switch;

import androidx.core.graphics.ColorUtils;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.R;

/**
 * The on/off switch: a rounded track with a round thumb. A tap toggles it; a drag moves the thumb,
 * and letting go past the middle of the track sets the side it was let go on. While loading, it
 * turns a ring on the thumb and ignores taps and drags.
 */
public class VMoveBoolButton extends View implements Checkable, VThemeIconUtils.ISystemColorRom14 {
    /**
     * Milliseconds for a move along the whole track; shorter moves get a proportional share.
     */
    private static final int MOVE_DURATION = 250;
    /**
     * Milliseconds for one full turn of the loading ring.
     */
    private static final int LOADING_DURATION = 1000;

    /**
     * Called when the switch's checked state changes.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton button, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    private final int mTrackWidth;
    private final int mTrackHeight;
    private final int mPaddingHorizontal;
    private final int mPaddingVertical;
    /**
     * Distance the finger must move before a press turns into a drag.
     */
    private final int mTouchSlop;

    /**
     * On colour used when no system colour is applied.
     */
    private final int mDefaultOnColor;
    private int mTrackOffColor;
    private int mTrackOnColor;
    private int mThumbOffColor;
    private int mThumbOnColor;
    private int mRingColor;

    private boolean mChecked;
    /** Thumb position, 0 at the off end and 1 at the on end. */
    private float mThumbFraction;
    /**
     * The thumb animation in progress, or null; cancelMove clears it so a new move never competes
     * with an old one.
     */
    private ValueAnimator mMoveAnimator;
    private ValueAnimator mLoadingAnimator;
    /**
     * Start angle of the loading arc in degrees, from 0 to 360, set by mLoadingAnimator.
     */
    private float mLoadingAngle;
    private boolean mLoading;

    private boolean mTouchIntercept;
    private boolean mFollowSystemColor;
    /**
     * Finger x and thumb fraction where the drag started; the thumb moves by the finger's distance
     * from mDownX, added to mDownFraction.
     */
    private float mDownX;
    private float mDownFraction;
    private boolean mDragging;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public VMoveBoolButton(Context context) {
        super(context);
        mTrackWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcomponents_vmoveboolbutton_bg_width_rom15_0);
        mTrackHeight = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcomponents_vmoveboolbutton_bg_height_rom15_0);
        mPaddingHorizontal = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcomponents_vmoveboolbutton_padding_left_rom15_0_hot_zoon);
        mPaddingVertical = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcomponents_vmoveboolbutton_padding_top_rom15_0_hot_zoon);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrackOffColor = VResUtils.getColor(context, R.color.torviria_vmoveboolbutton_bg_begin_color_rom13_5);
        mDefaultOnColor = VResUtils.getColor(context, R.color.torviria_vmoveboolbutton_bg_end_color_rom13_5);
        mTrackOnColor = mDefaultOnColor;
        mThumbOffColor = VResUtils.getColor(context, R.color.torviria_vmoveboolbutton_thumb_begin_color_rom13_5);
        mThumbOnColor = VResUtils.getColor(context, R.color.torviria_vmoveboolbutton_thumb_end_color_rom13_5);
        mRingColor = VResUtils.getColor(context, R.color.torviria_vmoveboolbutton_ring_end_color_rom13_5);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the track plus padding on each side, which makes a larger touch area, within
        // what the parent allows.
        setMeasuredDimension(resolveSize(mTrackWidth + mPaddingHorizontal * 2, widthMeasureSpec),
                resolveSize(mTrackHeight + mPaddingVertical * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the track in whatever size the view was given.
        float left = (getWidth() - mTrackWidth) / 2f;
        float top = (getHeight() - mTrackHeight) / 2f;
        mTrackRect.set(left, top, left + mTrackWidth, top + mTrackHeight);
        float radius = mTrackHeight / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        // The track colour goes from the off colour at fraction 0 to the on colour at 1; at 0.5 it
        // is an even mix.
        mPaint.setColor(ColorUtils.blendARGB(mTrackOffColor, mTrackOnColor, mThumbFraction));
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // The thumb radius is three eighths of the track height, which leaves one eighth of the
        // height between the thumb and the track edge.
        float thumbRadius = radius - mTrackHeight / 8f;
        // The thumb centre runs from one radius inside the left end to one radius inside the right
        // end. With a track 40 wide and 20 tall it travels 20 pixels, so fraction 0.5 puts it 10
        // pixels past its leftmost position.
        float cx = left + radius + (mTrackWidth - 2 * radius) * getLayoutFraction();
        float cy = top + radius;
        mPaint.setColor(ColorUtils.blendARGB(mThumbOffColor, mThumbOnColor, mThumbFraction));
        canvas.drawCircle(cx, cy, thumbRadius, mPaint);
        if (mLoading) {
            float ringRadius = thumbRadius / 2f;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(thumbRadius / 4f);
            mPaint.setColor(mRingColor);
            // A 270-degree arc leaves a gap, and the turning gap is what shows the rotation.
            canvas.drawArc(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius, mLoadingAngle, 270f, false, mPaint);
        }
    }

    /** The thumb's fraction along the track as drawn: mirrored in right-to-left layouts. */
    private float getLayoutFraction() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 1f - mThumbFraction : mThumbFraction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled or loading, touches get only View's default handling, so the thumb cannot
        // be dragged.
        if (!isEnabled() || mLoading) {
            return super.onTouchEvent(event);
        }
        // Pixels of finger travel that move the thumb from one end to the other, the same distance
        // the thumb centre covers in onDraw; it is at least 1 so the division below never divides
        // by zero.
        float travel = Math.max(1, mTrackWidth - mTrackHeight);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownFraction = mThumbFraction;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    // The thumb follows the finger from here on, without jumping by the slop.
                    mDragging = true;
                    mDownX = event.getX();
                    dx = 0;
                    cancelMove();
                    mDownFraction = mThumbFraction;
                    // Clears the pressed state, since a drag is not a press.
                    setPressed(false);
                    ViewParent parent = getParent();
                    if (mTouchIntercept && parent != null) {
                        // With touch intercept on, parents such as a scrolling list cannot take
                        // over the rest of the gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                        // In right-to-left layouts the fraction grows towards the left, so a move
                        // to the right lowers it.
                        dx = -dx;
                    }
                    // Example: with a travel of 20 and a drag that starts at fraction 0, a finger
                    // 15 pixels to the right gives 0.75; the result is clamped to 0..1.
                    setThumbFraction(Math.max(0f, Math.min(1f, mDownFraction + dx / travel)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // On release the side the thumb is on decides; a cancelled drag keeps the
                    // state it had.
                    boolean checked = event.getActionMasked() == MotionEvent.ACTION_UP ? mThumbFraction > 0.5f : mChecked;
                    if (checked != mChecked) {
                        setChecked(checked);
                    } else {
                        // The state has not changed, so the thumb slides back to its end.
                        animateThumbTo(mChecked ? 1f : 0f);
                    }
                    // Consumes the release so View does not also treat the drag as a click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // While loading, a click still reaches the click listeners through super but does not
        // change the state.
        if (!mLoading) {
            toggle();
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the state the switch already has does nothing, so the listener is not called
        // again.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        // Without a window or a layout no animation would be seen, so the thumb is placed straight
        // at its end.
        if (isAttachedToWindow() && isLaidOut()) {
            animateThumbTo(checked ? 1f : 0f);
        } else {
            cancelMove();
            setThumbFraction(checked ? 1f : 0f);
        }
        refreshDrawableState();
        if (mOnCheckedChangeListener != null) {
            // The listener runs after the state is stored, so isChecked already returns the new
            // value inside it.
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * With true, a drag of the thumb keeps the parents from taking over the touch stream.
     */
    public void setTouchIntercept(boolean touchIntercept) {
        mTouchIntercept = touchIntercept;
    }

    /**
     * Shows or hides the turning loading ring; while it shows, the switch ignores taps and drags.
     */
    public void setLoadingStatus(boolean loading) {
        if (mLoading == loading) {
            return;
        }
        mLoading = loading;
        if (loading) {
            if (mLoadingAnimator == null) {
                // The animator is built once and kept; later calls restart the same one.
                mLoadingAnimator = ValueAnimator.ofFloat(0f, 360f);
                mLoadingAnimator.setDuration(LOADING_DURATION);
                mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // A null interpolator makes the sweep linear, so the ring turns at an even speed.
                mLoadingAnimator.setInterpolator(null);
                mLoadingAnimator.addUpdateListener(animation -> {
                    mLoadingAngle = (float) animation.getAnimatedValue();
                    invalidate();
                });
            }
            mLoadingAnimator.start();
        } else if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }
        invalidate();
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * With true, the on colour follows the system (theme) colour where the system offers one.
     */
    public void enableFollowSystemColor(boolean follow) {
        mFollowSystemColor = follow;
        VThemeIconUtils.setSystemColorOS4(getContext(), mFollowSystemColor, this);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        setOnColor(colors[2]);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        setOnColor(colors[1]);
    }

    @Override
    public void setSystemColorRom13AndLess(float roundSaturation) {
        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        // A system primary colour of 0 is treated as none, and the default on colour is used
        // instead.
        setOnColor(systemPrimaryColor != 0 ? systemPrimaryColor : mDefaultOnColor);
    }

    @Override
    public void setViewDefaultColor() {
        setOnColor(mDefaultOnColor);
    }

    private void setOnColor(int color) {
        mTrackOnColor = color;
        // The loading ring uses the same on colour as the track.
        mRingColor = color;
        invalidate();
    }

    private void setThumbFraction(float fraction) {
        mThumbFraction = fraction;
        invalidate();
    }

    private void animateThumbTo(float target) {
        cancelMove();
        mMoveAnimator = ValueAnimator.ofFloat(mThumbFraction, target);
        // The duration scales with the distance left: a move from 0.5 to 1 takes 125 ms, and a
        // move along the whole track takes 250 ms.
        mMoveAnimator.setDuration((long) (MOVE_DURATION * Math.abs(target - mThumbFraction)));
        mMoveAnimator.addUpdateListener(animation -> setThumbFraction((float) animation.getAnimatedValue()));
        mMoveAnimator.start();
    }

    private void cancelMove() {
        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
            mMoveAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelMove();
        // Puts the thumb at the end for the current state, since the cancelled move would
        // otherwise leave it partway.
        setThumbFraction(mChecked ? 1f : 0f);
        if (mLoadingAnimator != null) {
            // Only the animation is cancelled; mLoading stays set so onAttachedToWindow can
            // restart the ring.
            mLoadingAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoading && mLoadingAnimator != null) {
            mLoadingAnimator.start();
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reports itself as a platform Switch, so accessibility services announce it as a switch
        // with its checked state.
        info.setClassName(Switch.class.getName());
        info.setCheckable(true);
        info.setChecked(mChecked);
    }
}
