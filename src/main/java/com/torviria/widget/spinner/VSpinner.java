/*
 * A TextView that shows the selected entry with a trailing arrow and opens a popup list when
 * clicked. attachDataSource, or the entries attribute, builds a VSpinnerAdapter and selects index
 * 0; until then a click only does what TextView does. The popup, its list and its background are
 * built once by ensurePopup. Each showDropDown rebinds the adapter, measures every item to size
 * the popup, shows it below the anchor, animates the arrow level and can fade the anchor. The
 * package-private fields are shared with helper listeners and runnables that get this spinner, and
 * onPopupDismissed is how the dismiss path clears mPopupShowing.
 */
package com.torviria.widget.spinner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Dropdown spinner: the selected entry's text with an arrow; a click opens a popup list of the
 * entries, and picking one shows it, tells the listeners and closes the popup.
 */
public class VSpinner extends TextView {
    /**
     * 10000 is the top of Drawable's level range. animateArrow moves the arrow drawable's level
     * between 0 and this value.
     */
    private static final int ARROW_LEVEL_UP = 10000;

    /**
     * Own copy, read by the spinner's helpers in this package (View's field is protected).
     */
    Context mContext;
    /**
     * Null until attachDataSource runs. performClick and setSelectedIndex check for it before
     * touching the list.
     */
    VSpinnerAdapter mAdapter;
    int selectedIndex;
    int tickHighlightColor;
    int mCustomBackgroundColor;
    int itemTextColor;
    int customDividerColor = -1;
    int customGroupDividerColor = -1;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow. It is read by the helpers in
     * this package.
     */
    boolean mIsAttached;
    boolean isArrowHidden;
    boolean mNeedAnchorAlphaAnim;
    float mLightSourceAlpha;
    OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemSelectedListener onItemSelectedListener;

    private final SpinnerTextFormatter spinnerTextFormatter = new SimpleSpinnerTextFormatter();
    private Drawable arrowDrawable;
    private int textColor;
    private int dropDownListPaddingBottom;
    /**
     * Read once, when the spinner is constructed. showDropDown passes it on each time the colours
     * are applied.
     */
    private final boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Set by showDropDown and cleared only through onPopupDismissed. It decides whether
     * accessibility offers the expand action.
     */
    private boolean mPopupShowing;

    private PopupWindow mPopupWindow;
    private FrameLayout mBackgroundView;
    private ListView mListView;

    public VSpinner(Context context) {
        this(context, null);
    }

