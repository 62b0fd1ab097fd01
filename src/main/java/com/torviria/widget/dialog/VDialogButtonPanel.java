/*
 * Lays out a dialog's row of VButton children and switches this LinearLayout between a horizontal
 * row and a vertical stack when the labels do not fit or there are three buttons. The orientation
 * itself is the stacked flag. unstackedParamsMap keeps each button's horizontal margins, weight,
 * gravity and padding, taken the first time it is stacked, so that un-stacking can put them back.
 * Under the domestic style, onMeasure skips stacking and instead sets each button's minimum width
 * from the measured width, the display size and the window size. setForceStacking pins the stack,
 * and onConfigurationChanged re-reads the divider and the split-layout state.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.button.VButton;

import java.util.HashMap;
import java.util.Map;

public class VDialogButtonPanel extends LinearLayout {
    private final WindowManager mWindowManager;
    /**
     * Starts at -1 so the first measured width, which is at least 0, always counts as wider and
     * un-stacks a stacked panel.
     */
    private int mLastWidthSize = -1;
    private int mMinimumHeight = 0;
    /**
     * Resource id of the divider height read from the VDialog styleable; 0 means the panel has no
     * divider.
     */
    private int dividerHeightResId = 0;
    /**
     * Drawable reused by refreshDividerDrawable; stacking installs a separate one of its own.
     */
    private GradientDrawable dividerDrawable = null;
    /**
     * Filled by win12ButtonSizeAdjust; if reading the display throws, this and windowSizePoint
     * keep their earlier values, which are zero at first.
     */
    private final Point screenSizePoint = new Point();
    private final Point windowSizePoint = new Point();
    /**
     * Only setForceStacking sets this and nothing here clears it, so once set the panel stays
     * stacked.
     */
    private boolean mForceStacking;
    /**
     * Keys are child indexes and values are SaveData; an entry is written only the first time that
     * index is stacked.
     */
    private final Map unstackedParamsMap;
    /**
     * Never attached to the window; it is measured only to count the lines a button label would
     * wrap to.
     */
    private TextView measureTextView;
    /**
     * Defaults to true; it takes part in the 500dp check in win12ButtonSizeAdjust.
     */
    private boolean mFullScreenStyle = true;
    boolean mIsSplitLayout = false;
    /**
     * Compared against 2000 in win12ButtonSizeAdjust; setting it does not request a new layout.
     */
    private int mDialogType = 0;
    /**
     * Read once per instance.
     */
    private final boolean isPad = VDeviceUtils.isPad();

    /**
     * Snapshot of one button's horizontal-layout values, taken just before stacking sets them to
     * zero.
     */
    static class SaveData {
        private int mGravity;
        private float mWeight;
        private int mMarginStart;
        private int mMarginEnd;
        private int mPaddingStart;
        private int mPaddingEnd;

        public SaveData() {
        }

        public void setGravity(int gravity) {
            mGravity = gravity;
        }

        public void setWeight(float weight) {
            mWeight = weight;
        }

        public void setMarginStart(int marginStart) {
            mMarginStart = marginStart;
        }

        public void setMarginEnd(int marginEnd) {
            mMarginEnd = marginEnd;
        }

        public void setPaddingStart(int paddingStart) {
            mPaddingStart = paddingStart;
        }

        public void setPaddingEnd(int paddingEnd) {
            mPaddingEnd = paddingEnd;
        }

        public int getGravity() {
            return mGravity;
        }

        public float getWeight() {
            return mWeight;
        }

        public int getMarginStart() {
            return mMarginStart;
        }

        public int getMarginEnd() {
            return mMarginEnd;
        }

        public int getPaddingStart() {
            return mPaddingStart;
        }

        public int getPaddingEnd() {
            return mPaddingEnd;
        }
    }

    public VDialogButtonPanel(Context context) {
        this(context, (AttributeSet) null);
    }

    public VDialogButtonPanel(Context context, AttributeSet attrset) {
        this(context, attrset, 0);
    }

    /**
     * The divider resource id and dividerDrawable must both be set before refreshDividerDrawable
     * runs on the last line.
     */
    public VDialogButtonPanel(Context context, AttributeSet attrset, int i) {
        super(context, attrset, i);
        // Read once here and then only rechecked from onConfigurationChanged.
        mIsSplitLayout = VDialogUtils.isSplitLayout(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        TypedArray ta = context.obtainStyledAttributes(attrset, R.styleable.VDialog);
        dividerHeightResId = ta.getResourceId(R.styleable.VDialog_dialogButtonPanelDivider, 0);
        ta.recycle();

        dividerDrawable = new GradientDrawable();

        measureTextView = new TextView(context);
        measureTextView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        unstackedParamsMap = new HashMap();

        refreshDividerDrawable();
    }

    public void setDialogType(int dialogType) {
        mDialogType = dialogType;
    }

    /**
     * Only the first call does anything. A horizontal panel is stacked at once with its current
     * width, which is 0 before the first layout, and requestLayout lets onMeasure apply the real
     * width.
     */
    public void setForceStacking() {
        if (!mForceStacking) {
            mForceStacking = true;

            if (getOrientation() == HORIZONTAL) {
                setStackedInner(true, getWidth());
            }

            requestLayout();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The domestic style measures normally and only adjusts minimum widths; none of the
        // stacking logic below runs.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            win12ButtonSizeAdjust(widthMeasureSpec);
        } else {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

            // A wider measure un-stacks so the row gets another try. For example, stacked at 600
            // and then measured at 800 un-stacks, while 500 stays stacked. A forced panel skips
            // this and stops tracking the width.
            if (!mForceStacking) {
                if (widthSize > mLastWidthSize) {
                    if (isStacked()) {
                        setStackedInner(false, widthSize);
                    }
                }

                mLastWidthSize = widthSize;
            }

            int firstWidthMeasureSpec = widthMeasureSpec;
            boolean remeasure = false;
            // An exact width becomes AT_MOST so LinearLayout can report that the buttons did not
            // fit; the exact spec is measured again further down.
            if (!isStacked() &&
                    View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
                firstWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST);
                remeasure = true;
            }

            super.onMeasure(firstWidthMeasureSpec, heightMeasureSpec);

            if (!isStacked()) {
                // Keeps only the state bits, so the check below asks whether the AT_MOST measure
                // came back too small.
                int measuredWidth = getMeasuredWidthAndState() & View.MEASURED_STATE_MASK;
                boolean needsStack = false;

                int buttonCount = 0;
                boolean isNeedCheckFosTwoLineWidth = false;
                // For each visible VButton, the label's text and pixel size are copied into
                // measureTextView and wrapped inside half the panel width, less that button's
                // horizontal padding and the gutter.
                for (int i = 0; i < getChildCount(); ++i) {
                    final View c = getChildAt(i);
                    if (c instanceof VButton && c.getVisibility() == VISIBLE) {
                        measureTextView.setText(((VButton) c).getButtonTextView().getText());
                        measureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((VButton) c).getButtonTextView().getTextSize());
                        // Example: width 800, padding 20 on each side and gutter 16 give 800/2 -
                        // 40 - 16 = 344.
                        int maxButtonWidth = widthSize / 2 - c.getPaddingEnd() - c.getPaddingStart() - VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_gutter_fos15);
                        measureTextView.measure(View.MeasureSpec.makeMeasureSpec(maxButtonWidth, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));

                        // More than 2 lines means three or more, and more than 1 means two or
                        // more. The flag ORs over all buttons: any label with three lines, or a
                        // two-line label when the half width is below the two-line minimum.
                        boolean isBeyondThreeLine = measureTextView.getLineCount() > 2;
                        boolean isBeyondTwoLine = measureTextView.getLineCount() > 1;
                        boolean isBeyondFosTwoScreen = maxButtonWidth < VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_two_line_min_width_fos15);
                        isNeedCheckFosTwoLineWidth |= isBeyondThreeLine || (isBeyondTwoLine && isBeyondFosTwoScreen);

                        ++buttonCount;
                    }
                }
                boolean willStack;
                // In vos6, two buttons stack only when a label failed the line check, while three
                // buttons or forcing always stack. Elsewhere a too-small state replaces the line
                // check.
                if (VDialogUtils.isVos6(getContext())) {
                    willStack = (buttonCount == 2 && isNeedCheckFosTwoLineWidth) || buttonCount == 3 || mForceStacking;
                } else {
                    needsStack = measuredWidth == View.MEASURED_STATE_TOO_SMALL ||
                            buttonCount == 3 || mForceStacking;
                    willStack = needsStack;
                }
                // Stacking changes the orientation, so the panel must be measured again.
                if (willStack) {
                    setStackedInner(true, widthSize);
                    remeasure = true;
                } else {
                    // For vos6 the row is centered and the spacer hidden; the divider shows again
                    // only for two buttons and is hidden for one.
                    View spacer = findViewById(R.id.spacer);
                    View divider = findViewById(R.id.divider);
                    if (VDialogUtils.isVos6(getContext())) {
                        if (spacer != null) {
                            setGravity(Gravity.CENTER_HORIZONTAL);
                            spacer.setVisibility(GONE);
                            if (buttonCount == 1) {
                                divider.setVisibility(GONE);
                            }
                        }
                        // Margins are zeroed on every visible button, and with two buttons the
                        // values saved under each index are put back.
                        for (int i = 0; i < getChildCount(); ++i) {
                            View c = getChildAt(i);
                            if (c instanceof VButton && c.getVisibility() == VISIBLE) {
                                LayoutParams cLP = (LayoutParams) c.getLayoutParams();
                                cLP.setMargins(0, 0, 0, 0);
                                if (buttonCount == 1) {
                                    cLP.setMarginStart(0);
                                    cLP.setMarginEnd(0);
                                } else if (buttonCount == 2 && unstackedParamsMap.containsKey(i)) {
                                    SaveData saveData = (SaveData) unstackedParamsMap.get(i);
                                    if (saveData != null) {
                                        cLP.setMarginStart(saveData.getMarginStart());
                                        cLP.setMarginEnd(saveData.getMarginEnd());
                                        cLP.weight = saveData.getWeight();
                                        cLP.gravity = saveData.getGravity();
                                        // drawType 1 buttons had their horizontal padding zeroed
                                        // by vos6 stacking, so the saved padding is restored here
                                        // too.
                                        if (((VButton) c).getDrawType() == 1) {
                                            ((VButton) c).setPaddingRelative(saveData.getPaddingStart(), ((VButton) c).getPaddingTop(), saveData.getPaddingEnd(), ((VButton) c).getPaddingBottom());
                                        }
                                    }
                                    divider.setVisibility(VISIBLE);
                                }
                                c.setLayoutParams(cLP);
                            }
                        }
                    } else if (divider != null) {
                        divider.setVisibility(GONE);
                    }
                }
            }

            // The second pass uses the caller's original spec, so an exact width is honoured.
            if (remeasure) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            // Minimum height is top padding plus the first visible child's height and vertical
            // margins. A stack adds the second visible child's top padding plus 16dp; a row adds
            // bottom padding instead. With no visible child it is 0.
            int measuredHeight = 0;
            int firstVisible = getNextVisibleChildIndex(0);
            if (firstVisible >= 0) {
                final View firstChild = getChildAt(firstVisible);
                LayoutParams firstLP = (LayoutParams) firstChild.getLayoutParams();

                // Example: paddingTop 24, child 40, no margins, density 3; a stack whose second
                // child has paddingTop 8 gives 24+40+8+48 = 120, and a row with paddingBottom 24
                // gives 88.
                measuredHeight = getPaddingTop() + firstChild.getMeasuredHeight() +
                        firstLP.topMargin + firstLP.bottomMargin;

                if (isStacked()) {
                    int secondVisible = getNextVisibleChildIndex(firstVisible + 1);
                    if (secondVisible >= 0) {
                        measuredHeight += getChildAt(secondVisible).getPaddingTop() +
                                (int) (getResources().getDisplayMetrics().density * 16);
                    }
                } else {
                    measuredHeight += getPaddingBottom();
                }
            }

            int desiredHeight = measuredHeight;

            // Compared first because setMinimumHeight requests another layout even when the value
            // is the same.
            if (getMinimumHeight() != desiredHeight) {
                setMinimumHeight(desiredHeight);
            }
        }
    }

    /**
     * Runs after super.onMeasure, so the layout params and minimum widths set here are used on the
     * next measure.
     */
    private void win12ButtonSizeAdjust(int widthMeasureSpec) {
        try {
            mWindowManager.getDefaultDisplay().getRealSize(screenSizePoint);
            mWindowManager.getDefaultDisplay().getSize(windowSizePoint);
        } catch (Exception e) {
            VLogUtils.e("VDialogButtonPanel", "exception in measure");
        }
        int screenWidth = screenSizePoint.x;
        int windowProWidth = windowSizePoint.x;
        // On these versions every VButton gets an equal share of the row: no margins, MATCH_PARENT
        // width and weight 1.
        if (VDialogUtils.isUpperOriginOs7(mContext) || VDialogUtils.isUpperVos8(mContext)) {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof VButton) {
                    LayoutParams mLayoutParams = (LayoutParams) childView.getLayoutParams();
                    mLayoutParams.setMarginEnd(0);
                    mLayoutParams.setMarginStart(0);
                    mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mLayoutParams.weight = 1;
                    mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    childView.setLayoutParams(mLayoutParams);
                    if (((VButton) childView).isAutoAdjustMultiLine()) {
                        ((VButton) childView).refreshAutoAdjustText();
                    }
                }
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof VButton) {
                    // Minimum width is interpolated between two panel widths. Example: MIN 300, M
                    // 400, button widths 100 and 140, panel width 350 gives 100 + 50/100*40 = 120.
                    // At or above M it uses the M width; below MIN it uses the base width.
                    if (VDialogUtils.is6oStyle(mContext)) {
                        if (!isPad && !VDialogUtils.isDomesticStyle(mContext)) {
                            int screenRome10 = View.MeasureSpec.getSize(widthMeasureSpec);
                            int screenRome10_M = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_width_m_vos);
                            int screenRome10_MIN = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_width_vos);
                            int minButtonWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_min_width_vos);
                            int minButtonWidth_M = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_min_width_m_vos);

                            if (screenRome10 >= screenRome10_M) {
                                ((VButton) childView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_min_width_m_vos));
                            } else if (screenRome10 >= screenRome10_MIN) {
                                ((VButton) childView).setMinWidth(minButtonWidth + (int) ((screenRome10 - screenRome10_MIN) * 1.0f / (screenRome10_M - screenRome10_MIN) * (minButtonWidth_M - minButtonWidth)));
                            } else {
                                ((VButton) childView).setMinWidth(minButtonWidth);
                            }
                        } else {
                            // Same interpolation as above, using the dimens without the vos
                            // suffix.
                            int screenRom12 = View.MeasureSpec.getSize(widthMeasureSpec);
                            int screenRome12_M = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_width_m);
                            int screenRome12_MIN = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_width);
                            int minButtonWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_min_width);
                            int minButtonWidth_M = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_min_width_m);

                            if (screenRom12 >= screenRome12_M) {
                                ((VButton) childView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_min_width_m));
                            } else if (screenRom12 >= screenRome12_MIN) {
                                ((VButton) childView).setMinWidth(minButtonWidth + (int) ((screenRom12 - screenRome12_MIN) * 1.0f / (screenRome12_M - screenRome12_MIN) * (minButtonWidth_M - minButtonWidth)));
                            } else {
                                ((VButton) childView).setMinWidth(minButtonWidth);
                            }
                        }
                    } else {
                        // Outside these phone and pad versions the minimum width is left unchanged
                        // here.
                        if ((!isPad && (VDialogUtils.isUpperOriginOs5(mContext) || VDialogUtils.isUpperVos7(mContext)))
                                || (isPad && VDialogUtils.isUpperOriginOs6(mContext))) {
                            // 分屏需要实时计算，判断当前是否处于分屏绘制区域，动态调整按钮最小宽度
                            if (windowProWidth <= VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_500dp)
                                    && (screenWidth <= VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_500dp) || mDialogType < 2000)
                                    && (!mFullScreenStyle || !mIsSplitLayout || screenWidth <= VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_500dp))) {
                                // Only pads on UpperOriginOs6 or later take the pad resource, and
                                // only when isDomestic is true.
                                if (!isPad || !VDialogUtils.isUpperOriginOs6(mContext)) {
                                    ((VButton) childView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, VDialogUtils.isDomestic() ? R.dimen.torviria_dialog_button_min_width : R.dimen.torviria_dialog_button_min_width_vos));
                                } else {
                                    ((VButton) childView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, !VDialogUtils.isDomestic() ? R.dimen.torviria_dialog_button_min_width_vos : R.dimen.torviria_dialog_button_min_width_pad_rom16_0));
                                }
                            } else {
                                ((VButton) childView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, VDialogUtils.isDomestic() ? R.dimen.torviria_dialog_button_min_width_m : R.dimen.torviria_dialog_button_min_width_m_vos));
                            }
                        }
                    }
                    // Applied last, so on the flip outside screen it overrides every width set
                    // above.
                    if (VDialogUtils.isFlipOutsideScreen(mContext)) {
                        ((VButton) childView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_button_min_width_flip));
                    }
                    // Labels are refitted after their minimum width may have changed.
                    if (((VButton) childView).isAutoAdjustMultiLine()) {
                        ((VButton) childView).refreshAutoAdjustText();
                    }
                }
            }
        }
    }

    /**
     * Returns the first VISIBLE index at or after index, or -1; INVISIBLE and GONE children are
     * both skipped.
     */
    private int getNextVisibleChildIndex(int index) {
        for (int i = index, N = getChildCount(); i < N; i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getMinimumHeight() {
        // The larger of the field and the framework's value, so a field of 0 never lowers what
        // setMinimumHeight stored.
        return Math.max(mMinimumHeight, super.getMinimumHeight());
    }

    /**
     * maxWidth becomes each stacked button's minimum width outside vos6; it is ignored when
     * un-stacking.
     */
    private void setStackedInner(boolean stacked, int maxWidth) {
        setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(stacked ? Gravity.CENTER : (Gravity.BOTTOM));
        if (stacked) {
            GradientDrawable dividerDrawable = new GradientDrawable();
            // Stacking replaces any divider from refreshDividerDrawable with a 1px-wide one of the
            // fos height.
            dividerDrawable.setSize(1, VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_divider_height_fos));
            setDividerDrawable(dividerDrawable);

            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (c instanceof VButton && c.getVisibility() == VISIBLE) {
                    final LayoutParams layoutParams = (LayoutParams) c.getLayoutParams();
                    // Saved only once per index, so stacking again cannot overwrite the horizontal
                    // values with the zeros set below.
                    if (!unstackedParamsMap.containsKey(i)) {
                        SaveData saveData = new SaveData();
                        saveData.setMarginEnd(layoutParams.getMarginEnd());
                        saveData.setMarginStart(layoutParams.getMarginStart());
                        saveData.setWeight(layoutParams.weight);
                        saveData.setGravity(layoutParams.gravity);
                        saveData.setPaddingStart(c.getPaddingStart());
                        saveData.setPaddingEnd(c.getPaddingEnd());
                        unstackedParamsMap.put(i, saveData);
                    }
                    layoutParams.setMarginEnd(0);
                    layoutParams.setMarginStart(0);
                    layoutParams.weight = 0;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    // Outside vos6 each stacked button is at least as wide as the panel; vos6 uses
                    // a fixed width and wraps its content.
                    if (!VDialogUtils.isVos6(getContext())) {
                        ((VButton) c).setMinWidth(maxWidth);
                    } else {
                        ((VButton) c).setMinWidth(VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_max_width_fos15));
                        if (((VButton) c).getDrawType() == 1) {
                            ((VButton) c).setPaddingRelative(0, ((VButton) c).getPaddingTop(), 0, ((VButton) c).getPaddingBottom());
                        }
                        layoutParams.width = LayoutParams.WRAP_CONTENT;
                    }
                    c.setLayoutParams(layoutParams);
                }
            }
        } else {
            // Un-stacking removes the divider entirely, including one from refreshDividerDrawable,
            // until the next configuration change.
            setDividerDrawable(null);
        }
        View spacer = findViewById(R.id.spacer);
        View divider = findViewById(R.id.divider);

        if (spacer != null) {
            // Only a horizontal non-vos6 row keeps the spacer's space, as INVISIBLE; every other
            // case makes it GONE.
            spacer.setVisibility(!stacked && !VDialogUtils.isVos6(getContext()) ? View.INVISIBLE : View.GONE);
        }

        if (divider != null) {
            divider.setVisibility(View.GONE);
        }

        // Each call reverses the child order. For example, [A,B,C] becomes [A,C,B] and then
        // [C,B,A], so index keys in unstackedParamsMap refer to positions rather than to
        // particular buttons.
        for (int i = getChildCount() - 2; i >= 0; --i) {
            bringChildToFront(getChildAt(i));
        }
        // Outside vos6, un-stacked buttons get back the values saved when they were stacked and
        // lose the panel-wide minimum width.
        if (!stacked && !VDialogUtils.isVos6(getContext())) {
            // setMinWidth(0) clears the panel-wide width that stacking set.
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                SaveData saveData = (SaveData) unstackedParamsMap.get(i);
                if (c instanceof VButton && saveData != null) {
                    final LayoutParams layoutParams = (LayoutParams) c.getLayoutParams();
                    layoutParams.setMarginStart(saveData.getMarginStart());
                    layoutParams.setMarginEnd(saveData.getMarginEnd());
                    layoutParams.weight = saveData.getWeight();
                    layoutParams.gravity = saveData.getGravity();
                    ((VButton) c).setMinWidth(0);
                    c.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The divider height is read again because the dimension may differ under the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        refreshDividerDrawable();
        // Split layout is checked again after 100 ms, and a layout is requested only if it
        // changed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isSplitLayout = VDialogUtils.isSplitLayout(mContext);
                if (mIsSplitLayout != isSplitLayout) {
                    mIsSplitLayout = isSplitLayout;
                    requestLayout();
                }
            }
        }, 100);
    }

    /**
     * Stored only; the value is used at the next measure.
     */
    public void setFullScreenStyle(boolean fullScreenStyle) {
        this.mFullScreenStyle = fullScreenStyle;
    }

    /**
     * With no resource, or a height of 0, the panel has no divider; otherwise it gets a 1px-wide
     * divider of that height.
     */
    private void refreshDividerDrawable() {
        if (dividerHeightResId == 0) {
            setDividerDrawable(null);
            return;
        }
        int h = getResources().getDimensionPixelSize(dividerHeightResId);
        if (h == 0) {
            setDividerDrawable(null);
            return;
        }
        dividerDrawable.setSize(1, h);
        setDividerDrawable(dividerDrawable);
    }

    /**
     * Re-evaluates the stacking of the buttons, e.g. after the space around them changed.
     */
    public void adjustPanel() {
        requestLayout();
    }

    /**
     * Vertical orientation is the only record of the stacked state; setStackedInner is what
     * changes it.
     */
    private boolean isStacked() {
        return getOrientation() == LinearLayout.VERTICAL;
    }
}
