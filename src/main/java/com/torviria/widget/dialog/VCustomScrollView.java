/*
 * A ScrollView whose scrolling can be switched off. After each layout it checks whether its first
 * child is taller than the space left inside the vertical padding, and it tells the listener
 * whenever that answer changes. Touch interception and touch handling reach ScrollView only while
 * that check holds. So a view whose content fits, or whose scroll support is off, ignores drags.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view for the dialog's title/content area and button area. Scrolling can be switched
 * off; the listener hears when the content starts or stops overflowing the view.
 */
public class VCustomScrollView extends ScrollView {
    private boolean mSupportScrollable = true;
    /**
     * Null until the first layout, so the first layout always reports to the listener, even when
     * the content is not scrollable.
     */
    private Boolean mScrollable;
    private OnScrollableChangeListener mOnScrollableChangeListener;

    public interface OnScrollableChangeListener {
        /**
         * @param scrollable   whether the content is taller than the view
         * @param bottomHeight the content's full height
         */
        void onScrollableChanged(boolean scrollable, int bottomHeight);
    }

    public VCustomScrollView(Context context) {
        this(context, null);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * The new value is used by the next touch. The listener only hears of it at the next layout,
     * because the change is detected only in onLayout.
     */
    public void setSupportScrollable(boolean supportScrollable) {
        mSupportScrollable = supportScrollable;
    }

    public void setScrollerPaddingTopBottom(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public void setOnScrollableChangeListener(OnScrollableChangeListener listener) {
        mOnScrollableChangeListener = listener;
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public boolean isScrollable() {
        // For example, with top and bottom padding of 16 and a view height of 400, the room is
        // 368. A child 370 tall makes the view scrollable, and a child 368 tall does not.
        return mSupportScrollable && getChildCount() > 0
                && getChildAt(0).getHeight() > getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean scrollable = isScrollable();
        if (mScrollable == null || mScrollable != scrollable) {
            mScrollable = scrollable;
            if (mOnScrollableChangeListener != null) {
                // ScrollView computes the range from its child's extent, so the listener gets the
                // content height rather than the view height.
                mOnScrollableChangeListener.onScrollableChanged(scrollable, getVerticalScrollRange());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // Returning false whenever the view is not scrollable leaves every touch with the child
        // views.
        return isScrollable() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        return isScrollable() && super.onTouchEvent(ev);
    }
}