    public VSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes resolve from the XML, then from the defStyleAttr theme attribute. The array
        // is recycled as soon as the values have been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VSpinner, defStyleAttr, 0);
        textColor = a.getColor(R.styleable.VSpinner_textTint, VResUtils.getColor(context, R.color.torviria_vspinner_item_normal_text_color_rom13_0));
        isArrowHidden = a.getBoolean(R.styleable.VSpinner_hideArrow, false);
        int arrowResId = a.getResourceId(R.styleable.VSpinner_arrowDrawable, R.drawable.torviria_vspinner_arrow_rotation_rom13_0);
        int arrowTint = a.getColor(R.styleable.VSpinner_arrowTint, VResUtils.getColor(context, R.color.torviria_vspinner_arrow_color_rom13_0));
        dropDownListPaddingBottom = a.getDimensionPixelSize(R.styleable.VSpinner_dropDownListPaddingBottom, 0);
        // Kept until the end of the constructor, so the entries are attached only after the text
        // colour and the arrow are set.
        CharSequence[] entries = a.getTextArray(R.styleable.VSpinner_entries);
        a.recycle();

        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setClickable(true);
        setTextColor(textColor);
        int drawablePaddingResId;
        // The first matching check wins. A device that passes the first test never reaches the
        // domestic or overseas dimension.
        if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
            drawablePaddingResId = R.dimen.torviria_spinner_drawable_padding_vos7_0;
        } else if (VRomVersionUtils.isDomesticStyle16(context)) {
            drawablePaddingResId = R.dimen.torviria_spinner_drawable_padding_rom16_0;
        } else if (VRomVersionUtils.isOverSeas()) {
            drawablePaddingResId = R.dimen.torviria_spinner_drawable_padding_os6_0;
        } else {
            drawablePaddingResId = R.dimen.torviria_spinner_drawable_padding_rom13_0;
        }
        setCompoundDrawablePadding(VResUtils.getDimensionPixelSize(context, drawablePaddingResId));
        if (!isArrowHidden) {
            arrowDrawable = VResUtils.getDrawable(context, arrowResId);
            if (arrowDrawable != null) {
                // Mutating gives this spinner its own drawable state. Tinting it and changing its
                // level then cannot affect other users of the same resource.
                arrowDrawable = arrowDrawable.mutate();
                arrowDrawable.setTint(arrowTint);
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null);
            }
        }
        if (entries != null) {
            attachDataSource(Arrays.asList(entries));
        }
    }

    // ------------------------------------------------------------------ data

    public void attachDataSource(List items) {
        // Each call replaces the adapter and resets the selection to 0. The adapter is given the
        // current text colour and the shared formatter.
        mAdapter = new VSpinnerAdapter(mContext, mContext, items, textColor, spinnerTextFormatter);
        mAdapter.setHighlightStyle(2);
        mAdapter.setGroupDividerHeight(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_divider_height_rom13_0));
        mAdapter.setNormalDividerHeight(VResUtils.getDimensionPixelSize(mContext, VDeviceUtils.isPad()
                ? R.dimen.torviria_spinner_pad_normal_divider_height_rom15_0 : R.dimen.torviria_spinner_normal_divider_height_rom15_0));
        mAdapter.setDividerMarginStartEnd(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_divider_margin_start_rom13_0));
        mAdapter.setDividerMarginTopBottom(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_divider_margin_top_rom13_0));
        mAdapter.setItemMinHeight(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_popup_item_minHeight_rom13_0));
        mAdapter.setItemMarginStartEnd(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_popup_item_margin_start_rom13_0));
        mAdapter.setMenuContentPadding(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_menu_item_padding_top_bottom_rom13_0));
        // With an empty list, setSelectedIndex returns early, so selectedIndex and the shown text
        // keep their previous values.
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        // Out-of-range positions are ignored without error. For example, with 3 items, position 3
        // or -1 leaves everything as it was.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        selectedIndex = position;
        mAdapter.setSelectedIndex(position);
        // The shown text is the formatter's output for the adapter item, so it matches what the
        // list shows for that position.
        setTextInternal(getTextInternal(position));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    CharSequence getTextInternal(int position) {
        return spinnerTextFormatter.format(mAdapter.getItem(position));
    }

    void setTextInternal(CharSequence text) {
        setText(text);
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        onSpinnerItemSelectedListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    // ------------------------------------------------------------------ popup

    @Override
    public boolean performClick() {
        // super.performClick runs first, so any click listener and the click sound still fire. The
        // method then reports the click as handled whenever it toggled the popup.
        boolean handled = super.performClick();
        if (isEnabled() && mAdapter != null && mAdapter.getCount() > 0) {
            if (isDropDownShowing()) {
                dismissDropDown();
            } else {
                showDropDown();
            }
            return true;
        }
        return handled;
    }

    public boolean isDropDownShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Builds the popup only once. Later shows reuse the same window, list, background and
     * listeners.
     */
    private void ensurePopup() {
        if (mPopupWindow != null) {
            return;
        }
        mListView = new ListView(mContext);
        mListView.setDivider(null);
        mListView.setSelector(android.R.color.transparent);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setPadding(0, 0, 0, dropDownListPaddingBottom);
        // With clipping off, the list's bottom padding still shows items as the list scrolls,
        // instead of leaving an empty band.
        mListView.setClipToPadding(false);
        mListView.setOnItemClickListener(new VSpinnerItemClickListener(this));
        mListView.setOnTouchListener(new VSpinnerTouchListener(this));

        mBackgroundView = new FrameLayout(mContext);
        mBackgroundView.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clips the list to the background view's outline, so the list follows the outline's
        // shape.
        mBackgroundView.setClipToOutline(true);
        mBackgroundView.addOnLayoutChangeListener(new VSpinnerLayoutListener(this));

        mPopupWindow = new PopupWindow(mContext, null, 0, R.style.Vigour_Widget_SpinnerPopup);
        mPopupWindow.setContentView(mBackgroundView);
        // Being focusable and touchable outside lets a touch outside the popup dismiss it, and
        // that dismissal goes through the dismiss listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new VSpinnerDismissListener(this));
    }

    public void showDropDown() {
        ensurePopup();
        // The adapter is set on every show, so a list attached by a later attachDataSource call is
        // the one displayed.
        mListView.setAdapter(mAdapter);
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, new VSpinnerColorCallback(this, mBackgroundView));

        int maxWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_popup_maxwidth_rom13_0);
        int maxHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_popup_maxheight_os6_0);
        int[] size = measureList(maxWidth);
        // Width is the widest item, at least the spinner's width and at most maxWidth. For
        // example, with maxWidth 300 and the spinner 120 wide, a widest item of 180 gives 180, one
        // of 80 gives 120, and one of 400 gives 300.
        int width = Math.min(Math.max(size[0], getWidth()), maxWidth);
        mPopupWindow.setWidth(width);
        // Height is capped at maxHeight. Taller content scrolls inside the list.
        mPopupWindow.setHeight(Math.min(size[1], maxHeight));
        // Posted so the runnable runs only after the background view has been laid out in the
        // popup.
        mBackgroundView.post(new VSpinnerCornerRunnable(this, mBackgroundView, VPixelUtils.dp2Px(mContext, 12)));

        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        mPopupWindow.setAnimationStyle(rtl ? R.style.Vigour_SpinnerPopup_Animation_DOWN_LEFT : R.style.Vigour_SpinnerPopup_Animation_DOWN);
        // Drops below the anchor, moved down by the popup top-margin dimension and aligned to its
        // start edge.
        mPopupWindow.showAsDropDown(getAnchorView(), 0,
                VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_spinner_popup_margin_top_rom13_0), Gravity.START);
        mPopupShowing = true;
        // Scrolls the list so the current selection is in view when the popup opens.
        mListView.setSelection(selectedIndex);
        if (!isArrowHidden) {
            animateArrow(true);
        }
        if (mNeedAnchorAlphaAnim) {
            menuIconAlphaAnim(true);
        }
    }

    /**
     * {widest item, sum of item heights plus the list padding}, each item measured once.
     */
    private int[] measureList(int maxWidth) {
        // AT_MOST caps each item at the popup's maximum width, and UNSPECIFIED height lets every
        // item report its full height.
        int widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = mListView.getPaddingTop() + mListView.getPaddingBottom();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each position, so the
            // cost grows with the item count on every show.
            View item = mAdapter.getView(i, null, mListView);
            // Items created without a parent have no layout params, so they get WRAP_CONTENT in
            // both directions before they are measured.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            width = Math.max(width, item.getMeasuredWidth());
            height += item.getMeasuredHeight();
        }
        return new int[]{width, height};
    }

    public void dismissDropDown() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Static and package-private so the dismiss listener can clear the flag on a given spinner.
     */
    static void onPopupDismissed(VSpinner spinner) {
        spinner.mPopupShowing = false;
    }

    /**
     * This spinner is both the popup's anchor and the view whose alpha fades. Every position and
     * alpha step goes through this method.
     */
    View getAnchorView() {
        return this;
    }

    /**
     * Lets the anchor fade to 0.3 while the popup is open.
     */
    public void setNeedAnchorAlphaAnim(boolean needAnchorAlphaAnim) {
        mNeedAnchorAlphaAnim = needAnchorAlphaAnim;
    }

    void animateArrow(boolean shouldRotateUp) {
        if (arrowDrawable == null) {
            return;
        }
        // Opening runs the level from 0 to 10000 over 250 ms, and closing runs it back from 10000
        // to 0.
        int start = shouldRotateUp ? 0 : ARROW_LEVEL_UP;
        int end = shouldRotateUp ? ARROW_LEVEL_UP : 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end);
        animator.setDuration(250);
        animator.start();
    }

    void menuIconAlphaAnim(boolean fadeOut) {
        View anchor = getAnchorView();
        // Starting from the current alpha means a fade reversed in the middle continues from where
        // it is, without a jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(anchor, View.ALPHA, anchor.getAlpha(), fadeOut ? 0.3f : 1f);
        animator.setDuration(200);
        animator.addListener(fadeOut ? new VSpinnerFadeOutListener(this) : new VSpinnerFadeInListener(this));
        animator.start();
    }

    // ------------------------------------------------------------------ colours

    boolean isOverseas() {
        return VRomVersionUtils.isOverSeas();
    }

    int setAlphaComponent(int color, int alpha) {
        // Replaces only the top byte. For example, colour 0xFF336699 with alpha 0x80 gives
        // 0x80336699, and alpha is masked to 8 bits first.
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    void setVerticalScrollBarThumbDrawable(int color) {
        // Does nothing before the first show, because the list exists only after ensurePopup.
        if (mListView == null) {
            return;
        }
        Drawable thumb = VResUtils.getDrawable(mContext, R.drawable.torviria_vspinner_scroller_bar_vertical_rom13_0);
        if (thumb != null) {
            thumb = thumb.mutate();
            thumb.setTintList(ColorStateList.valueOf(color));
            mListView.setVerticalScrollbarThumbDrawable(thumb);
        }
    }

    // ------------------------------------------------------------------ window and accessibility

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is closed before detaching, so it is not left showing after its anchor has
        // left the window.
        dismissDropDown();
        mIsAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The runnable is posted with this spinner, so it runs after the configuration change has
        // been dispatched, not during it.
        post(new VSpinnerDismissRunnable(this));
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reports itself as the platform Spinner class, so accessibility services treat it as a
        // spinner rather than plain text.
        info.setClassName(android.widget.Spinner.class.getName());
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription",
                VResUtils.getString(mContext, R.string.torviria_spinner_list_rom_13_0));
        // The labelled click action is added only while the popup is closed.
        if (!mPopupShowing) {
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
                    VResUtils.getString(mContext, R.string.torviria_spinner_expand_rom_13_0)));
        }
    }
}
