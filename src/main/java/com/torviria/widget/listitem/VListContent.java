/*
 * Builds a list row by hand, measuring and placing its children itself: an optional icon, a title
 * with a badge, a subtitle, a summary aligned to the end, and trailing widgets (arrow, switch or
 * custom view). Children are created lazily, from XML attributes in the constructor or from the
 * setters, and stay GONE until given content. onMeasure measures the visible children and reads
 * the text widths. calcAvailableWidth subtracts everything that is not text, allocationSpace
 * splits the rest between the title column and the summary through setMaxWidth, and adjustHeight
 * then picks the vertical padding and minimum height. onLayout places trailing widgets before
 * summary and subtitle because those clamp against the widgets' edges, and every step mirrors
 * itself for RTL. A single selector drawable is shared by the selector methods and is recolored on
 * UI mode changes.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

/**
 * *************************************************************************************************
 * Module: VListContent
 * <p>
 * A ListContent is a list item view with icon, title, subtitle, badge, summary and a widget.
 * <pre>
 * <com.torviria.widget.listitem.VListContent
 *     android:layout_width="match_parent"
 *     android:layout_height="wrap_content">
 * </com.torviria.widget.listitem.VListContent>
 *
 * **************************************************************************************************
 *
 */
public class VListContent extends VListBase {

    /**
     * 多行+subtitle padding top/bottom
     */
    private int mMULTI_LINE_PADDING_12;

    /**
     * 单行+subtitle padding top/bottom
     */
    private int mSINGLE_LINE_PADDING;

    /**
     * 单行 min height
     */
    private int mSINGLE_LINE_HEIGHT;

    /**
     * 单行 min height（带icon或其他部件时）
     */
    private int mSINGLE_LINE_WITH_ICON_HEIGHT_50;

    /**
     * 多行+subtitle min height
     */
    private int mMULTI_LINE_HEIGHT;

    /**
     * 是否禁止调整高度变化
     */
    private boolean mDisableHeightAdjust = false;

    /**
     * 固定高度的item（不根据内容变化）
     */
    private int mFixedItemHeight = 0;

    /**
     * 是否禁止设置上下内边距
     */
    private boolean mDisablePaddingTopAndBottom = false;

    /**
     * 是否禁止设置最小高度
     */
    private boolean mDisableMinHeight = false;

    /**
     * Created by the first showListItemSelector or showCardListItemSelector call and reused
     * afterwards, so later calls only recolor it, reshape it or reattach it as the background.
     */
    private VListItemSelectorDrawable mVListItemSelectorDrawable;
    /**
     * Color resource id last given to showCardListItemSelector (-1 from the no-argument overload);
     * onConfigurationChanged resolves it again so the custom click color follows a UI mode change.
     */
    private int mSelectorClickColorResId = 0;
    /**
     * Card background color resource id kept with mSelectorClickColorResId for the same
     * re-resolution on UI mode change.
     */
    private int mSelectorCardColorResId = 0;

    /**
     * Bottom padding put on the title in place of its font padding while title and subtitle are
     * both visible; loaded in the constructor before any setter can reach updateTitlePosition.
     */
    private int mTitleSubtitleFontPadding = 0;

    /**
     * item是否点击展示涟漪，该属性初始化显示涟漪状态，后续需要再调用showListItemSelector显示涟漪
     */
    private boolean mIsSelectable = true;

    /**
     * Snapshot of the card radius taken in initView and not reassigned here; updateFillet compares
     * mDefaultCardRadius with it to apply the system radius only while the default radius is still
     * in use.
     */
    private float mDefaultCardRadiusConstant;


