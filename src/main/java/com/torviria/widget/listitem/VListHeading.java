/*
 * Lays out a list heading row: a title on the start side and, on the end side, an optional
 * summary, loading indicator, arrow and one trailing widget, mirrored for right-to-left layouts.
 * The constructor reads styled attributes and may build one of the heading's own widgets through
 * getWidgetView. That method records the requested type in customWidgetType, so setEnabled and
 * layoutCustomWidget can tell those widgets apart even though the base class stores them as type
 * 4. onMeasure measures the visible children, splits the width left after end-side widgets and
 * margins between title and summary, and raises the minimum height to fit them. onLayout places
 * the arrow and custom widget first, because the summary, title and loading positions are computed
 * from the edges of children already placed.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

public class VListHeading extends VListBase {
    /**
     * Extra top offset handed to layoutChild, which moves a child down by about half of it; used
     * for the title, the summary and the type-19 button.
     */
    private int mTitlePaddingTop;
    private int mArrowPaddingTop;
    private int mLoadingPaddingTop;
    /**
     * Top offset applied only when customWidgetType is 16.
     */
    private int mArrowBlueWidgetPaddingTop;
    /**
     * Side length of the square layout params given to the loading view.
     */
    private int mLoadingSize;

    /**
     * Created only in getWidgetView for their type and otherwise null; each later user checks for
     * null before touching them.
     */
    private ImageView mArrowDownImage;
    private ImageView mArrowUpImage;
    private ImageView mArrowBlueImage;
    private View mTextWidget;

    /**
     * Base minimum row height, with a separate dimension on pads. It is also the height given to
     * the widgets built in getWidgetView, and onMeasure adds to it or raises past it.
     */
    private int mMinHeight;
    private int mArrowSize;
    /**
     * Set at the start of every getWidgetView call, even when that call returns null, so it holds
     * the most recently requested type, not only types 16 to 19.
     */
    private int customWidgetType;

    /**
     * Kept so onConfigurationChanged can reload an untinted drawable after a UI mode change
     * instead of re-tinting the old one.
     */
    private int mDefaultArrowUpResId;
    private int mDefaultArrowDownResId;
    private int mDefaultArrowBlueResId;
    /**
     * Initial cap applied in addSummaryView; onMeasure later replaces the summary's max width with
     * its own computed value.
     */
    private int mSummaryMaxWidth;

    /**
     * Theme main color as a single-color list; updateColor's default path tints the blue arrow
     * with it.
     */
    ColorStateList mDefaultArrowBlueWidgetColor;

    /**
     * Added to the title or summary measured height when onMeasure decides whether the minimum
     * height must grow.
     */
    private int mMinHeightPaddingTop;
    private int mMinHeightPaddingBottom;

    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Sizes are read first because getWidgetView, called further down, uses mMinHeight and
     * mArrowSize for the widget's layout params.
     */
    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mMinHeight = VResUtils.getDimensionPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_heading_min_height_pad_rom13_5 : R.dimen.torviria_vlistitem_heading_min_height_rom13_5);
        mArrowSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_size_rom13_5);
        mLoadingSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_loading_size_rom13_5);
        mSummaryMaxWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_summary_max_width_rom13_5);

        mMinHeightPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_min_height_padding_top_rom13_5);
        mMinHeightPaddingBottom = VResUtils.getDimensionPixelSize(mContext,R.dimen.torviria_vlistitem_heading_min_height_padding_bottom_rom13_5);

        // Set before onMeasure runs; onMeasure only raises the minimum height from here, never
        // lowers it below mMinHeight plus the increase paddings.
        setMinimumHeight(mMinHeight);

        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VListHeading, defStyleAttr, 0);

        if (localTypedArray.hasValue(R.styleable.VListHeading_title)) {
            setTitle(localTypedArray.getString(R.styleable.VListHeading_title));
        }
        if (localTypedArray.hasValue(R.styleable.VListHeading_showLoading)) {
            setLoadingVisible(localTypedArray.getBoolean(R.styleable.VListHeading_showLoading, false));
        }
        if (localTypedArray.hasValue(R.styleable.VListHeading_summary)) {
            setSummary(localTypedArray.getString(R.styleable.VListHeading_summary));
        }
        if(localTypedArray.hasValue(R.styleable.VListHeading_headWidgetType)){
            // The fallback of 1 is only a formality: this code runs only when the attribute is
            // present.
            int widgetType = localTypedArray.getInt(R.styleable.VListHeading_headWidgetType, 1);
            // Non-null only for types 16 to 19. The built view is then handed to the base class as
            // a custom widget of type 4.
            View widgetView = getWidgetView(widgetType, localTypedArray);
            if (widgetView != null) {
                //创建成功后作为自定义控件添加
                setWidgetType(4, widgetView);
            } else {
                // Type 4 needs a widgetLayout resource. Without one, nothing is set and the row
                // keeps its current widget.
                if (widgetType == 4) {
                    if (localTypedArray.hasValue(R.styleable.VListHeading_widgetLayout)) {
                        int resid = localTypedArray.getResourceId(R.styleable.VListHeading_widgetLayout, 0);
                        setWidgetType(widgetType, resid);
                    }
                } else {
                    // For any other type, setWidgetType calls getWidgetView again. That call
                    // returns null again, so the type reaches the base class unchanged.
                    setWidgetType(widgetType);
                }
            }
        }

        // Computed here, after any blue arrow was built; the arrow stays untinted until
        // updateColor runs.
        mDefaultArrowBlueWidgetColor = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(mContext));
        this.setAccessibilityHeading(true);
        // Recycled only after every attribute read, including those inside getWidgetView, which
        // receives this same array.
        localTypedArray.recycle();
    }

    /**
     * 设置控件样式，如果是支持的样式那么会作为自定义控件直接添加到Layout中；否则交给父类处理
     */
    @Override
    public void setWidgetType(int widgetType) {
        // Each call builds a new view, replacing the field for that type. A later configuration
        // change only refreshes the newest instance.
        View view = getWidgetView(widgetType, null);
        if (view != null) {
            super.setWidgetType(4, view);
        } else {
            super.setWidgetType(widgetType);
        }
        // For types 2 and 16, the title gets the heading content color unless a global theme is
        // active. When the row is already disabled, the new widget is dimmed at once, because
        // setEnabled will not run for it.
        if (widgetType == 2 || widgetType == 16) {
            if (mTitleView != null && !mIsGlobalTheme) {
                mTitleView.setTextColor(VResUtils.getColor(mContext, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
                if(!isEnabled()) {
                    setViewAlpha(mCustomWidget, false);
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Types 16 to 18 are stored as the custom type 4; their own type is customWidgetType.
        int widgetType = getWidgetType() == 4 ? customWidgetType : getWidgetType();
        if (mCustomWidget != null) {
            // Only these types follow the enabled state through alpha. The type-19 button and
            // other widgets are left to the base class.
            switch (widgetType) {
                case 2:
                case 16:
                case 17:
                case 18:
                    setViewAlpha(mCustomWidget, enabled);
                    break;
            }
        }
    }

    /**
     * Builds the heading's own trailing widgets: 16 a blue right arrow, 17 an up arrow, 18 a down
     * arrow, 19 a button. The typed array is null when called from code, and it is read only for
     * the button's text.
     */
    private View getWidgetView(int widgetType, TypedArray localTypedArray) {
        // Fresh params on each call, so sizes set for one widget do not leak into another.
        ViewGroup.LayoutParams layoutParams = this.generateDefaultLayoutParams();
        customWidgetType = widgetType;
        switch (widgetType) {
            // The blue arrow gets no tint here, unlike 17 and 18. Its color comes later from
            // updateArrowBlueWidgetColor through updateColor. It is also the only arrow given the
            // touch click animation.
            case 16:
                mArrowBlueImage = new ImageView(mContext);
                mDefaultArrowBlueResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5;
                Drawable torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5 = VResUtils.getDrawable(mContext, mDefaultArrowBlueResId);
                mArrowBlueImage.setImageDrawable(torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5);
                mArrowBlueImage.setClickable(true);
                VViewUtils.setClickAnimByTouchListener(mArrowBlueImage);
                mArrowBlueImage.setScaleType(ImageView.ScaleType.CENTER);
                // Row-high and arrow-wide params, with CENTER scale type, keep the icon at its own
                // size, centered inside a touch area as tall as the minimum row height.
                layoutParams.height = mMinHeight;
                layoutParams.width = mArrowSize;
                mArrowBlueImage.setLayoutParams(layoutParams);
                // Clickable by touch, but kept out of focus traversal and accessibility; the row
                // itself is marked as an accessibility heading.
                mArrowBlueImage.setFocusableInTouchMode(false);
                mArrowBlueImage.setFocusable(false);
                mArrowBlueImage.setImportantForAccessibility(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowBlueImage;
            case 17:
                mArrowUpImage = new ImageView(mContext);
                mDefaultArrowUpResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5;
                // Writes the shared tint resource field that addArrowView and
                // onConfigurationChanged also use.
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable torviria_vlistitem_icon_arrow_normal_rom13_5 = VResUtils.getDrawable(mContext, mDefaultArrowUpResId);
                torviria_vlistitem_icon_arrow_normal_rom13_5 = VViewUtils.tintDrawableColor(torviria_vlistitem_icon_arrow_normal_rom13_5, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                mArrowUpImage.setImageDrawable(torviria_vlistitem_icon_arrow_normal_rom13_5);
                mArrowUpImage.setClickable(true);
                mArrowUpImage.setScaleType(ImageView.ScaleType.CENTER);
                layoutParams.height = mMinHeight;
                layoutParams.width = mArrowSize;
                mArrowUpImage.setLayoutParams(layoutParams);
                mArrowUpImage.setFocusableInTouchMode(false);
                mArrowUpImage.setFocusable(false);
                mArrowUpImage.setImportantForAccessibility(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowUpImage;
            case 18:
                mArrowDownImage = new ImageView(mContext);
                mArrowDownImage.setClickable(true);
                mArrowDownImage.setScaleType(ImageView.ScaleType.CENTER);
                mDefaultArrowDownResId = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5;
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowDownResId);
                drawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                mArrowDownImage.setImageDrawable(drawable);
                layoutParams.height = mMinHeight;
                layoutParams.width = mArrowSize;
                mArrowDownImage.setLayoutParams(layoutParams);
                mArrowDownImage.setFocusableInTouchMode(false);
                mArrowDownImage.setFocusable(false);
                mArrowDownImage.setImportantForAccessibility(ViewGroup.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowDownImage;
            case 19:
                mTextWidget = VComponentProxy.createVButton(mContext);
                mTextWidget.setClickable(true);
                // Text is set only when building from XML attributes. setWidgetType(19) from code
                // passes null, so the button starts without text.
                if (localTypedArray != null && localTypedArray.hasValue(R.styleable.VListHeading_textWidgetStr)) {
                    VComponentProxy.setVButtonText(mTextWidget, localTypedArray.getString(R.styleable.VListHeading_textWidgetStr));
                }
                // Only the height is fixed; the width keeps whatever generateDefaultLayoutParams
                // gave it.
                layoutParams.height = mMinHeight;
                mTextWidget.setLayoutParams(layoutParams);
                return mTextWidget;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first, so getMeasuredWidth below returns this row's width before
        // the text widths are split.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Summary and arrow are measured only when VISIBLE, while the other children are measured
        // unless GONE, so an INVISIBLE custom widget still takes up width.
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            childMeasure(mSummaryView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mArrowView != null && mArrowView.getVisibility() == VISIBLE) {
            childMeasure(mArrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            childMeasure(mCustomWidget, widthMeasureSpec, heightMeasureSpec);
        }
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            childMeasure(mLoadingView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            childMeasure(mTitleView, widthMeasureSpec, heightMeasureSpec);
        }

        // Natural one-line text widths, truncated to int. A GONE title or summary counts as 0,
        // which steers the split below toward the other text.
        int leftTextWidth = 0;
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            leftTextWidth = (int) measureTextWidth(mTitleView);
        }

        int summaryWidth = 0;
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            summaryWidth = (int) measureTextWidth(mSummaryView);
        }

        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_5.0.2.6", " leftTextWidth:" + leftTextWidth + " summaryWidth:" + summaryWidth + " text:" + mTitleView.getText());
        }

        int loadingWidth = 0;
        // Before version 14 the loading view sits right after the title (see layoutLoadingView),
        // so its gap to the title is reserved too.
        if (mLoadingView != null && mLoadingView.getVisibility() == VISIBLE) {
            if (sIsRom14) {
                loadingWidth += mLoadingView.getMeasuredWidth();
            } else {
                loadingWidth += (mLoadingView.getMeasuredWidth() + SUMMARY_WIDGET_MARGIN_10);
            }
        }

        // getWidgetWidth comes from the base class; the margins here are the row's start and end
        // margins.
        int usedWidth = (mItemMarginStart + mItemMarginEnd) + getWidgetWidth() + loadingWidth;
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            // default widget 不需要适配右边 间距
            usedWidth += mWidgetType == 1 ? 0 : SUMMARY_WIDGET_MARGIN_10;
        }

        // One MIDDLE_MARGIN is reserved at most, for the first of loading, custom widget or
        // summary that is not GONE.
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            usedWidth += MIDDLE_MARGIN;
        } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            usedWidth += MIDDLE_MARGIN;
        } else if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            usedWidth += MIDDLE_MARGIN;
        }

        //右边控件已占用宽度（包括间距），减去后剩余的就是文字内容能占用的最大宽度
        int availableWidth = getMeasuredWidth() - usedWidth;

        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_5.0.2.6", "usedWidth:" + usedWidth + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + mTitleView.getText());
        }
        // 35% cap used when one text would wrap to three or more lines. For example,
        // availableWidth 600 gives maxLength 210.
        int maxLength = Math.round(availableWidth * 0.35f);

        int maxWidth;
        // Taken when the two texts don't fit together and at least one alone fills the whole
        // available width.
        if (leftTextWidth + summaryWidth > availableWidth && (leftTextWidth >= availableWidth || summaryWidth >= availableWidth)) { //标题或描述单独超过能占用的宽度
            if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
                //标题和描述都超过最大能显示宽度
                maxWidth = Math.round(availableWidth * 0.5f);
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "divide equally:" + maxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                //标题超出最大能显示宽度
                maxWidth = availableWidth - summaryWidth;
                // Estimated line count for the title. Example: available 600, summary 100, so
                // maxWidth 500. A title of 1000 gives mod 2 and ld 0, exactly two lines, so the
                // summary keeps its 100. A title of 1100 gives mod 2 and ld 100, three lines, and
                // the summary is still left at 100 because 100 is not above maxLength 210.
                int mod = leftTextWidth / maxWidth;
                int ld = leftTextWidth % maxWidth;
                if (mod > 2 || (mod == 2 && ld != 0)) { //标题占3行及以上
                    if (summaryWidth > maxLength) {
                        //描述宽度大于35%宽度最大值
                        if (mSummaryView != null) {
                            mSummaryView.setMaxWidth(maxLength);
                            measureTextView(mSummaryView, maxLength);
                        }
                        // The summary is capped at 35%, and the title takes the rest. Example:
                        // available 600, summary 300 over maxLength 210, so the title gets 390.
                        maxWidth = availableWidth - maxLength;
                    } else if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                } else {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                }
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "leftTextWidth >= availableWidth" + " line:" + mod + " mod:" + ld + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            } else {
                // Mirrors the title case with roles swapped: the summary wraps, and if it would
                // take three or more lines, a title wider than 35% is capped at maxLength.
                maxWidth = availableWidth - leftTextWidth;
                int mod = summaryWidth / maxWidth;
                int ld = summaryWidth % maxWidth;
                if (mod > 2 || (mod == 2 && ld != 0)) { //描述占3行及以上
                    if (leftTextWidth > maxLength) {
                        mTitleView.setMaxWidth(maxLength);
                        measureTextView(mTitleView, maxLength);
                        maxWidth = availableWidth - maxLength;
                    } else {
                        mTitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mTitleView, leftTextWidth);
                    }
                } else {
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                }
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "summaryWidth >= availableWidth" + " line:" + mod + " mod:" + ld + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            }
        } else {
            //标题和描述都没有单独超过可用宽度
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;//主标题是否比描述更长
            // Example: available 600, title 400, summary 250. Together they take 650, but neither
            // alone reaches 600, so this path runs. The title is longer, half is 300, the summary
            // keeps 250 and the title gets 350.
            maxWidth = Math.round(availableWidth * 0.5f);//50%宽

            if (isTitleLayoutLonger) {
                //标题能否直接占用
                int newWidth;
                if (summaryWidth > maxWidth) {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(maxWidth);
                        measureTextView(mSummaryView, maxWidth);
                    }
                    newWidth = availableWidth - maxWidth;
                } else {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                    newWidth = availableWidth - summaryWidth;
                }
                mTitleView.setMaxWidth(newWidth);
                measureTextView(mTitleView, newWidth);
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + maxWidth + " maxWidth:" + newWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            } else {
                int newWidth;
                // The summary is longer. The title keeps its width up to half, and the summary
                // gets the rest.
                if (leftTextWidth > maxWidth) {
                    //标题设置
                    mTitleView.setMaxWidth(maxWidth);
                    measureTextView(mTitleView, maxWidth);
                    newWidth = availableWidth - maxWidth;
                } else {
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                    newWidth = availableWidth - leftTextWidth;
                }
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(newWidth);
                    measureTextView(mSummaryView, newWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "TitleLayoutLess" + " leftTextWidth:" + leftTextWidth + " maxLength:" + maxWidth + " maxWidth:" + newWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText() + " titleWidth:" + mTitleView.getMeasuredWidth());
                }
            }
        }

        // 最小高度=内容高度+上下的increasePadding
        if (mItemIncreasePaddingTop != 0 || mItemIncreasePaddingBottom != 0) {
            // Recomputed on every measure from mMinHeight, so changed increase paddings replace
            // the old sum instead of stacking on it.
            setMinimumHeight(mMinHeight + mItemIncreasePaddingTop + mItemIncreasePaddingBottom);
            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_5.0.2.6", "increasePaddingTop: " + VPixelUtils.px2dp(mItemIncreasePaddingTop) +
                        "mItemIncreasePaddingBottom: " + VPixelUtils.px2dp(mItemIncreasePaddingBottom) +
                        " getMinimumHeight:" + VPixelUtils.px2dp(getMinimumHeight()));
            }
        }

        // Grows the minimum height to fit the title with the view paddings, increase paddings and
        // both min-height paddings. The summary check below leaves the view paddings out.
        if (mTitleView.getVisibility() != GONE) {
            if (getMinimumHeight() < (mTitleView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom)) {
                setMinimumHeight(mTitleView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom);
            }
        }

        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            if (getMinimumHeight() < (mSummaryView.getMeasuredHeight() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom)) {
                setMinimumHeight(mSummaryView.getMeasuredHeight() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom);
            }
        }

        // WRAP_CONTENT is passed where a measure spec is expected. Its mode bits match neither
        // EXACTLY nor AT_MOST, so getDefaultSize returns the suggested minimum height, which is
        // the larger of the minimum height and the background's.
        setMeasuredDimension(ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                ViewGroup.getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 获取系统色ColorStateList
     */
    final ColorStateList getSystemColorStateList(int color) {
        // The enabled-and-pressed state gets the color with alpha set to 77. The empty state set
        // matches every other state and gets the full color.
        int[][] states = {{android.R.attr.state_enabled, android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{VResUtils.setAlphaComponent(color, 77), color};
        return new ColorStateList(states, colors);
    }

    /**
     * The loading view is created only when first shown, so hiding it before then does nothing.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            addLoadingView();
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the per-child top offsets and adds the title and arrow, both starting GONE. Summary
     * and loading views are not added here.
     */
    @Override
    protected void initView() {
        mTitlePaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_title_padding_top);
        mArrowPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_padding_top);
        mLoadingPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_load_padding_top);
        mArrowBlueWidgetPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_blue_padding_top);
        addTitleView();
        addArrowView();
    }

    private void addTitleView() {
        if (mTitleView == null) {
            mTitleView = new ClickableSpanTextView(mContext);
            // The id depends on isNativeID, so lookups by either the platform title id or the
            // library title id find this view.
            if (isNativeID(mContext)) {
                mTitleView.setId(android.R.id.title);
            } else {
                mTitleView.setId(R.id.title);
            }
            mTitleView.setVisibility(GONE);
            // Fixed sp size: 12 on pads, 13 elsewhere.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (sIsPad ? 12 : 13));
            if (!isEnabled()) {
                setSubViewEnable(mTitleView, false);
            }
            // Resolves a global-theme color name when mIsGlobalTheme is set; the local heading
            // color resource is passed along as the other choice.
            mDefaultTitleResId = VGlobalThemeUtils.getGlobalIdentifier(mContext,
                    R.color.torviria_vlistitem_heading_title_color_rom13_0, mIsGlobalTheme,
                    "vigour_text_color_primary_light", "color", "vivo");
            mTitleView.setTextColor(VResUtils.getColor(mContext, mDefaultTitleResId));
            VTextWeightUtils.setTextWeight65(mTitleView);
            mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            layoutParams.width = 0;

            addView(mTitleView, layoutParams);
        }
    }

    private void addLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = VComponentProxy.createVProgressBar(mContext);
            mLoadingView.setId(R.id.loading);
            mLoadingView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mLoadingView, false);
            }
            // Fixed square size from mLoadingSize, independent of the row height.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mLoadingSize, mLoadingSize);
            addView(mLoadingView, layoutParams);
        }
    }

    @Override
    protected void addSummaryView() {
        if (mSummaryView == null) {
            mSummaryView = new ClickableSpanTextView(mContext);
            mSummaryView.setId(R.id.summary);
            mSummaryView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mSummaryView, false);
            }
            mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mDefaultSummaryResId = VGlobalThemeUtils.getGlobalIdentifier(mContext,
                    R.color.torviria_vlistitem_summary_color_rom13_0, mIsGlobalTheme,
                    "preference_summary_text_color", "color", "vivo");
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mDefaultSummaryResId));
            VTextWeightUtils.setTextWeight55(mSummaryView);
            // End gravity keeps short summaries against the widget side of the space they are
            // given.
            mSummaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mSummaryView.setMaxWidth(mSummaryMaxWidth);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(mSummaryView, layoutParams);
        }
    }

    private void addArrowView() {
        if (mArrowView == null) {
            mArrowView = new ImageView(mContext);
            mArrowView.setId(R.id.arrow);
            mArrowView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mArrowView, false);
            }
            // 根据系统版本动态设置图标
            int arrowdrawableID = sIsRom14 ? R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
            // Under a global theme or a merged version below 13, a themed resource is looked up
            // and set without tint. Otherwise the version-specific arrow is tinted with the arrow
            // color resource.
            if (mIsGlobalTheme || VRomVersionUtils.getMergedRomVersion(mContext) < 13) {
                mDefaultArrowResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, arrowdrawableID, true,
                        "vigour_ic_btn_arrow_light", "drawable", "vivo");
                mArrowView.setImageResource(mDefaultArrowResId);
            } else {
                mDefaultArrowResId = arrowdrawableID;
                Drawable torviria_vlistitem_icon_arrow_normal_rom13_0 = VResUtils.getDrawable(mContext, mDefaultArrowResId);
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                torviria_vlistitem_icon_arrow_normal_rom13_0 = VViewUtils.tintDrawableColor(torviria_vlistitem_icon_arrow_normal_rom13_0, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                mArrowView.setImageDrawable(torviria_vlistitem_icon_arrow_normal_rom13_0);
            }
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(mArrowView, layoutParams);
        }
    }

    @Override
    public void setWidgetType(int widgetType, View view) {
        super.setWidgetType(widgetType, view);
    }

    @Override
    protected void updateTitlePosition() {
        //抽象类实现，heading没用到
    }

    protected void updateColor() {
        // Each callback only recolors the blue arrow, so this has no visible effect unless a
        // type-16 widget exists. Day mode uses entry 2 of the system color array and night mode
        // uses entry 1.
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                updateArrowBlueWidgetColor(mDefaultArrowBlueWidgetColor);
            }

            @Override
            public void setSystemColorRom13AndLess(float osVersion) {
                updateArrowBlueWidgetColor(getSystemColorStateList(VThemeIconUtils.getSystemPrimaryColor()));
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColorRom14) {
                updateArrowBlueWidgetColor(getSystemColorStateList(systemColorRom14[2]));
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColorRom14) {
                updateArrowBlueWidgetColor(getSystemColorStateList(systemColorRom14[1]));
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-applies the system color each time the row becomes visible, since the color may have
        // changed while it was hidden.
        if(visibility == View.VISIBLE){
            updateColor();
        }
    }

    /**
     * Tints whatever drawable the blue arrow shows now, pressed-state alpha included when given a
     * list from getSystemColorStateList.
     */
    final void updateArrowBlueWidgetColor(ColorStateList colorStateList) {
        if (mArrowBlueImage != null) {
            Drawable drawable = mArrowBlueImage.getDrawable();
            drawable = VViewUtils.tintDrawableColor(drawable, colorStateList, PorterDuff.Mode.SRC_IN);
            mArrowBlueImage.setImageDrawable(drawable);
        }
    }

    /**
     * Needs the summary or custom widget already laid out, since it reads their edges. In
     * left-to-right layouts the title starts after padding and start margin. Its end is clamped to
     * the row end, then to the summary's left minus MIDDLE_MARGIN or, when no summary shows, to
     * the custom widget's left minus mMarginIconTitle12.
     */
    private void layoutTitleView() {
        int titleEnd;
        int titleStart;
        if (isLayoutRtl()) {
            titleEnd = getWidth() - getPaddingStart() - mItemMarginStart;
            titleStart = titleEnd - mTitleView.getMeasuredWidth();
            // The summary takes precedence: when it is shown, the custom widget's edge is not
            // checked even if both are visible.
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                int left = mSummaryView.getRight() + MIDDLE_MARGIN;
                if (titleStart < left) {
                    titleStart = left;
                }
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                int left = mCustomWidget.getRight() + mMarginIconTitle12;
                if (titleStart < left) {
                    titleStart = left;
                }
            }
        } else {
            titleStart = getPaddingStart() + mItemMarginStart;
            titleEnd = titleStart + mTitleView.getMeasuredWidth();
            titleEnd = Math.min(titleEnd, getWidth() - getPaddingEnd() - mItemMarginEnd);
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                int right = mSummaryView.getLeft() - MIDDLE_MARGIN;
                if (titleEnd > right) {
                    titleEnd = right;
                }
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                int right = mCustomWidget.getLeft() - mMarginIconTitle12;
                if (titleEnd > right) {
                    titleEnd = right;
                }
            }
        }

        layoutChild(mTitleView, titleStart, titleEnd, getMeasuredHeight(), mTitlePaddingTop);
    }

    /**
     * Placed just before the arrow if shown, else before the custom widget, each with
     * SUMMARY_WIDGET_MARGIN_10, else against the end margin. It uses the title's top offset so the
     * two texts line up.
     */
    private void layoutSummaryView() {
        int summaryStart;
        int summaryEnd;
        if (isLayoutRtl()) {
            summaryStart = getPaddingEnd();
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                summaryStart = mArrowView.getRight();
                summaryStart += SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                summaryStart = mCustomWidget.getRight();
                summaryStart += SUMMARY_WIDGET_MARGIN_10;
            } else {
                summaryStart += mItemMarginEnd;
            }
            summaryEnd = summaryStart + mSummaryView.getMeasuredWidth();
        } else {
            summaryEnd = getWidth() - getPaddingEnd();
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                summaryEnd = mArrowView.getLeft();
                summaryEnd -= SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                summaryEnd = mCustomWidget.getLeft();
                summaryEnd -= SUMMARY_WIDGET_MARGIN_10;
            } else {
                summaryEnd -= mItemMarginEnd;
            }
            summaryStart = summaryEnd - mSummaryView.getMeasuredWidth();
        }
        layoutChild(mSummaryView, summaryStart, summaryEnd, getMeasuredHeight(), mTitlePaddingTop);
    }

    /**
     * Before version 14 the indicator follows the title's trailing edge, so the title must already
     * be laid out. From version 14 it sits against the row end margin.
     */
    private void layoutLoadingView() {
        if (isLayoutRtl()) {
            int loadingEnd;
            int loadingStart;
            if (!sIsRom14) { //非os14适配
                loadingEnd = mTitleView.getLeft();
                loadingEnd -= SUMMARY_WIDGET_MARGIN_10;
                loadingStart = loadingEnd - mLoadingView.getMeasuredWidth();
            } else {
                loadingStart = getPaddingEnd() + mItemMarginEnd;
                loadingEnd = loadingStart + mLoadingView.getMeasuredWidth();
            }
            layoutChild(mLoadingView, loadingStart, loadingEnd, getMeasuredHeight(), mLoadingPaddingTop);
        } else {
            int loadingStart;
            int loadingEnd;
            if (!sIsRom14) { //非os14适配
                loadingStart = mTitleView.getRight();
                loadingStart += SUMMARY_WIDGET_MARGIN_10;
                loadingEnd = loadingStart + mLoadingView.getMeasuredWidth();
            } else {
                loadingEnd = getWidth() - getPaddingEnd() - mItemMarginEnd;
                loadingStart = loadingEnd - mLoadingView.getMeasuredWidth();
            }
            layoutChild(mLoadingView, loadingStart, loadingEnd, getMeasuredHeight(), mLoadingPaddingTop);
        }
    }

    private void layoutArrowView() {
        if (isLayoutRtl()) {
            // In right-to-left layouts the start of the row is the left edge, so the end padding
            // and end margin are measured from the left.
            int arrowStart = getPaddingEnd() + mItemMarginEnd;
            int arrowEnd = arrowStart + mArrowView.getMeasuredWidth();
            layoutChild(mArrowView, arrowStart, arrowEnd, getMeasuredHeight(), mArrowPaddingTop);
        } else {
            int arrowEnd = getWidth() - getPaddingEnd() - mItemMarginEnd;
            int arrowStart = arrowEnd - mArrowView.getMeasuredWidth();
            layoutChild(mArrowView, arrowStart, arrowEnd, getMeasuredHeight(), mArrowPaddingTop);
        }
    }

    /**
     * Default end inset is the full end margin. Type 16 uses the end margin minus 14 dp, and types
     * 17 and 18 use the end margin minus 18 dp, each floored at 0, which pushes those arrows
     * closer to the edge. For example, a 24 dp margin leaves 10 dp for type 16 and 6 dp for types
     * 17 and 18. Types 16 and 19 also get a top offset.
     */
    private void layoutCustomWidget() {
        int widgetStart, widgetEnd;
        int topPadding = 0;
        if (isLayoutRtl()) {
            widgetStart = getPaddingEnd();
            widgetStart += mItemMarginEnd;
            if (customWidgetType == 16) {
                topPadding = mArrowBlueWidgetPaddingTop;
                widgetStart = getPaddingEnd() + (Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(14)));
            } else if (customWidgetType == 18) {
                widgetStart = getPaddingEnd() + (Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18)));
            } else if (customWidgetType == 17) {
                widgetStart = getPaddingEnd() + (Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18)));
            } else if (customWidgetType == 19) {
                topPadding = mTitlePaddingTop;
            }
            widgetEnd = widgetStart + mCustomWidget.getMeasuredWidth();
        } else {
            widgetEnd = getWidth() - getPaddingEnd();
            widgetEnd -= mItemMarginEnd;
            if (customWidgetType == 16) {
                topPadding = mArrowBlueWidgetPaddingTop;
                widgetEnd = getWidth() - getPaddingEnd() - (Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(14)));
            } else if (customWidgetType == 18) {
                widgetEnd = getWidth() - getPaddingEnd() - (Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18)));
            } else if (customWidgetType == 17) {
                widgetEnd = getWidth() - getPaddingEnd() - (Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18)));
            } else if (customWidgetType == 19) {
                topPadding = mTitlePaddingTop;
            }
            widgetStart = widgetEnd - mCustomWidget.getMeasuredWidth();
        }
        layoutChild(mCustomWidget, widgetStart, widgetEnd, getMeasuredHeight(), topPadding);
    }

    /**
     * Centers the child in the height left after the increase paddings and topPadding, then shifts
     * it down by the top increase padding and topPadding. Example: height 100, child 20, no
     * increase, topPadding 10 gives delta 35 and top 45, five pixels below the 40 that padding 0
     * would give. Returns the child's measured width.
     */
    private int layoutChild(View view, int left, int right, int height, int topPadding) {
        int viewHeight = view.getMeasuredHeight();
        int viewWidth = view.getMeasuredWidth();
        int topDelta = (height - viewHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom - topPadding) / 2;
        int top = topDelta + mItemIncreasePaddingTop + topPadding;
        view.layout(left, top, right, viewHeight + top);
        return viewWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Order matters: the arrow and custom widget come first because the summary reads their
        // edges, the title reads the summary's or widget's edge, and the pre-14 loading view reads
        // the title's edge.
        if (mArrowView != null && mArrowView.getVisibility() != GONE) {
            layoutArrowView();
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            layoutCustomWidget();
        }
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            layoutSummaryView();
        }
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            layoutTitleView();
        }
        if (mLoadingView != null && mLoadingView.getVisibility() != GONE) {
            layoutLoadingView();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is cleared before the mDisableUIModeChange check, so a suppressed change is
        // consumed rather than left pending.
        if (mUIModeChanged) {
            mUIModeChanged = false;
            if (mDisableUIModeChange) {
                return;
            }
            // 1、箭头向右的文本按钮
            if (mArrowBlueImage != null && mArrowBlueImage.getVisibility() == VISIBLE) {
                // The blue arrow is reset to its untinted resource here. Its tint is applied again
                // right away by updateColor.
                mArrowBlueImage.setImageResource(mDefaultArrowBlueResId);
                updateColor();
            }
            // 2、箭头向上的文本按钮
            if (mArrowUpImage != null && mArrowUpImage.getVisibility() == VISIBLE) {
                // The drawable is reloaded from the stored resource id and tinted again with the
                // shared arrow color, unless a global theme is active, in which case it stays
                // untinted. Only visible arrows are refreshed.
                Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowUpResId);
                if (!mIsGlobalTheme) {
                    drawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                    mArrowUpImage.setImageDrawable(drawable);
                } else {
                    mArrowUpImage.setImageDrawable(drawable);
                }
            }
            // 3、箭头向下的文本按钮
            if (mArrowDownImage != null && mArrowDownImage.getVisibility() == VISIBLE) {
                Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowDownResId);
                if (!mIsGlobalTheme) {
                    drawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                    mArrowDownImage.setImageDrawable(drawable);
                } else {
                    mArrowDownImage.setImageDrawable(drawable);
                }
            }
        }
    }
}
