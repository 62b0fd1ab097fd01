/*
 * Builds the dialog's panel as a vertical LinearLayout whose background drawable and clipping
 * outline share one corner radius, mRadius, read from VDialogUtils for the current
 * mMaxFilletLevel. updateFillet reads that radius again at construction, in setMaxFilletLevel and
 * on each configuration change, and updates the drawable and outline only when the value differs.
 * After a configuration change the layout calls OnFilletChangeListener if the radius changed, and
 * SplitChangeCallback if the split-layout state flipped. onMeasure keeps the height within
 * getMaxHeight.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/**
 * The dialog's background panel: a vertical layout clipped to the dialog's corner radius, with
 * the dialog's background colour, whose height is capped by {@link #getMaxHeight()}. It reports
 * corner-radius changes and split-screen changes that follow a configuration change.
 */
public class VCustomRoundRectLayout extends LinearLayout {
    /**
     * Default corner level used until setMaxFilletLevel is called.
     */
    private int mMaxFilletLevel = 3;
    private int mRadius;
    private boolean mHasInputView;
    private int mDialogType;
    private boolean mFullScreenStyle = true;
    private boolean mBlurEnable = true;
    /**
     * The last split-layout state seen; each configuration change is compared with it so the
     * callback fires only when the state flips.
     */
    private boolean mIsSplit;
    private final GradientDrawable mBackground = new GradientDrawable();
    private OnFilletChangeListener mOnFilletChangeListener;
    private SplitChangeCallback mSplitChangeCallback;

    public interface OnFilletChangeListener {
        void onFilletChanged();
    }

    public abstract static class SplitChangeCallback {
        abstract void onSplitChange(boolean isSplit);
    }

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mIsSplit = VDialogUtils.isSplitLayout(context);
        mBackground.setColor(context.getResources().getColor(R.color.torviria_dialog_background_color));
        setBackground(mBackground);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline uses the current mRadius, so the clipping matches the background's
                // corners; invalidateOutline in updateFillet makes the outline be read again.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(true);
        updateFillet();
    }

    /**
     * The corner level the dialog allows; the radius is re-read for it.
     */
    public void setMaxFilletLevel(int level) {
        mMaxFilletLevel = level;
        updateFillet();
    }

    public int getRadius() {
        return mRadius;
    }

    private boolean updateFillet() {
        int radius = VDialogUtils.getDialogCornerRadius(getContext(), mMaxFilletLevel);
        // Returns false when the radius is unchanged, so onConfigurationChanged does not notify
        // the listener without reason.
        if (radius == mRadius) {
            return false;
        }
        mRadius = radius;
        mBackground.setCornerRadius(radius);
        invalidateOutline();
        return true;
    }

    public void setHasInputView(boolean hasInputView) {
        mHasInputView = hasInputView;
    }

    public void setDialogType(int dialogType) {
        mDialogType = dialogType;
    }

    public void setFullScreenStyle(boolean fullScreenStyle) {
        mFullScreenStyle = fullScreenStyle;
    }

    public void setBlurEnable(boolean blurEnable) {
        mBlurEnable = blurEnable;
    }

    public void setOnFilletChangeListener(OnFilletChangeListener listener) {
        mOnFilletChangeListener = listener;
    }

    public void setSplitChangedCallback(SplitChangeCallback callback) {
        mSplitChangeCallback = callback;
    }

    /**
     * Nine tenths of the screen height the panel is shown on.
     */
    public int getMaxHeight() {
        // Example: a display 2400 pixels tall gives 2160; integer division rounds down.
        return getResources().getDisplayMetrics().heightPixels * 9 / 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getMaxHeight();
        // An unbounded height, or a bound above the cap, becomes at most the cap; a tighter bound
        // from the parent is kept as it is.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // updateFillet runs on every configuration change, but the listener is called only when
        // the radius is new.
        if (updateFillet() && mOnFilletChangeListener != null) {
            mOnFilletChangeListener.onFilletChanged();
        }
        boolean split = VDialogUtils.isSplitLayout(getContext());
        if (split != mIsSplit) {
            mIsSplit = split;
            if (mSplitChangeCallback != null) {
                mSplitChangeCallback.onSplitChange(split);
            }
        }
    }
}