    /**
     * Code-only constructor; the chain ends in the four-argument form with null attributes, so no
     * XML attribute is applied.
     */
    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Loads the size dimensions first, then applies XML attributes through the public setters so
     * XML and code share one path; the dimensions must exist before setSubtitle triggers
     * updateTitlePosition.
     */
    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Multi-line padding has no pad variant; the single-line padding and both minimum heights
        // below switch resource by sIsPad.
        mMULTI_LINE_PADDING_12 = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_muliline_padding_rom13_5);
        mSINGLE_LINE_PADDING = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_singleline_pad_padding_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_padding_rom13_5);
        mSINGLE_LINE_HEIGHT = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_singleline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_min_height_rom13_5);
        // Taller single-line minimum used when an icon is shown or the widget type is not 1 or 2
        // (see readyToShowIcon in adjustHeight).
        mSINGLE_LINE_WITH_ICON_HEIGHT_50 = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5);
        mMULTI_LINE_HEIGHT = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_multiline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_multiline_min_height_rom13_5);
        mTitleSubtitleFontPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);

        // Attributes are read once here; the array is recycled at the end of the constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VListContent, defStyleAttr, 0);

        // A resource id of 0 is passed on if the attribute is not a resource; setIcon hides the
        // icon when it gets a null drawable.
        if (typedArray.hasValue(R.styleable.VListContent_icon)) {
            int id = typedArray.getResourceId(R.styleable.VListContent_icon, 0);
            Drawable drawable = VResUtils.getDrawable(mContext, id);
            setIcon(drawable);
        }

        // The size is an integer in dp; the -1 default and any value not above zero are ignored,
        // keeping the default layout size.
        if (typedArray.hasValue(R.styleable.VListContent_icon_size)) {
            int iconSize = typedArray.getInt(R.styleable.VListContent_icon_size, -1);
            if (iconSize > 0) {
                setIconSize(iconSize);
            }
        }

        if (typedArray.hasValue(R.styleable.VListContent_title)) {
            setTitle(typedArray.getText(R.styleable.VListContent_title));
        }

        if (typedArray.hasValue(R.styleable.VListContent_subtitle)) {
            setSubtitle(typedArray.getText(R.styleable.VListContent_subtitle));
        }

        // Always evaluated; with the false default setBadgeVisible does not create a badge view.
        setBadgeVisible(typedArray.getBoolean(R.styleable.VListContent_showBadge, false));

        if (typedArray.hasValue(R.styleable.VListContent_summary)) {
            setSummary(typedArray.getText(R.styleable.VListContent_summary));
        }

        // Type 4 needs a widgetLayout attribute as well; without it no widget is set. Every other
        // value goes to the single-argument setWidgetType.
        if (typedArray.hasValue(R.styleable.VListContent_contentWidgetType)) {
            int widgetType = typedArray.getInt(R.styleable.VListContent_contentWidgetType, 1);
            if (widgetType == 4) {
                if (typedArray.hasValue(R.styleable.VListContent_widgetLayout)) {
                    int layoutId = typedArray.getResourceId(R.styleable.VListContent_widgetLayout, 0);
                    setWidgetType(widgetType, layoutId);
                }
            } else {
                setWidgetType(widgetType);
            }
        }

        /*
        不要直接在程序需要的地方调用showListItemSelector()，仅在默认需要展示时才设置，因为涟漪会有背景颜色，该颜色会有透明度，
        假如外部有设置VListContent背景颜色，该背景色会被遮挡
         */
        if (typedArray.hasValue(R.styleable.VListContent_showItemSelector)) {
            // mIsSelectable keeps its default of true when the attribute is absent, but no
            // selector is attached in that case.
            mIsSelectable = typedArray.getBoolean(R.styleable.VListContent_showItemSelector, false);
            if (mIsSelectable) {
                showListItemSelector();
            }
        }

        if (typedArray.hasValue(R.styleable.VListContent_showItemSelectorColor)) {
            // Runs even when showItemSelector is false; the call then only clears the background
            // because mIsSelectable is false. A -1 color selects the drawable's default color.
            showListItemSelector(typedArray.getColor(R.styleable.VListContent_showItemSelectorColor, -1));
        }

        // Card styling applies only when the attribute is present and nonzero; the divider flag is
        // cleared before setCardStyle so the card starts without a divider line.
        int cardStyle = typedArray.getInt(R.styleable.VListContent_vlistitem_card_style, 0);
        if (typedArray.hasValue(R.styleable.VListContent_vlistitem_card_style) && cardStyle != 0) {
            mShowDividerLine = false;//如果是卡片样式，默认不显示分割线
            setCardStyle(cardStyle);
        }

        typedArray.recycle();
    }

    /**
     * 设置图标
     * @param icon
     */
    public void setIcon(Drawable icon) {
        // Creates the icon view on first use; a null drawable sets it GONE, so measure and layout
        // skip it and the title moves back to the start margin.
        addIconView();
        mIconView.setVisibility(icon == null ? GONE : VISIBLE);
        mIconView.setImageDrawable(icon);
    }

    /**
     * 设置图标大小
     * @param iconSize
     */
    public void setIconSize(int iconSize) {
        // Also creates the icon view so the size can be set before a drawable arrives; width and
        // height are the same dp value converted to pixels, and FIT_CENTER scales the drawable
        // into that square.
        addIconView();
        if (mIconView != null) {
            ViewGroup.LayoutParams layoutParams = mIconView.getLayoutParams();
            layoutParams.width = layoutParams.height = VResUtils.dp2Px(iconSize);
            mIconView.setLayoutParams(layoutParams);
            mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * 设置副标题
     * @param subtitle
     */
    public void setSubtitle(CharSequence subtitle) {
        // An empty or null subtitle never creates the view; it only hides an existing one.
        if (!TextUtils.isEmpty(subtitle)) {
            addSubtitleView();
        }

        // updateTitlePosition runs after the visibility change because it chooses the title's font
        // padding from the visibility of both views.
        if (mSubtitleView != null) {
            mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
            mSubtitleView.setText(subtitle);
            updateTitlePosition();
        }
    }

    /**
     * 设置是否显示badge标记
     * @param badgeVisible
     */
    public void setBadgeVisible(boolean badgeVisible) {
        // Same lazy pattern: the badge view is created only when it is first shown, and hiding it
        // leaves it in the hierarchy as GONE.
        if (badgeVisible) {
            addBadgeView();
        }
        if (mBadgeView != null) {
            mBadgeView.setVisibility(badgeVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Each visible child is measured with the parent's own specs. allocationSpace later measures
     * the text views again at their assigned widths. The divider is skipped here and measured
     * after setMeasuredDimension.
     */
    private void measureAllChildView(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            childMeasure(mSummaryView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mArrowView != null && mArrowView.getVisibility() == VISIBLE) {
            childMeasure(mArrowView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mSwitchView != null && mSwitchView.getVisibility() == VISIBLE) {
            childMeasure(mSwitchView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mCustomWidget != null && mCustomWidget.getVisibility() == VISIBLE) {
            childMeasure(mCustomWidget, widthMeasureSpec, heightMeasureSpec);
        }

        if (mIconView != null && mIconView.getVisibility() == VISIBLE) {
            childMeasure(mIconView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mBadgeView != null && mBadgeView.getVisibility() == VISIBLE) {
            childMeasure(mBadgeView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mTitleView != null && mTitleView.getVisibility() == VISIBLE) {
            childMeasure(mTitleView, widthMeasureSpec, heightMeasureSpec);
        }

        if (mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE) {
            childMeasure(mSubtitleView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 根据标题宽度/摘要宽度分配剩余空间各占多少
     *
     * @param availableWidth 剩余宽度
     * @param leftTextWidth  标题宽度（包含右边badge）
     * @param summaryWidth   摘要宽度
     */
    private void allocationSpace(int availableWidth, int leftTextWidth, int summaryWidth) {
        // Summary cap used only by the branch where one text alone exceeds the space. With
        // availableWidth 300 it is 105, and the half-share diff used by the other branches is 150.
        int maxLength = Math.round(availableWidth * 0.35f);//摘要的最大宽度

        /*标题和摘要能同时放下，或者两者都没有单独超出剩余空间时，按两者长短分配*/
        if (leftTextWidth + summaryWidth <= availableWidth || (leftTextWidth < availableWidth && summaryWidth < availableWidth)) {
            // Both texts fit side by side or neither alone exceeds the space. Example: available
            // 300, title 200, summary 180 sum to 380 but each is below 300, so this branch runs.
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
            int diff = Math.round(availableWidth * 0.50f);//每个自己至多显示50%
            if (isTitleLayoutLonger) {
                /*
                 * 标题较长时，摘要最多占一半宽度，剩余空间给标题
                 */
                int titleLayoutWidth;
                // Title is the longer text: the summary is capped at half. In the example the
                // summary's 180 is at least 150, so it gets 150 and the title column gets 300 -
                // 150 = 150.
                if (summaryWidth >= diff) {
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(diff);
                        //为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                        measureTextView(mSummaryView, diff);
                    }
                    titleLayoutWidth = availableWidth - diff;
                } else {
                    // A summary shorter than half keeps its full width; title 250 and summary 40
                    // give the title column 300 - 40 = 260.
                    titleLayoutWidth = availableWidth - summaryWidth;
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        //为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                        measureTextView(mSummaryView, summaryWidth);
                    }
                }
                // mTitleView is used without a null check throughout; initView always creates it.
                // The subtitle shares the title column width so both texts wrap at the same edge.
                mTitleView.setMaxWidth(titleLayoutWidth);

                /*
                       为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                       */
                measureTextView(mTitleView, titleLayoutWidth);
                if (mSubtitleView != null) {
                    mSubtitleView.setMaxWidth(titleLayoutWidth);
                    measureTextView(mSubtitleView, titleLayoutWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + diff + " maxWidth:" + titleLayoutWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            } else {/*标题较短时，标题最多占一半宽度，剩余空间给摘要
                 */
                int summaryLayoutWidth;
                // Summary is the longer text: a title wider than half is capped at diff and the
                // summary takes the rest; a narrower title keeps its own width.
                if (leftTextWidth > diff) {
                    summaryLayoutWidth = availableWidth - diff;
                    /*
                       为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                       */
                    mTitleView.setMaxWidth(diff);
                    measureTextView(mTitleView, diff);
                    if (mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(diff);
                        measureTextView(mSubtitleView, diff);
                    }
                } else {
                    summaryLayoutWidth = availableWidth - leftTextWidth;
                    /*
                       为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                       */
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                    if (mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mSubtitleView, leftTextWidth);
                    }
                }

                /*
                   为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                   */
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(summaryLayoutWidth);
                    measureTextView(mSummaryView, summaryLayoutWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + diff + " maxWidth:" + summaryLayoutWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            }
            /*
            标题或摘要单独超出剩余空间：
            1、标题和摘要都超出时，把可用空间平分
            2、只有标题超出时，按标题所占行数决定摘要宽度
            3、只有摘要超出时，按摘要所占行数决定标题宽度
             */
        } else if ((leftTextWidth >= availableWidth) && summaryWidth >= availableWidth) {
            // Both texts exceed the available width, so title, subtitle and summary each get half.
            // With 300, each is capped at 150.
            int diff = Math.round(availableWidth * 0.50f);
            mTitleView.setMaxWidth(diff);
            /*
            为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
            */
            measureTextView(mTitleView, diff);
            if (mSubtitleView != null) {
                mSubtitleView.setMaxWidth(diff);
                measureTextView(mSubtitleView, diff);
            }
            if (mSummaryView != null) {
                mSummaryView.setMaxWidth(diff);
                measureTextView(mSummaryView, diff);
            }
            if (LIST_DEBUG) {
                VLogUtils.d("vlistitem_5.0.2.6", "divide equally:" + diff + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
            }
        } else {
            if (leftTextWidth >= availableWidth) {
                // Only the title exceeds the space. The summary is narrower than availableWidth,
                // so this difference stays positive and the division below cannot be by zero.
                int availableEnableSpace = availableWidth - summaryWidth;
                int line = leftTextWidth / availableEnableSpace;
                int mod = leftTextWidth % availableEnableSpace;
                /*
                标题在扣除摘要宽度后不超过两行（恰好两行时无余数）则摘要维持原来大小，
                否则摘要最多只占maxLength，剩下的给标题
                 */
                if ((line > 2) || (line == 2 && (mod != 0))) {
                    /*
                       为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                       */
                    if (summaryWidth > maxLength) {
                        availableEnableSpace = availableWidth - maxLength;
                        if (mSummaryView != null) {
                            mSummaryView.setMaxWidth(maxLength);
                            measureTextView(mSummaryView, maxLength);
                        }
                    } else {
                        if (mSummaryView != null) {
                            mSummaryView.setMaxWidth(summaryWidth);
                            measureTextView(mSummaryView, summaryWidth);
                        }
                    }

                } else {
                    // Two lines or fewer leave the summary at its natural width and give the title
                    // what remains.
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                }
                // The title and subtitle get availableEnableSpace, which may have been widened
                // when the summary was capped.
                mTitleView.setMaxWidth(availableEnableSpace);
                measureTextView(mTitleView, availableEnableSpace);
                if (mSubtitleView != null) {
                    mSubtitleView.setMaxWidth(availableEnableSpace);
                    measureTextView(mSubtitleView, availableEnableSpace);
                }

                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "leftTextWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + availableEnableSpace + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            } else {/*
                 同leftTextWidth >= availableWidth的情况,绝大部分空间都留给摘要
                 */
                int availableEnableSpace = availableWidth - leftTextWidth;
                int line = summaryWidth / availableEnableSpace;
                int mod = summaryWidth % availableEnableSpace;
                if ((line > 2) || (line == 2 && (mod != 0))) {/*
                      为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                       */
                    int titleWidth;
                    // A title over maxLength is capped, and the summary's space grows to
                    // availableWidth - maxLength.
                    if (leftTextWidth > maxLength) {
                        titleWidth = maxLength;
                        availableEnableSpace = availableWidth - titleWidth;
                    } else {
                        titleWidth = leftTextWidth;
                    }
                    mTitleView.setMaxWidth(titleWidth);
                    measureTextView(mTitleView, titleWidth);
                    if (mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(titleWidth);
                        measureTextView(mSubtitleView, titleWidth);
                    }
                } else {/*
                      为了防止重复调用或者不通知被调用，尽量统一出口，先设置最大宽度再调用该方法执行measure操作
                       */

                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                    if (mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mSubtitleView, leftTextWidth);
                    }
                }
                // The summary is measured last, after availableEnableSpace has its final value
                // from the title branch.
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(availableEnableSpace);
                    measureTextView(mSummaryView, availableEnableSpace);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_5.0.2.6", "summaryWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + availableEnableSpace + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            }
        }
    }

    /**
     * 根据标题/副标题/摘要的显示情况调整上下内边距和最小高度
     *
     * @param availableSpace 剩余可用空间
     * @param leftTextWidth  标题宽度（包含badge和subtitle）
     * @param summaryWidth   摘要宽度
     * @param titleWidth     标题宽度
     */
    private void adjustHeight(int availableSpace, int leftTextWidth, int summaryWidth, int titleWidth) {
        int itemHeight;
        // True when no icon is visible and the widget type is 1 or 2; only then, and only on
        // phones without mDisableHeightAdjust, does the shorter single-line minimum apply.
        final boolean readyToShowIcon = (mIconView == null || mIconView.getVisibility() == GONE) && (mWidgetType == 1 || mWidgetType == 2);

        //是否是多行
        boolean isMultiline = false;
        int paddingTopAndBottom = 0;
        // Title and subtitle both visible: the base is the multi-line minimum height, and the
        // padding depends on whether the texts together fill the available width.
        if (mSubtitleView != null && mSubtitleView.getVisibility() == View.VISIBLE && mTitleView.getVisibility() == View.VISIBLE) {//title/subtitle同时显示
            itemHeight = mMULTI_LINE_HEIGHT;
            //标题和摘要总占用宽度不小于剩余可用空间，触发多行模式
            isMultiline = (leftTextWidth + summaryWidth) >= availableSpace;
            if (isMultiline) {
                paddingTopAndBottom = mMULTI_LINE_PADDING_12;
            } else {
                /*
                单行模式，但副标题含有换行符时按多行处理
                 */
                if (mSubtitleView.getVisibility() == View.VISIBLE && mSubtitleView.getText().toString().contains("\n")) {

                    //强制按照多行的padding绘制，否则外边距不一致
                    paddingTopAndBottom = mMULTI_LINE_PADDING_12;

                    itemHeight = mMULTI_LINE_HEIGHT;
                } else {
                    paddingTopAndBottom = mSINGLE_LINE_PADDING;
                }
            }
        } else {/*
            subtitle不显示或者title不显示的情况
             */

            itemHeight = sIsPad ? mSINGLE_LINE_HEIGHT : (readyToShowIcon && !mDisableHeightAdjust) ? mSINGLE_LINE_HEIGHT : mSINGLE_LINE_WITH_ICON_HEIGHT_50;
            // The max widths come from allocationSpace, which ran first in onMeasure; a text wider
            // than its cap wraps, which makes the row multi-line.
            if (titleWidth > mTitleView.getMaxWidth() || (mSummaryView != null && summaryWidth > mSummaryView.getMaxWidth())) {
                isMultiline = true;
            }

            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_5.0.2.6", "titleWidth:" + titleWidth + " title max:" + mTitleView.getMaxWidth() + " summaryWidth:" + summaryWidth + " summary max:" + (mSummaryView != null ? mSummaryView.getMaxWidth() : 0) + " hasMultiLine:" + isMultiline);
            }

            if (isMultiline) {
                paddingTopAndBottom = mMULTI_LINE_PADDING_12;
            }
        }
        // In the single-line case without a subtitle and without wrapping, paddingTopAndBottom
        // stays 0, so top and bottom padding are removed unless the caller disabled this.
        if (!mDisablePaddingTopAndBottom) {
            setPaddingRelative(getPaddingStart(), paddingTopAndBottom, getPaddingEnd(), paddingTopAndBottom);
        }

        // Each visible child below raises itemHeight to its measured height plus padding on both
        // sides, so the final height is the largest of these and the base. Example: base 56,
        // padding 12, title 24 and subtitle 18 give 66.
        if (mTitleView.getVisibility() != GONE && (mSubtitleView == null || mSubtitleView.getVisibility() == GONE)) {
            int minHeight = paddingTopAndBottom + mTitleView.getMeasuredHeight() + paddingTopAndBottom;
            if (itemHeight < minHeight) {
                itemHeight = minHeight;
            }
        }

        if (mSubtitleView != null && mSubtitleView.getVisibility() != GONE) {
            if (mTitleView.getVisibility() != GONE) {
                int minHeight = paddingTopAndBottom + mTitleView.getMeasuredHeight() + mSubtitleView.getMeasuredHeight() + paddingTopAndBottom;
                if (itemHeight < minHeight) {
                    itemHeight = minHeight;
                }
            } else {
                // A subtitle shown without a title is measured alone.
                int minHeight = paddingTopAndBottom + mSubtitleView.getMeasuredHeight() + paddingTopAndBottom;
                if (itemHeight < minHeight) {
                    itemHeight = minHeight;
                }
            }
        }

        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            int minHeight = paddingTopAndBottom + mSummaryView.getMeasuredHeight() + paddingTopAndBottom;
            if (itemHeight < minHeight) {
                itemHeight = minHeight;
            }
        }

        if (mIconView != null && mIconView.getVisibility() != GONE) {
            int minHeight = paddingTopAndBottom + mIconView.getMeasuredHeight() + paddingTopAndBottom;
            if (itemHeight < minHeight) {
                itemHeight = minHeight;
            }
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            int minHeight = paddingTopAndBottom + mCustomWidget.getMeasuredHeight() + paddingTopAndBottom;
            if (itemHeight < minHeight) {
                itemHeight = minHeight;
            }
        }

        // The extra item paddings are added on top of the content height, and layoutChild takes
        // them out again when centering children.
        int minHeight = itemHeight + mItemIncreasePaddingTop + mItemIncreasePaddingBottom;
        if (!mDisableMinHeight) {
            setMinimumHeight(minHeight);
        }

    }

    //计算剩余可组件尺寸
    private int calcAvailableWidth() {
        // Sums the horizontal space used by everything except the title and summary text. Example:
        // width 360, no padding, icon 24 + 16 start margin = 40, title margin 12, widget 24,
        // summary margin 10, widget margin 8 and no badge leave 360 - 94 = 266.
        int widgetMargin = MIDDLE_MARGIN;
        int iconWidth = 0;
        if (mIconView != null && mIconView.getVisibility() == VISIBLE) {
            iconWidth = mIconView.getMeasuredWidth() + mItemMarginStart;
        }

        int badgeWidth = 0;
        if (mBadgeView != null && mBadgeView.getVisibility() == VISIBLE) {
            badgeWidth = mBadgeView.getMeasuredWidth() + mTitleBadgeMargin;
        }

        // With an icon the title's start gap is the icon-to-title margin, because the icon's own
        // start margin is already counted in iconWidth.
        int titleMarginStart = mItemMarginStart;
        if (mIconView != null && mIconView.getVisibility() != GONE) {
            titleMarginStart = mMarginIconTitle12;

        }

        final int widgetWidth = getWidgetWidth();

        int summaryMargin = 0;
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            // Widget type 1 uses the end margin between summary and row edge; other types use the
            // fixed summary-to-widget gap.
            if (mWidgetType == 1) {
                summaryMargin = mItemMarginEnd;
            } else {
                summaryMargin = SUMMARY_WIDGET_MARGIN_10;
            }
        } else {
            //摘要不显示时，右侧部件的边距
            if (mWidgetType == 1) {
                widgetMargin = mItemMarginEnd;
            }
        }

        int totalWidth = iconWidth + titleMarginStart + widgetWidth + summaryMargin + widgetMargin + badgeWidth;

        //剩余可用空间
        final int availableWidth = getMeasuredWidth() - totalWidth - getPaddingStart() - getPaddingEnd();

        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_5.0.2.6", "iconWidth:" + iconWidth + " titleMarginStart:" + titleMarginStart + " widgetWidth:" + widgetWidth + " badgeWidth: " + badgeWidth + " summaryMarginEnd:" + summaryMargin + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + mTitleView.getText());
        }

        return availableWidth;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure runs first so getMeasuredWidth is valid for calcAvailableWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 控件尺寸
        measureAllChildView(widthMeasureSpec, heightMeasureSpec);

        // The badge sits beside the title, so its width and gap count toward the title column.
        int badgeWidth = 0;
        if (mBadgeView != null && mBadgeView.getVisibility() == VISIBLE) {
            badgeWidth = mBadgeView.getMeasuredWidth() + mTitleBadgeMargin;
        }

        // 文本内容宽度
        int titleWidth = 0;
        int titleWidthWithBadge = 0;
        if (mTitleView != null && mTitleView.getVisibility() == VISIBLE) {
            titleWidth = (int) measureTextWidth(mTitleView);
            titleWidthWithBadge = titleWidth + badgeWidth;
        }

        int subTitleWidth = 0;
        if (mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE) {
            subTitleWidth = (int) measureTextWidth(mSubtitleView);
        }

        int summaryWidth = 0;
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            // One extra dp is added to the summary width; leftTextWidth below gets the same,
            // giving both texts a small rounding margin before comparison.
            summaryWidth = (int) measureTextWidth(mSummaryView) + VPixelUtils.dp2Px(1.0f);
        }

        // 子控件测量后，计算出左、右、中间三块占用的实际宽度
        final int leftTextWidth = Math.max(titleWidthWithBadge, subTitleWidth) + VPixelUtils.dp2Px(1.0f);// 标题/副标题区域总占用宽度
        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_5.0.2.6", "badgeWidth:" + badgeWidth + " titleAndBadgeWidth:" + titleWidthWithBadge + " subtitleWidth:" + subTitleWidth + " summaryWidth:" + summaryWidth + " leftTextWidth:" + leftTextWidth + " text:" + mTitleView.getText());
        }
        final int availableWidth = calcAvailableWidth();

        //剩余空间按照比例分配（空间不够的情况下）
        allocationSpace(availableWidth, leftTextWidth, summaryWidth);

        //调整item高度
        adjustHeight(availableWidth, leftTextWidth, summaryWidth, titleWidth);

        // Stays 0 unless a fixed height is requested and differs from the current measured height;
        // 0 means the height comes from the minimum height that adjustHeight set.
        int heightMeasureSpecWrapper = 0;
        if (mDisableHeightAdjust) {
            int currentHeight = getMeasuredHeight();
            if (currentHeight != mFixedItemHeight) {
                heightMeasureSpecWrapper = MeasureSpec.makeMeasureSpec(mFixedItemHeight, MeasureSpec.EXACTLY);
            }
            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_5.0.2.6", "getminHeight:" + getMinimumHeight() + " mDisableHeightAdjust:" + mDisableHeightAdjust + " fixItemHeight:" + mFixedItemHeight + " currentHeight:" + currentHeight + " title:" + mTitleView.getText());
            }
        }
        setMeasuredDimension(ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), heightMeasureSpecWrapper == 0 ? ViewGroup.getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT) : heightMeasureSpecWrapper);

        // The divider is measured last so it sees the parent specs after this view's own size is
        // fixed.
        if (mDivider != null) {
            childMeasure(mDivider, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void initView() {
        // The pixel radius is stored in all three radius fields, so at start mDefaultCardRadius
        // equals the constant that updateFillet checks.
        float defaultCornerRadius = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_corner);
        mCurrentRadius = mDefaultCardRadius = defaultCornerRadius;
        mDefaultCardRadiusConstant = defaultCornerRadius;
        // Title and arrow are created eagerly, unlike the other children, so mTitleView is
        // non-null whenever measure or layout runs.
        addTitleView();
        addArrowView();
    }

    @Override
    protected void updateTitlePosition() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vlistitem_5.0.2.6", "updateTitlePosition " + mTitleView.getText() + ",mSubtitleView=" + mSubtitleView);
        }
        // With both texts visible, font padding is dropped and a fixed bottom padding sets the gap
        // to the subtitle; otherwise the title goes back to normal font padding and no extra
        // padding.
        if (mTitleView != null && mSubtitleView != null) {
            boolean allShow = mTitleView.getVisibility() == VISIBLE && mSubtitleView.getVisibility() == VISIBLE;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.0.2.6", "updateTitlePosition " + mTitleView.getText() + " allShow");
            }
            if (allShow) {
                mTitleView.setIncludeFontPadding(false);
                mTitleView.setPadding(0, 0, 0, mTitleSubtitleFontPadding);
            } else {
                mTitleView.setIncludeFontPadding(true);
                mTitleView.setPadding(0, 0, 0, 0);
            }
        } else if (mTitleView != null) {
            mTitleView.setIncludeFontPadding(true);
            mTitleView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Idempotent: only the first call builds the view. It starts GONE, copies the row's disabled
     * state, and uses default layout params until setIconSize replaces its size.
     */
    protected void addIconView() {
        if (mIconView == null) {
            mIconView = new ImageView(mContext);
            mIconView.setId(android.R.id.icon);
            mIconView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mIconView, false);
            }
            ViewGroup.LayoutParams iconLp = generateDefaultLayoutParams();
            addView(mIconView, iconLp);
        }
    }

    private void addTitleView() {
        if (mTitleView == null) {
            mTitleView = new ClickableSpanTextView(mContext);
            // isNativeID picks between the platform title id and the library's own title id.
            if (isNativeID(mContext)) {
                mTitleView.setId(android.R.id.title);
            } else {
                mTitleView.setId(R.id.title);
            }
            mTitleView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mTitleView, false);
            }
            // Title text is 15sp on a pad and 16sp otherwise.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ?
                    15 : 16);
            // Base color resource chosen by pad and ROM flags, then passed through
            // getGlobalIdentifier with mIsGlobalTheme and a named theme color that may replace it.
            mDefaultTitleResId = (!sIsPad && !sIsRom14 ? R.color.torviria_vlistitem_content_title_color_rom13_0 : R.color.torviria_vlistitem_content_title_color_rom14_0);
            mDefaultTitleResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, mDefaultTitleResId, mIsGlobalTheme, "vigour_text_color_primary_light", "color", "vivo");
            mTitleView.setTextColor(VResUtils.getColor(mContext, mDefaultTitleResId));
            VTextWeightUtils.setTextWeight60(mTitleView);
            mTitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);

            ViewGroup.LayoutParams paramsText = generateDefaultLayoutParams();
            addView(mTitleView, paramsText);
        }
    }

    protected void addSubtitleView() {
        if (mSubtitleView == null) {
            mSubtitleView = new ClickableSpanTextView(mContext);
            mSubtitleView.setId(R.id.subtitle);
            mSubtitleView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mSubtitleView, false);
            }
            // Subtitle text is 11sp with the same lazy, GONE, disabled-state setup as the title.
            mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            mDefaultSubTitleResId = R.color.torviria_vlistitem_subtitle_color_rom13_0;
            mDefaultSubTitleResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, mDefaultSubTitleResId, mIsGlobalTheme, "vigour_preference_summary_ex_text_color", "color", "vivo");
            mSubtitleView.setTextColor(VResUtils.getColor(mContext, mDefaultSubTitleResId));
            VTextWeightUtils.setTextWeight55(mSubtitleView);
            mSubtitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            ViewGroup.LayoutParams paramsText = generateDefaultLayoutParams();
            addView(mSubtitleView, paramsText);
        }
    }

    protected void addBadgeView() {
        if (mBadgeView == null) {
            mBadgeView = new ImageView(mContext);
            mBadgeView.setId(R.id.badge);
            mBadgeView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mBadgeView, false);
            }
            // The badge drawable is cast to GradientDrawable to set its fill color; if the cast or
            // any step throws, the untinted drawable is used instead.
            try {
                Drawable drawable = VResUtils.getDrawable(mContext, R.drawable.torviria_vlistitem_badge_background_rom13_0);
                ((GradientDrawable) drawable).setColor(VResUtils.getColor(mContext, R.color.torviria_vlistitem_badge_color_rom13_0));
                mBadgeView.setImageDrawable(drawable);
            } catch (Exception e) {
                VLogUtils.e("vlistitem_5.0.2.6", "addBadgeView error:", e);
                mBadgeView.setImageDrawable(VResUtils.getDrawable(mContext, R.drawable.torviria_vlistitem_badge_background_rom13_0));
            }
            // Square layout params of mBadgeSize; layoutBadgeView reads these params, not the
            // measured size, to place the badge.
            ViewGroup.LayoutParams paramsBadge = new ViewGroup.LayoutParams(mBadgeSize, mBadgeSize);

            addView(mBadgeView, paramsBadge);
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
            // Summary text is 12sp on a pad and 13sp otherwise.
            mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 12 : 13);
            int summaryColorResId = sIsPad ? R.color.torviria_vlistitem_summary_color_pad_rom13_0 : R.color.torviria_vlistitem_summary_color_rom13_0;
            int globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(mContext, summaryColorResId, mIsGlobalTheme, "preference_summary_text_color", "color", "vivo");
            mSummaryView.setTextColor(VResUtils.getColor(mContext, globalIdentifier));
            VTextWeightUtils.setTextWeight55(mSummaryView);
            // END gravity keeps the summary text against the trailing widget when its box is wider
            // than the text.
            mSummaryView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            ViewGroup.LayoutParams paramsText = generateDefaultLayoutParams();
            addView(mSummaryView, paramsText);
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
            // Without the global theme on ROM 14, the arrow drawable is tinted with SRC_IN; in all
            // other cases a themed arrow resource is looked up and set untinted.
            if (!mIsGlobalTheme && sIsRom14) {
                mDefaultArrowResId = R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0;
                Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowResId);
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                drawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                mArrowView.setImageDrawable(drawable);
            } else {
                mDefaultArrowResId = sIsRom14 ? R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 : R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
                mDefaultArrowResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, mDefaultArrowResId, true, "vigour_ic_btn_arrow_light", "drawable", "vivo");
                mArrowView.setImageResource(mDefaultArrowResId);
            }
            ViewGroup.LayoutParams paramsArrow = generateDefaultLayoutParams();
            addView(mArrowView, paramsArrow);
        }
    }

    @Override
    public void showListItemSelector() {
        // -1 means the drawable's default color; a row that is not selectable gets its background
        // cleared.
        if (mIsSelectable) {
            showListItemSelector(-1);
        } else {
            setBackground(null);
        }
    }

    /**
     * Marks the row clickable so it receives press states. On later calls the existing drawable is
     * recolored only without the global theme and when a real color is given.
     */
    public void showListItemSelector(int selectorColor) {
        if (mIsSelectable) {
            setClickable(true);
            if (mVListItemSelectorDrawable == null) {
                mVListItemSelectorDrawable = selectorColor == -1 ? new VListItemSelectorDrawable(mContext) : new VListItemSelectorDrawable(mContext, selectorColor);
            } else if (!mIsGlobalTheme && selectorColor != -1) {
                mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(selectorColor));
            }
            setBackground(mVListItemSelectorDrawable);
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.0.2.6", "showListItemSelector, but mIsSelectable is false");
            }
            setBackground(null);
        }
    }

    /**
     * 显示卡片样式对应的点击涟漪背景
     */
    @Override
    public void showCardListItemSelector() {
        // -1 for both ids selects the drawable's own card colors unless the resolved colors are
        // nonzero.
        showCardListItemSelector(-1, -1);
    }

    public void showCardListItemSelector(int selectorClickColorId, int selectorCardColorId) {
        showCardListItemSelector(selectorClickColorId, selectorCardColorId, mIsSelectable);
    }

    /**
     * The ids are stored before use so onConfigurationChanged can resolve them again.
     */
    public void showCardListItemSelector(int selectorClickColorId, int selectorCardColorId, boolean isSelect) {
        mSelectorClickColorResId = selectorClickColorId;
        mSelectorCardColorResId = selectorCardColorId;
        int selectorClickColor = VResUtils.getColor(mContext, mSelectorClickColorResId);
        int selectorCardColor = VResUtils.getColor(mContext, mSelectorCardColorResId);
        // The first call builds the drawable with the card style and select flag; later calls keep
        // it and only update the corner type for the current mCardStyle.
        if (mVListItemSelectorDrawable == null) {
            setClickable(true);
            mVListItemSelectorDrawable = new VListItemSelectorDrawable(mContext, mCardStyle, isSelect);
        } else {
            mVListItemSelectorDrawable.setRadiusType(mCardStyle);
        }
        // Custom colors apply only without the global theme and when at least one resolved color
        // is nonzero.
        if (!mIsGlobalTheme && (selectorClickColor != 0 || selectorCardColor != 0)) {
            mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(selectorClickColor));
            mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(selectorCardColor));
        }
        // The select state is applied on every call, including when the drawable already existed.
        mVListItemSelectorDrawable.setSelectState(isSelect);
        setBackground(mVListItemSelectorDrawable);
    }

    private void layoutIconView() {
        int startEdge;
        int endEdge;
        // RTL mirrors the start edge onto the right side: the icon ends at width minus start
        // padding minus the start margin.
        if (isLayoutRtl()) {
            endEdge = (getWidth() - getPaddingStart()) - mItemMarginStart;
            startEdge = endEdge - mIconView.getMeasuredWidth();
            layoutChild(mIconView, startEdge, endEdge, getMeasuredHeight());
        } else {
            startEdge = (getPaddingStart() + mItemMarginStart);
            endEdge = startEdge + mIconView.getMeasuredWidth();
            layoutChild(mIconView, startEdge, endEdge, getMeasuredHeight());
        }
    }

    private void layoutTitleView() {
        int startEdge;
        int endEdge;
        if (isLayoutRtl()) {
            // Depends on the icon already being laid out in this pass; onLayout places the icon
            // before the title.
            if (mIconView != null && mIconView.getVisibility() != GONE) {
                endEdge = mIconView.getLeft() - mMarginIconTitle12;
            } else {
                endEdge = (getWidth() - getPaddingStart()) - mItemMarginStart;
            }
            startEdge = endEdge - mTitleView.getMeasuredWidth();
            layoutChild(mTitleView, startEdge, endEdge, getMeasuredHeight());
        } else {
            if (mIconView != null && mIconView.getVisibility() != GONE) {
                startEdge = mIconView.getRight() + mMarginIconTitle12;
            } else {
                startEdge = getPaddingStart() + mItemMarginStart;
            }
            endEdge = startEdge + mTitleView.getMeasuredWidth();
            layoutChild(mTitleView, startEdge, endEdge, getMeasuredHeight());
        }
    }

    private void layoutSubtitleView() {
        int startEdge;
        int endEdge;
        // 副标题与右侧边界之间保留的最小距离
        int edgeMargin = getPaddingEnd() + mItemMarginEnd;
        int topEdge, bottomEdge;
        if (isLayoutRtl()) {
            // With a visible title, title and subtitle are centered as one stack, and the title is
            // laid out again at the stack's top. Example: height 80, title 24, subtitle 18, no
            // extra padding: margin 38, title at 19–43, subtitle from 43.
            if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                endEdge = mTitleView.getRight();
                bottomEdge = mTitleView.getMeasuredHeight();
                int subTitleHight = mSubtitleView.getMeasuredHeight();
                int margin = (getMeasuredHeight() - bottomEdge - subTitleHight) - mItemIncreasePaddingTop - mItemIncreasePaddingBottom;
                topEdge = mItemIncreasePaddingTop + margin / 2;
                mTitleView.layout(mTitleView.getLeft(), topEdge, endEdge, topEdge + mTitleView.getMeasuredHeight());
                topEdge = mTitleView.getBottom();
            } else {
                // Without a title the subtitle alone is centered vertically and starts where the
                // title would.
                int baseWitdth;
                if (mIconView != null && mIconView.getVisibility() != GONE) {
                    baseWitdth = mIconView.getLeft() - mMarginIconTitle12;
                } else {
                    baseWitdth = (getWidth() - getPaddingStart()) - mItemMarginStart;
                }
                endEdge = baseWitdth;
                bottomEdge = mSubtitleView.getMeasuredHeight();
                int margin = (getMeasuredHeight() - bottomEdge) - mItemIncreasePaddingTop - mItemIncreasePaddingBottom;
                topEdge = mItemIncreasePaddingTop + margin / 2;
            }

            // The subtitle's outer edge is clamped so it stops MIDDLE_MARGIN short of any visible
            // trailing widget or summary; those must already be laid out, which onLayout ensures.
            startEdge = endEdge - mSubtitleView.getMeasuredWidth();
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                int leftConstraint = mArrowView.getRight() + MIDDLE_MARGIN;
                if (startEdge < leftConstraint) {
                    startEdge = leftConstraint;
                }
            }
            if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                int leftConstraint = mCustomWidget.getRight() + MIDDLE_MARGIN;
                if (startEdge < leftConstraint) {
                    startEdge = leftConstraint;
                }
            }
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                int leftConstraint = mSummaryView.getRight() + MIDDLE_MARGIN;
                if (startEdge < leftConstraint) {
                    startEdge = leftConstraint;
                }
            }

            if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                int leftConstraint = mSwitchView.getRight() + MIDDLE_MARGIN;
                if (startEdge < leftConstraint) {
                    startEdge = leftConstraint;
                }
            }
            if (startEdge < edgeMargin) {
                startEdge = edgeMargin;
            }
            mSubtitleView.layout(startEdge, topEdge, endEdge, topEdge + mSubtitleView.getMeasuredHeight());
        } else {
            // LTR counterpart: the stack starts at the title's left edge, and the subtitle is
            // top-aligned to the title's new bottom.
            if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                startEdge = mTitleView.getLeft();
                bottomEdge = mTitleView.getMeasuredHeight();
                int subTitleHight = mSubtitleView.getMeasuredHeight();
                int margin = (getMeasuredHeight() - bottomEdge - subTitleHight) - mItemIncreasePaddingTop - mItemIncreasePaddingBottom;
                topEdge = mItemIncreasePaddingTop + margin / 2;
                mTitleView.layout(startEdge, topEdge, mTitleView.getRight(), topEdge + mTitleView.getMeasuredHeight());
                topEdge = mTitleView.getBottom();
            } else {
                if (mIconView != null && mIconView.getVisibility() != GONE) {
                    startEdge = mIconView.getRight() + mMarginIconTitle12;
                } else {
                    startEdge = getPaddingStart() + mItemMarginStart;
                }
                bottomEdge = mSubtitleView.getMeasuredHeight();
                int margin = (getMeasuredHeight() - bottomEdge) - mItemIncreasePaddingTop - mItemIncreasePaddingBottom;
                topEdge = mItemIncreasePaddingTop + margin / 2;
            }
            // The end edge is pulled in before each visible arrow, custom widget, summary or
            // switch, then capped at the row edge minus edgeMargin.
            endEdge = startEdge + mSubtitleView.getMeasuredWidth();
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                int rightConstraint = mArrowView.getLeft() - MIDDLE_MARGIN;
                if (endEdge > rightConstraint) {
                    endEdge = rightConstraint;
                }
            }
            if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                int rightConstraint = mCustomWidget.getLeft() - MIDDLE_MARGIN;
                if (endEdge > rightConstraint) {
                    endEdge = rightConstraint;
                }
            }
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                int rightConstraint = mSummaryView.getLeft() - MIDDLE_MARGIN;
                if (endEdge > rightConstraint) {
                    endEdge = rightConstraint;
                }
            }

            if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                int rightConstraint = mSwitchView.getLeft() - MIDDLE_MARGIN;
                if (endEdge > rightConstraint) {
                    endEdge = rightConstraint;
                }
            }
            if (endEdge > (getWidth() - edgeMargin)) {
                endEdge = getWidth() - edgeMargin;
            }
            mSubtitleView.layout(startEdge, topEdge, endEdge, topEdge + mSubtitleView.getMeasuredHeight());
        }
    }

    /**
     * Runs after layoutSubtitleView in onLayout, so it reads the title's final top after the
     * subtitle step may have moved it.
     */
    private void layoutBadgeView() {
        int startEdge;
        int endEdge;
        int topEdge;
        if (isLayoutRtl()) {
            ViewGroup.LayoutParams params = mBadgeView.getLayoutParams();
            if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                endEdge = mTitleView.getLeft() - mTitleBadgeMargin;
                // The badge is centered on the title's measured height and sits mTitleBadgeMargin
                // past the title's end edge; nothing is placed when the title is GONE.
                topEdge = mTitleView.getTop() + (mTitleView.getMeasuredHeight() - params.height) / 2;
                mBadgeView.layout(endEdge - params.width, topEdge, endEdge, topEdge + params.height);
            }
        } else {
            ViewGroup.LayoutParams params = mBadgeView.getLayoutParams();
            if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                startEdge = mTitleView.getRight() + mTitleBadgeMargin;
                topEdge = mTitleView.getTop() + (mTitleView.getMeasuredHeight() - params.height) / 2;
                mBadgeView.layout(startEdge, topEdge, startEdge + params.width, topEdge + params.height);
            }
        }
    }

    /**
     * The summary is anchored to the first visible widget in the order arrow, custom widget,
     * switch, with the summary-to-widget gap; with none, it uses the padding and the row's end
     * margin.
     */
    private void layoutSummaryView() {
        int startEdge;
        int endEdge;
        if (isLayoutRtl()) {
            int mWidgetWidth = getPaddingEnd();
            int widgetMargin = mItemMarginEnd;
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                mWidgetWidth = mArrowView.getRight();
                widgetMargin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                mWidgetWidth = mCustomWidget.getRight();
                widgetMargin = SUMMARY_WIDGET_MARGIN_10;
            }  else if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                mWidgetWidth = mSwitchView.getRight();
                widgetMargin = SUMMARY_WIDGET_MARGIN_10;
            }

            startEdge = mWidgetWidth + widgetMargin;
            endEdge = startEdge + mSummaryView.getMeasuredWidth();
            layoutChild(mSummaryView, startEdge, endEdge, getMeasuredHeight());
        } else {
            int mWidgetWidth = getWidth() - getPaddingEnd();
            int widgetMargin = mItemMarginEnd;
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                mWidgetWidth = mArrowView.getLeft();
                widgetMargin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                mWidgetWidth = mCustomWidget.getLeft();
                widgetMargin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                mWidgetWidth = mSwitchView.getLeft();
                widgetMargin = SUMMARY_WIDGET_MARGIN_10;
            }
            endEdge = mWidgetWidth - widgetMargin;
            startEdge = endEdge - mSummaryView.getMeasuredWidth();
            layoutChild(mSummaryView, startEdge, endEdge, getMeasuredHeight());
        }
    }

    /**
     * The arrow and custom widget sit at the end edge inset by mItemMarginEnd; the switch uses its
     * own mSwitchMarginEnd.
     */
    private void layoutArrowView() {
        int startEdge;
        int endEdge;
        if (isLayoutRtl()) {
            startEdge = getPaddingEnd() + mItemMarginEnd;
            endEdge = startEdge + mArrowView.getMeasuredWidth();
            layoutChild(mArrowView, startEdge, endEdge, getMeasuredHeight());
        } else {
            endEdge = (getWidth() - getPaddingEnd()) - mItemMarginEnd;
            startEdge = endEdge - mArrowView.getMeasuredWidth();
            layoutChild(mArrowView, startEdge, endEdge, getMeasuredHeight());
        }
    }

    private void layoutSwitchView() {
        int startEdge;
        int endEdge;
        if (isLayoutRtl()) {
            startEdge = getPaddingEnd() + mSwitchMarginEnd;
            endEdge = startEdge + mSwitchView.getMeasuredWidth();
            layoutChild(mSwitchView, startEdge, endEdge, getMeasuredHeight());
        } else {
            endEdge = (getWidth() - getPaddingEnd()) - mSwitchMarginEnd;
            startEdge = endEdge - mSwitchView.getMeasuredWidth();
            layoutChild(mSwitchView, startEdge, endEdge, getMeasuredHeight());
        }
    }

    private void layoutCustomWidget() {
        int startEdge;
        int endEdge;
        if (isLayoutRtl()) {
            startEdge = getPaddingEnd() + mItemMarginEnd;
            endEdge = startEdge + mCustomWidget.getMeasuredWidth();
            layoutChild(mCustomWidget, startEdge, endEdge, getMeasuredHeight());
        } else {
            endEdge = (getWidth() - getPaddingEnd()) - mItemMarginEnd;
            startEdge = endEdge - mCustomWidget.getMeasuredWidth();
            layoutChild(mCustomWidget, startEdge, endEdge, getMeasuredHeight());
        }
    }


    /**
     * Centers a child vertically in the height that remains after the extra item paddings.
     * Example: height 72, child 24, extra top 8, bottom 0 give top = 8 + (72 - 24 - 8) / 2 = 28.
     * Returns the child's measured width.
     */
    private int layoutChild(View child, int start, int end, int height) {
        int childHeight = child.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        //扣除额外增加的上下内边距后垂直居中
        int top = mItemIncreasePaddingTop + (height - childHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom) / 2;
        // A custom widget that asks for MATCH_PARENT height is stretched between the top and
        // bottom padding instead of centered.
        if (child == mCustomWidget && child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            top = getPaddingTop();
            childHeight = height - getPaddingTop() - getPaddingBottom();
        }
        child.layout(start, top, end, top + childHeight);
        return childWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The order matters: icon before title; arrow, custom widget and switch before summary;
        // all of them before subtitle, whose clamps read their edges; badge last, after the
        // title's final position.
        if (mIconView != null && mIconView.getVisibility() != GONE) {
            layoutIconView();
        }

        if (mArrowView != null && mArrowView.getVisibility() != GONE) {
            layoutArrowView();
        }

        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            layoutCustomWidget();
        }

        if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
            layoutSwitchView();
        }

        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            layoutSummaryView();
        }

        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            layoutTitleView();
        }

        if (mSubtitleView != null && mSubtitleView.getVisibility() != GONE) {
            layoutSubtitleView();
        }

        if (mBadgeView != null && mBadgeView.getVisibility() != GONE) {
            layoutBadgeView();
        }

        // Divider line parameters are computed after all children have their final bounds.
        initLineParams();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is cleared at once so one UI mode change is handled only once; with
        // mDisableUIModeChange set, the colors are not refreshed.
        if (mUIModeChanged) {
            mUIModeChanged = false;
            if (mDisableUIModeChange) {
                return;
            }
            //UI模式变化时刷新涟漪颜色
            if (mVListItemSelectorDrawable != null) {
                // Re-resolves the stored color ids so the click and card colors follow the new
                // mode.
                int selectorClickColor = VResUtils.getColor(mContext, mSelectorClickColorResId);
                int selectorCardColor = VResUtils.getColor(mContext, mSelectorCardColorResId);
                if (!mIsGlobalTheme && (selectorClickColor != 0 || selectorCardColor != 0)) {
                    //使用指定的颜色
                    mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(selectorClickColor));
                    mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(selectorCardColor));
                } else {
                    // Without custom colors, card rows without the global theme take the proxy's
                    // card click and background colors; other rows keep the drawable's colors.
                    if (!mIsGlobalTheme && enableShowCardStyle(mContext) && mCardStyle != 0) {
                        mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(VResUtils.getColor(mContext, VComponentProxy.getCardClickColorResId())));
                        mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(VResUtils.getColor(mContext, VComponentProxy.getCardBgColorResId())));
                    }
                }
                // The drawable is set again as background after recoloring so the view redraws
                // with the new colors.
                mVListItemSelectorDrawable.updateIndicatorColor(mContext);
                setBackground(mVListItemSelectorDrawable);
            }
            // The divider paint color is read again for the new UI mode.
            if (mShowDividerLine) {
                mPaint.setColor(VResUtils.getColor(mContext, mDividerLineColorResId));
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        //设置圆角
        if (visibility == VISIBLE) {
            updateFillet();
        }
    }

    private void updateFillet() {
        // Fillet level 0 maps to 4dp, 2 to 17dp, 3 to 24dp, and every other level to 12dp.
        if (mFollowSystemRadius) {
            int newRadius;
            int level = VThemeIconUtils.getSystemFilletLevel();
            newRadius = switch (level) {
                case 0 -> VPixelUtils.dp2Px(4.0f);
                case 2 -> VPixelUtils.dp2Px(17.0f);
                case 3 -> VPixelUtils.dp2Px(24.0f);
                default -> VPixelUtils.dp2Px(12.0f);
            };
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.0.2.6", "newRadius:" + newRadius + " mCurrentRadius:" + mCurrentRadius + " mCardStyle:" + mCardStyle);
            }
            // mCurrentRadius is updated even for non-card rows; corners are redrawn only for card
            // styles whose radius was not customized, that is, while mDefaultCardRadius still
            // equals the constant.
            if (newRadius != mCurrentRadius) {
                mCurrentRadius = newRadius;
                if (mCardStyle != 0) {
                    if (mDefaultCardRadius == mDefaultCardRadiusConstant) {
                        // The first two corner flags are true for styles 1 and 2, the last two for
                        // styles 1 and 3, so style 1 rounds all four corners.
                        updateCornerRadius(mCurrentRadius, mCardStyle == 2 || mCardStyle == 1
                                , mCardStyle == 2 || mCardStyle == 1
                                , mCardStyle == 3 || mCardStyle == 1
                                , mCardStyle == 3 || mCardStyle == 1);
                    }
                }
            }
        }
    }
}
