/*
 * Provides the shared base for a list row that is a custom ViewGroup holding a title, subtitle,
 * summary, icon, badge, loading view and one trailing widget (arrow, switch or a caller's view).
 * The constructor resolves margins, divider settings and card bleed from resources before calling
 * the subclass's initView, and subclasses then measure and lay out with the helpers here:
 * childMeasure, measureTextView, measureTextWidth, getWidgetWidth and initLineParams. mWidgetType
 * decides which trailing view is visible, and setEnabled spreads the enabled state and a dimming
 * alpha to every child. On ROM 15 and above, setCardStyle sets the padding, divider and corner
 * flags, and the background overrides pass those corners into a VListItemSelectorDrawable. A
 * night-mode change restores the default text colors and arrow tint.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.vclickdrawable.VCardStyleUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.lang.reflect.Method;

public abstract class VListBase extends ViewGroup implements VListInterface {

    /**
     * Copied once at class load, so changing the global debug flag later has no effect here.
     */
    protected static final boolean LIST_DEBUG = VLogUtils.sIsDebugOn;

    /**
     * Cached reflective handle for a hidden Paint text-measuring method, shared by all instances
     * once the first lookup succeeds.
     */
    private static Method sMeasureTextMethod = null;
    private static Method sIsSolvedMeasureTextNE = null;
    /**
     * Set by every constructor call from the ROM version, so all rows share the last value
     * computed.
     */
    protected static boolean sIsRom14 = false;

    protected static boolean sIsPad = false;
    /**
     * Static but assigned in every constructor, so each new row rewrites these pixel values for
     * all instances. The phone value is used here and the pad value below.
     */
    public static int MARGIN_START_END_24;

    public static int MARGIN_START_END_30;

    protected int MIDDLE_MARGIN;

    protected int SUMMARY_WIDGET_MARGIN_10;
    protected Context mContext;
    protected int mCardStyle;

    protected TextView mSubtitleView;
    protected ImageView mIconView;
    protected TextView mTitleView;
    protected ImageView mBadgeView;
    protected ImageView mArrowView;
    protected View mSwitchView;
    protected View mCustomWidget;

    protected TextView mSummaryView;

    protected View mDivider;

    /**
     * Trailing widget kind: 1 none, 2 arrow, 3 switch, 4 custom view. Any other value hides all
     * three.
     */
    protected int mWidgetType = 1;
    protected boolean mIsGlobalTheme = false;
    /**
     * Controls whether enabling or disabling also changes the custom widget's alpha. Nothing here
     * sets it false, so the alpha always changes.
     */
    private boolean mEnableCustomWidgetAlpha = true;
    protected ProgressBar mLoadingView;
    protected int mItemMarginStart;
    protected int mItemMarginEnd;
    protected int mSwitchMarginEnd;

    protected boolean mShowDividerLine = false;
    private boolean mHalfDividerLine = true;
    /**
     * 分割线画笔
     */
    protected Paint mPaint;
    protected float mCurrentRadius;
    protected float mDefaultCardRadius = mCurrentRadius;
    protected float mDividerLineHeight;
    /**
     * Resource id of the plain divider color. It is read once in initDividerParams, so changing
     * this field later does not recolor the paint.
     */
    protected int mDividerLineColorResId = R.color.torviria_vlistitem_divider_color;

    private boolean mLeftTopCorner;
    private boolean mRightTopCorner;
    private boolean mRightBottomCorner;
    private boolean mLeftBottomCorner;
    protected float mLineStartX;
    protected float mLineEndX;
    protected float mLineStartY;
    protected float mLineEndY;
    protected int mItemIncreasePaddingTop;
    protected int mItemIncreasePaddingBottom;
    /**
     * Subtracted from the end margin to get mSwitchMarginEnd, so the switch sits closer to the
     * edge than an arrow or custom widget.
     */
    private int mSwitchAdjustSpace;
    /**
     * Set to true on every night-mode change and never cleared in this class, so subclasses can
     * read and reset it.
     */
    protected boolean mUIModeChanged = true;
    protected boolean mDisableUIModeChange = false;
    protected int mCurrentUIMode;
    protected int mDefaultTitleResId;
    protected int mDefaultSubTitleResId;
    protected int mDefaultSummaryResId;
    protected int mDefaultArrowResId;
    protected int mDefaultArrowColorTintResId;
    /**
     * -1 marks the gray level of the title color as not yet computed, and setViewAlpha fills it in
     * lazily only once.
     */
    private int mTitleColorGray = -1;
    protected boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    protected boolean mFollowSystemRadius = VThemeIconUtils.getFollowSystemFillet();
    private final int arrowUp = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
    private final int arrowDown = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
    private final int arrowBlue = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;
    protected int mMarginIconTitle12;
    protected int mDefaultItemMargin;
    /**
     * Ensures setCardStyle applies its margins and selector only on the first call.
     */
    private boolean hasInitCardStyleParams;
    private boolean mIsNativeID;
    protected int mTitleBadgeMargin;
    protected int mBadgeSize;
    protected Drawable mDividerLineThemeDrawable;

    protected abstract void initView();

    protected abstract void addSummaryView();

    protected abstract void updateTitlePosition();

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every later resource lookup uses this wrapped context rather than the raw one.
        mContext = ResMapManager.byRomVer(context);
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.0.2.6"/*versionName版本号*/);
        //获取title和icon间距
        mMarginIconTitle12 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        //获取默认的两边的间距24或者30
        MARGIN_START_END_24 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        MARGIN_START_END_30 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);
        // The check is on the raw context, not mContext.
        sIsRom14 = VRomVersionUtils.getMergedRomVersion(context) >= 14.0f ? true : false;
        sIsPad = VDeviceUtils.isPad();

        MIDDLE_MARGIN = VResUtils.getDimensionPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 : R.dimen.torviria_vlistitem_middle_margin_rom13_5);
        SUMMARY_WIDGET_MARGIN_10 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);

        //获取switch占位图的调整间距
        mSwitchAdjustSpace = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);
        mTitleBadgeMargin = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        mBadgeSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_badge_size_rom13_5);
        // The margins, divider paint and bleed must be ready before initView, because subclass
        // view setup may read them. Since initView runs inside this constructor, the subclass's
        // own field initializers have not run yet when it is called.
        initMarginStartEnd();
        initDividerParams();
        initCardStyleParams();
        initView();
        setWillNotDraw(false);

        // Only the night bits are stored, so onConfigurationChanged can tell a real night-mode
        // switch from any other configuration change.
        mCurrentUIMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        VReflectionUtils.setNightMode(this, 0);

        VLogUtils.d(VListBase.class.getSimpleName(),"vlistitem_5.0.2.6");
    }

    /**
     * 初始化分割线参数-包含添加全局主题分割线的view
     */
    private void initDividerParams() {
        // The plain divider defaults to on only for ROM 15 and above. showDividerLine and
        // setCardStyle can override this later.
        mShowDividerLine = VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f;
        mDividerLineHeight = sIsPad ? mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0) : mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // With a global theme, the divider is a child view with a themed background instead of a
        // painted rectangle, which is why onDraw skips drawing. If the themed drawable id is not
        // found, mDivider stays null and no divider appears at all.
        if (mIsGlobalTheme) {
            final String drawableResName = "vigour_linear_view_divider_" + "light";
            final int drawableResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, drawableResName, "drawable", "vivo");
            if (drawableResId != 0) {
                mDivider = LayoutInflater.from(mContext).inflate(R.layout.torviria_card_theme_divider_rom15_0, null);
                addView(mDivider);
                try {
                    final Drawable drawable = VResUtils.getDrawable(getContext(), drawableResId);
                    mDividerLineThemeDrawable = drawable;

                    if (drawable != null) {
                        // A null drawable leaves the inflated divider's own background in place.
                        mDivider.findViewById(R.id.card_divider).setBackground(mDividerLineThemeDrawable);
                    }
                } catch (Exception e) {
                    VLogUtils.e( "vlistitem_5.0.2.6","GlobalTheme getDrawable error:", e);
                }
            }
        }
        // The paint is set up even with a global theme, although onDraw does not draw with it in
        // that case.
        mPaint.setColor(VResUtils.getColor(mContext, mDividerLineColorResId));
        mPaint.setStrokeWidth(mDividerLineHeight);
        mPaint.setStyle(Paint.Style.FILL);
        // This overrides the anti-alias flag passed to the constructor, so the divider rectangle
        // is drawn without anti-aliasing.
        mPaint.setAntiAlias(false);
    }

    private void initCardStyleParams() {
        // The bleed is the extra top or bottom padding that setCardStyle adds on rows that begin
        // or end a card.
        mDefaultBleed = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_bleed);
    }

    /**
     * Reads the boolean meta-data key "torviria.listitem.nativeId" from the app manifest. Only a
     * true result is cached, so a false or missing value is looked up again on each call.
     * Boolean.parseBoolean treats any text other than "true" (ignoring case) as false.
     */
    protected boolean isNativeID(Context context) {
        if (mIsNativeID) {
            return mIsNativeID;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object obj = bundle.get("torviria.listitem.nativeId");
                if (obj != null) {
                    String str = obj.toString();
                    if (!TextUtils.isEmpty(str)) {
                        mIsNativeID = Boolean.parseBoolean(str);
                        VLogUtils.i("getIsNativeID mIsNativeID : " + mIsNativeID );
                        return mIsNativeID;
                    }
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e( "vlistitem_5.0.2.6","getIsNativeID error = ", e);
            }
        }
        return mIsNativeID;
    }

    /**
     * An empty or null title hides the view with GONE, so it takes no space. updateTitlePosition
     * then lets the subclass move the title to match.
     */
    public void setTitle(CharSequence title) {
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleView.setText(title);
        updateTitlePosition();
    }

    /**
     * Same as setTitle, but also replaces the text color. A later night-mode change resets it to
     * mDefaultTitleResId if the title is visible.
     */
    public void setTitleAndColor(CharSequence title, ColorStateList colorStateList) {
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleView.setText(title);
        mTitleView.setTextColor(colorStateList);
        updateTitlePosition();
    }

    /**
     * The summary view is created lazily, and addSummaryView runs on every non-empty call. An
     * empty summary never creates the view; it only hides one that already exists.
     */
    public void setSummary(CharSequence summary) {
        if (!TextUtils.isEmpty(summary)) {
            addSummaryView();
        }
        if (mSummaryView != null) {
            mSummaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
            mSummaryView.setText(summary);
        }
    }

    /**
     * Accepts only built-in types. Type 4 must come with a view through one of the overloads
     * below. The null argument resolves to the View overload.
     */
    public void setWidgetType(int widgetType) {
        if (widgetType != 4) {
            setWidgetType(widgetType, null);
        } else {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
    }

    /**
     * Inflating with a null root drops the layout params of the XML root, so addCustomWidget falls
     * back to generateDefaultLayoutParams.
     */
    public void setWidgetType(int widgetType, int widgetLayoutId) {
        final View view = LayoutInflater.from(mContext).inflate(widgetLayoutId, null);
        if (view == null) {
            return;
        }
        setWidgetType(widgetType, view);
    }

    /**
     * Setting the same built-in type twice does nothing. Type 4 always runs again, so a new custom
     * view replaces the old one.
     */
    public void setWidgetType(int widgetType, View customWidget) {
        if (widgetType == 4 && customWidget == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        if (mWidgetType == widgetType && mWidgetType != 4) {
            return;
        }
        mWidgetType = widgetType;
        //标识开关布局的visibility
        int switchViewVisibility = View.GONE;
        //标识箭头布局的visibility
        int arrowVisibility = View.GONE;
        //加载用户自定义布局的visibility
        int customViewVisibility = View.GONE;
        switch (widgetType) {
            case 1:
                // 无控件
                break;
            case 2:
                // 箭头
                arrowVisibility = View.VISIBLE;
                break;
            case 3:
                // 开关
                addSwitchView();
                switchViewVisibility = View.VISIBLE;
                break;
            case 4:
                // 自定义布局
                if (mCustomWidget != null) {
                    // The old custom widget is detached here so it does not stay in this row after
                    // being replaced.
                    if (mCustomWidget.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
                    }
                }
                this.mCustomWidget = customWidget;
                // A widget added while the row is disabled is dimmed and disabled to match.
                // setCustomWidgetEnable restores it later.
                if (!this.isEnabled()) {
                    if (mEnableCustomWidgetAlpha) {
                        setViewAlpha(mCustomWidget, false);
                    }
                    mCustomWidget.setEnabled(false);
                }
                // The widget keeps its own id if it has one; otherwise it gets R.id.widget so
                // subclasses can find it.
                addCustomWidget(mCustomWidget.getId() != View.NO_ID ? mCustomWidget.getId() : R.id.widget);
                customViewVisibility = View.VISIBLE;
                break;
            default:
                break;
        }
        if (mSwitchView != null) {
            mSwitchView.setVisibility(switchViewVisibility);
        }
        if (mArrowView != null) {
            mArrowView.setVisibility(arrowVisibility);
        }
        // When the type changes away from 4, the old custom widget is still referenced and
        // attached, and is only hidden.
        if (mCustomWidget != null) {
            mCustomWidget.setVisibility(customViewVisibility);
        }
    }

    /**
     * Removing the view from any current parent first prevents the exception addView throws for a
     * child that already has a parent.
     */
    private void addCustomWidget(int id) {
        if (mCustomWidget == null) return;
        if (mCustomWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
        }
        mCustomWidget.setId(id);
        LayoutParams lp;
        if (mCustomWidget.getLayoutParams() != null) {
            lp = mCustomWidget.getLayoutParams();
        } else {
            lp = generateDefaultLayoutParams();
        }
        addView(mCustomWidget, lp);
    }

    private void addSwitchView() {
        if (mSwitchView == null) {
            // New switches match the row's current enabled state and color-following setting. They
            // start hidden, and the calling setWidgetType shows them.
            mSwitchView = VComponentProxy.createVMoveBoolButton(mContext);
            if (!this.isEnabled()) {
                mSwitchView.setEnabled(false);
            }
            VComponentProxy.enableFollowSystemColor(mSwitchView, mFollowSystemColor);
            mSwitchView.setId(R.id.switch_btn);
            mSwitchView.setVisibility(View.GONE);
            LayoutParams lp = generateDefaultLayoutParams();
            addView(mSwitchView, lp);
        }
    }

    /**
     * Each sub-view gets its alpha set and its enabled state. The switch only gets its enabled
     * state and keeps its alpha.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setSubViewEnable(mTitleView, enabled);
        setSubViewEnable(mSubtitleView, enabled);
        setSubViewEnable(mSummaryView, enabled);
        setSubViewEnable(mIconView, enabled);
        setSubViewEnable(mBadgeView, enabled);
        setSubViewEnable(mLoadingView, enabled);
        setSubViewEnable(mArrowView, enabled);
        setCustomWidgetEnable(enabled);
        if (mSwitchView != null) {
            mSwitchView.setEnabled(enabled);
        }
    }

    protected void setCustomWidgetEnable(boolean enabled) {
        // Only the direct children of a custom ViewGroup are toggled. A custom widget that was
        // disabled itself, because it was set while the row was disabled, is restored on enable.
        if (enabled && mCustomWidget != null && !mCustomWidget.isEnabled()) {
            mCustomWidget.setEnabled(true);
            if (mEnableCustomWidgetAlpha) {
                setViewAlpha(mCustomWidget, enabled);
            }
        }
        // The loop runs on both enable and disable, so every direct child of a custom group
        // follows the row's state.
        if (mCustomWidget instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) mCustomWidget;
            int childCount = vGroup.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View childAt = vGroup.getChildAt(i);
                    childAt.setEnabled(enabled);
                    if (mEnableCustomWidgetAlpha) {
                        setViewAlpha(childAt, enabled);
                    }
                }
            }
        }
    }

    protected void setSubViewEnable(View view, boolean enabled) {
        if (view != null) {
            setViewAlpha(view, enabled);
            view.setEnabled(enabled);
        }
    }

    /**
     * With a global theme, a title whose gray level is above COLOR_GRAY_215 dims disabled views to
     * 0.45, otherwise to 0.4. This branch needs mTitleView to be non-null. Without a theme,
     * disabled views use 0.4 at night and 0.3 by day. Enabled views always get 1.
     */
    protected void setViewAlpha(View view, boolean enable) {
        if (mIsGlobalTheme) {
            if (mTitleColorGray == -1) {
                // Computed from the title color the first time only, so a later title color change
                // does not update the cached gray level.
                mTitleColorGray = (int) VColorUtils.getColorGray(mTitleView.getCurrentTextColor());
            }
            if (mTitleColorGray > VCardStyleUtils.COLOR_GRAY_215) {
                view.setAlpha(enable ? 1f : 0.45f);
            } else {
                view.setAlpha(enable ? 1f : 0.4f);
            }
        } else {
            if (VThemeIconUtils.isNightMode(mContext)) {
                view.setAlpha(enable ? 1f : 0.4f);
            } else {
                view.setAlpha(enable ? 1f : 0.3f);
            }
        }
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * 获取右侧布局如：开关、箭头、自定义布局的宽度
     */
    protected int getWidgetWidth() {
        // The result is the trailing space that the title and summary must leave free. It reads
        // measured widths, so the widget has to be measured first. For example, a 24 px arrow with
        // a 24 px end margin reserves 48. Type 1 reserves 0.
        int widgetWidth = 0;
        switch (mWidgetType) {
            case 2:
                if (mArrowView != null && mArrowView.getVisibility() != View.GONE) {
                    widgetWidth += (mArrowView.getMeasuredWidth() + mItemMarginEnd);
                }
                break;
            case 3:
                if (mSwitchView != null && mSwitchView.getVisibility() != View.GONE) {
                    // The switch uses the smaller mSwitchMarginEnd instead of mItemMarginEnd.
                    widgetWidth += (mSwitchView.getMeasuredWidth() + mSwitchMarginEnd);
                }
                break;
            case 4:
                if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
                    widgetWidth += (mCustomWidget.getMeasuredWidth() + mItemMarginEnd);
                }
                break;
            default:
                break;
        }
        return widgetWidth;
    }

    /**
     * 指定某个view进行自适应测量
     */
    protected void childMeasure(View view, int widthMeasureSpec, int heightMeasureSpec) {
        // This follows the ViewGroup child-spec rules, but MATCH_PARENT is resolved against this
        // row's own measured size. That means setMeasuredDimension must already have been called
        // in the current onMeasure pass.
        LayoutParams childLayoutParams = view.getLayoutParams();
        if (childLayoutParams == null) {
            VLogUtils.d("vlistitem_5.0.2.6","getLayoutParams is null , childMeasure error");
            // With no layout params, the child is measured AT_MOST the padded measured size on
            // both axes. Math.max keeps the size from going negative when padding is larger than
            // the measured size.
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));
            return;
        }
        // 自适应 参见{@link ViewGroup#getChildMeasureSpec(int, int, int)}
        final int childWidthMeasureSpec = childLayoutParams.width == LayoutParams.MATCH_PARENT ?
                MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY)
                : ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), childLayoutParams.width);
        final int childHeightMeasureSpec = childLayoutParams.height == LayoutParams.MATCH_PARENT ?
                MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY)
                : ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), childLayoutParams.height);
        view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    protected void measureTextView(TextView textView, int contentWidth) {
        // The width is capped at contentWidth while the height is unspecified, so the text can
        // wrap onto as many lines as it needs.
        textView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * 需要获取为实际的文本数，因此通过view.getText
     *
     * @return float
     */
    protected float measureTextWidth(TextView textView) {
        // getText().toString() measures the text actually shown, including any text set after the
        // view was created.
        TextPaint textPaint = textView.getPaint();
        final String content = textView.getText().toString();
        float textWidth = 0f;
        if (sIsRom14) {
            final String methodName = "measureTextUseFLayout";
            try {
                // The reflective lookup runs until it first succeeds and is then shared. Any
                // failure, including an unexpected return value, falls back to Paint.measureText
                // for that call.
                if (sMeasureTextMethod == null) {
                    sMeasureTextMethod = Paint.class.getDeclaredMethod(methodName, String.class);
                    sMeasureTextMethod.setAccessible(true);
                }
                textWidth = Float.parseFloat(sMeasureTextMethod.invoke(textPaint, content).toString());
            } catch (Exception e) {
                textWidth = textPaint.measureText(content);
                if (LIST_DEBUG) {
                    VLogUtils.e(VListBase.class.getSimpleName(),"measureTextUseFLayout error:" + e.getMessage());
                }
            }
        } else {
            textWidth = textPaint.measureText(content);
        }

        /**
         * 实际textView支持添加drawablestart/end和paddingstart/end，所以我们适配textView的情况下需要考虑这些情况；
         * 但由于使用者的文本不确定，所以尽可能调整我们内部约束，如果仍然调整不了，仍然建议尽量不要超预期进行配置；
         */
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        // 获取 Drawable 与文本之间的间距
        int drawablePadding = textView.getCompoundDrawablePadding();
        // 我们textView只支持左右的compoundDrawablePadding进行测量，如果需要支持上下或者支持paddingstart、end等，则自行添加测量部分
        Drawable start = compoundDrawables[0];
        // getCompoundDrawables returns drawables in left, top, right, bottom order, so indices 0
        // and 2 are the horizontal ones. Example: 100 px of text plus a 24 px start drawable with
        // padding 8 gives 132.
        if (start != null) {
            textWidth += start.getIntrinsicWidth() + drawablePadding;
        }
        Drawable end = compoundDrawables[2];
        if (end != null) {
            textWidth += end.getIntrinsicWidth() + drawablePadding;
        }
        return textWidth;
    }

    /**
     * One size sets both sides, and the switch margin is derived from it. For example, size 24
     * with an adjust space of 6 gives a switch end margin of 18. requestLayout makes the change
     * take effect.
     */
    public void setMarginStartAndEnd(int size) {
        mItemMarginStart = size;
        mItemMarginEnd = size;
        mSwitchMarginEnd = mItemMarginEnd - mSwitchAdjustSpace;
        requestLayout();
    }

    private void initMarginStartEnd() {
        if (sIsPad) {
            mItemMarginStart = MARGIN_START_END_30;
            mItemMarginEnd = MARGIN_START_END_30;
            mSwitchMarginEnd = mItemMarginEnd - mSwitchAdjustSpace;
        } else {
            mItemMarginStart = MARGIN_START_END_24;
            mItemMarginEnd = MARGIN_START_END_24;
            mSwitchMarginEnd = mItemMarginEnd - mSwitchAdjustSpace;
        }
        // The starting margin is saved so setCardStyle can restore it on ROM versions that do not
        // use cards.
        mDefaultItemMargin = mItemMarginStart;
    }

    /**
     * 提高paddingTop
     */
    public void increasePaddingTop(int padding) {
        // Only stored, with no relayout triggered here. The subclass's measure code must read the
        // value, so it takes effect on the next layout pass.
        mItemIncreasePaddingTop = padding;
    }


    /**
     * 提高paddingBottom
     */
    public void increasePaddingBottom(int padding) {
        mItemIncreasePaddingBottom = padding;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a global theme, the divider is the mDivider child positioned in initLineParams, so
        // painting here would draw a second line.
        if (mShowDividerLine && !this.mIsGlobalTheme) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            canvas.drawRect(mLineStartX, mLineStartY, mLineEndX, mLineEndY, mPaint);
        }
    }

    /**
     * 初始化分割线的宽高和位置
     */
    protected void initLineParams() {
        // In half mode, the line lines up with the visible title, or else the subtitle, and runs
        // to the row's far edge: the left edge in RTL, the right edge otherwise. If neither is
        // visible, the inner end keeps its previous value. This must run after the children are
        // laid out, because it reads their edges.
        if (isLayoutRtl()) {
            mLineStartX = 0;
            if (mHalfDividerLine) {
                if (mTitleView != null && mTitleView.getVisibility() != View.GONE) {
                    mLineEndX = mTitleView.getRight();
                } else if (mSubtitleView != null && mSubtitleView.getVisibility() != View.GONE) {
                    mLineEndX = mSubtitleView.getRight();
                }
            } else {
                mLineEndX = getMeasuredWidth();
            }
        } else {
            mLineEndX = getMeasuredWidth();
            if (mHalfDividerLine) {
                if (mTitleView != null && mTitleView.getVisibility() != View.GONE) {
                    mLineStartX = mTitleView.getLeft();
                } else if (mSubtitleView != null && mSubtitleView.getVisibility() != View.GONE) {
                    mLineStartX = mSubtitleView.getLeft();
                }
            } else {
                mLineStartX = 0;
            }
        }
        // The line fills the bottom strip of the row. Example: a 200 px row with a 1 px line
        // covers y from 199 to 200.
        mLineStartY = getMeasuredHeight() - mDividerLineHeight;
        mLineEndY = getMeasuredHeight();

        // Clipping to padding is turned off while the themed divider shows, so it can draw into
        // the bottom padding. The divider uses its own measured height, so it must be measured
        // before this call.
        if (mShowDividerLine && mDivider != null) {
            setClipToPadding(false);
            mDivider.setVisibility(View.VISIBLE);
            mDivider.layout((int) mLineStartX, getMeasuredHeight() - mDivider.getMeasuredHeight(), (int) mLineEndX, getMeasuredHeight());
        } else if (mDivider != null) {
            setClipToPadding(true);
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Re-setting the current background sends the new radius and corners through
     * updateDrawableRadius. A row without a background only stores them for the next
     * setBackground.
     */
    protected void updateCornerRadius(float currentRadius, boolean mLeftTopCorner, boolean mRightTopCorner,
                                      boolean mRightBottomCorner, boolean mLeftBottomCorner) {
        this.mCurrentRadius = currentRadius;
        this.mLeftTopCorner = mLeftTopCorner;
        this.mRightTopCorner = mRightTopCorner;
        this.mRightBottomCorner = mRightBottomCorner;
        this.mLeftBottomCorner = mLeftBottomCorner;
        Drawable background = getBackground();
        if (background != null) {
            setBackground(background);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        updateDrawableRadius(background);
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        updateDrawableRadius(background);
        super.setBackgroundDrawable(background);
    }

    private boolean updateDrawableRadius(Drawable background) {
        // Only VListItemSelectorDrawable receives the radius and corners, and the float radius is
        // truncated to an int. Any other drawable is passed on unchanged.
        if (background instanceof VListItemSelectorDrawable) {
            ((VListItemSelectorDrawable) background).setCustomRadius((int) mCurrentRadius,
                    mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            return true;
        }
        return false;
    }

    /**
     * Only stores the flags. onDraw and initLineParams pick them up on the next layout and draw.
     */
    public void showDividerLine(boolean showDivider, boolean halfDividerLine) {
        mShowDividerLine = showDivider;
        mHalfDividerLine = halfDividerLine;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // uiMode holds more than night bits, so the masked values are compared. A change such as
        // orientation alone does not reset colors.
        boolean uiModeChanged = newMode != mCurrentUIMode;
        if (uiModeChanged) {
            mCurrentUIMode = newMode;
            mUIModeChanged = true;
            if (!mDisableUIModeChange) {
                // Callers that set mDisableUIModeChange keep their custom colors across a
                // night-mode switch. The flag above is still raised either way.
                resetDefaultRes();
            }
        }
    }

    private void resetDefaultRes() {
        // Only views that are currently VISIBLE are reset. Hidden or GONE views keep their old
        // colors until shown and set again.
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            mTitleView.setTextColor(VResUtils.getColor(mContext, mDefaultTitleResId));
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() == View.VISIBLE) {
            mSubtitleView.setTextColor(VResUtils.getColor(mContext, mDefaultSubTitleResId));
        }
        if (mSummaryView != null && mSummaryView.getVisibility() == View.VISIBLE) {
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mDefaultSummaryResId));
        }

        if (mArrowView != null && mArrowView.getVisibility() == View.VISIBLE) {
            final Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowResId);
            // Without a global theme, the arrow is tinted with SRC_IN from the default tint color.
            // With one, the themed drawable keeps its own colors.
            if (!mIsGlobalTheme) {
                final Drawable newDrawable = VViewUtils.tintDrawableColor(drawable,
                        ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)),
                        PorterDuff.Mode.SRC_IN);
                mArrowView.setImageDrawable(newDrawable);
            } else {
                mArrowView.setImageDrawable(drawable);
            }
        }
    }

    private int mDefaultBleed;

    /**
     * On ROM 15 and above, each style sets padding bleed, the divider and the corner flags. Style
     * 1 is a whole card, 2 is the top, 3 is the bottom, and any other value is a middle row. Only
     * rows followed by another row in the same card (top and middle) show a half divider.
     */
    public void setCardStyle(int cardStyle) {

        if (enableShowCardStyle(mContext)) {
            mCardStyle = cardStyle;
            switch (cardStyle) {
                case 1:
                    // 独立卡片
                    increasePaddingTop(mDefaultBleed);
                    increasePaddingBottom(mDefaultBleed);
                    showDividerLine(false, true);
                    mLeftTopCorner = true;
                    mRightTopCorner = true;
                    mLeftBottomCorner = true;
                    mRightBottomCorner = true;
                    break;
                case 2:
                    // 卡片顶部
                    increasePaddingTop(mDefaultBleed);
                    increasePaddingBottom(0);
                    showDividerLine(true, true);
                    mLeftTopCorner = true;
                    mRightTopCorner = true;
                    mLeftBottomCorner = false;
                    mRightBottomCorner = false;
                    break;
                case 3:
                    // 卡片底部
                    increasePaddingTop(0);
                    increasePaddingBottom(mDefaultBleed);
                    showDividerLine(false, true);
                    mLeftTopCorner = false;
                    mRightTopCorner = false;
                    mLeftBottomCorner = true;
                    mRightBottomCorner = true;
                    break;
                default:
                    // 卡片中间
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    showDividerLine(true, true);
                    mLeftTopCorner = false;
                    mRightTopCorner = false;
                    mLeftBottomCorner = false;
                    mRightBottomCorner = false;
                    break;
            }

            // The card margin replaces the default margin only once. A later setMarginStartAndEnd
            // call is not overwritten by later style changes.
            if (!hasInitCardStyleParams) {
                setMarginStartAndEnd(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0));
                hasInitCardStyleParams = true;
            }
            showCardListItemSelector();
        } else {
            // Below ROM 15, the style value is not stored and only the first call has any effect.
            if (!hasInitCardStyleParams) {
                setMarginStartAndEnd(mDefaultItemMargin);
                showListItemSelector();
                hasInitCardStyleParams = true;
            }
        }
    }

    /**
     * Card styling depends only on the merged ROM version being 15 or above.
     */
    public static boolean enableShowCardStyle(Context context){
        boolean v15 = VRomVersionUtils.getMergedRomVersion(context) >= 15.0f;
        return v15;
    }
}
