/*
 * A toolbar's edit-mode bar: a ViewGroup that shows a center title (with an optional subtitle or
 * custom title view) between a left and a right edit button. The constructor reads colors and
 * dimensions from resources and style attributes, then creates the title and both buttons while
 * the layout itself starts GONE. Measuring sizes both buttons to one shared width first and then
 * gives the title whatever is left after twice that width, so a centered title stays centered.
 * Layout places the buttons, then the title and subtitle, either stacked or alone. Every
 * theme-color callback ends in setCenterTitleTextColorFinal, which also reports the new title
 * color to the toolbar.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.appcompat.widget.view.VEditButtonViewGroup;
import androidx.appcompat.widget.view.VFontLimitedTextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseUtils;

/**
 * Implements the system color interface so it can be passed as the target of
 * VToolbarUtils.refreshSystemColor; each of its color methods recolors the title and subtitle.
 */
public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14{

    /**中间title View**/
    VFontLimitedTextView mTitleTextView;
    /**中间自定义View，一般不用**/
    View mCustomTitleView;
    /**左按钮View**/
    VEditButtonViewGroup mLeftButton;
    /**右按钮View**/
    VEditButtonViewGroup mRightButton;
    private VFontLimitedTextView mSubtitleTextView;

    /**
     * Owning toolbar; source of the color, font, invalidate and night-mode flags, the title
     * callbacks and the width that button sizes are based on.
     */
    private final Context mContext;
    private final VToolbar mVToolbar;

    //按钮的竖直偏移值
    private int mDeltaTopBtn;
    //title和subtitle的margin
    private int mTitleAndSubtitleVerMargin;
    /**
     * Vertical shift applied to the stacked title block; recomputed with the margin on every
     * layoutChildTitle_Sub call.
     */
    private int mTitleAndSubtitleVerOffset;

    //是否显示高亮横线
    private final boolean showHighlightLine;
    //second title 水平线的高度
    private int mSecondTitleHorLineHeight;
    //second title 水平线的颜色
    private int mSecondTitleHorLineColor;
    //当前second title 画笔,目前主要用于画横线
    private Paint mPaint;
    /**
     * Alpha of the line color as set by updateSecondTitleHorLineColor; setSecondTitleHorLineColor
     * changes the color without touching either alpha field.
     */
    private int mOriginAlphaSecondTitleHorLine;
    //当前second title 画笔的透明度,目前主要用于画横线
    private int mCurAlphaSecondTitleHorLine;
    /**
     * Starts from a resource boolean in initDefStyle and is then toggled only by
     * setSecondTitleHorLineVisibility.
     */
    private boolean drawInEdit;

    /**
     * Color resource for the title; stays 0 until loadThemeColorFromAttrs runs during
     * construction, which must happen before the title view reads it.
     */
    private int mTitleTextColorResId = 0;
    //副标题字体颜色ResId
    private int mSubTitleTextColorResId = 0;
    /**
     * Chosen once in the constructor; controls both the title gravity and whether layout centers
     * the title or starts it after the leading button.
     */
    private boolean isTitleCenter;
    /**
     * Holds only the night bits of uiMode, so onConfigurationChanged recolors on a day/night
     * switch and not on other configuration changes.
     */
    private int mCurrentUiMode;
    private boolean isApplyGlobalTheme = false;
    /**
     * When true, onLayout may replace an over-long title with its number portion, and
     * setCenterTitleText leaves the ellipsize mode as it is.
     */
    private boolean mOnlysShowNumber = false;
    /**
     * Last title passed to setCenterTitleText, or the number string that showTitleWithNumber put
     * in its place.
     */
    private CharSequence mLastTitleContent;
    /**
     * When non-null, refreshCenterTitleEllpsized leaves the title's ellipsize mode untouched.
     */
    private TextUtils.TruncateAt centerTitleEllpsizedCustom;

    public VEditLayout(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes, VToolbar mVToolbar) {
        super(context, attrs, defStyle, defStyleRes);
        this.mContext = context;

        showHighlightLine = false;
        // Reads from the parameter, because the field of the same name is only assigned on the
        // next line.
        isApplyGlobalTheme = mVToolbar.isApplyGlobalTheme();
        this.mVToolbar = mVToolbar;
        this.mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // The toolbar is already stored, so the center-title decision can depend on it.
        this.isTitleCenter = VToolbarUtils.romMergeTitleCenter_Edit(mContext);

        // Sets ID, visibility, layout params and the button offset; independent of the style
        // attributes read next.
        initEditlayoutParams();

        // Must run before the child views are created: it sets mTitleTextColorResId, which the new
        // title view uses as its initial color.
        initDefStyle(attrs);
        //【初始化布局】主要创建View
        ensureChildViews_initStep0();
    }

    /**
     * Draws the child normally, logs it when debug logging is on, and invalidates it again when
     * the toolbar asks, so the child redraws on the next frame too.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (VCollapseUtils.DEBUG_LOG) {
            StringBuffer sb = new StringBuffer();
            sb.append(" drawChild = " + result + ";");
            sb.append(" canvas = " + VStringUtils.getObjectSimpleName(canvas) + "@" + canvas.hashCode() + ";");
            sb.append(" child = " + VResUtils.getIdResEntryNameByValue(child) + ";");
            sb.append(" drawingTime = " + drawingTime + ";");
            VLogUtils.d("VEditLayout", "drawChild: sb = " + sb);
        }
        // Invalidating after the draw schedules another draw of this child; this is driven only by
        // the toolbar flag.
        if (mVToolbar.isDrawableChildInvalidate()) {
            child.invalidate();
        }
        return result;
    }

    /**
     * setWillNotDraw(false) is needed for a ViewGroup to get onDraw calls; the view starts GONE
     * and fills its parent until the toolbar shows it.
     */
    private void initEditlayoutParams() {
        // Pads/tablets use a different vertical offset for the buttons, added in layoutChildBtn.
        mDeltaTopBtn = VResUtils.getDimensionPixelSize(mContext, VDeviceUtils.isPad() ? R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5 : R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5);
        setVisibility(GONE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        setBackground(null);
    }

    /**
     * A null array makes the method obtain its own from the edit center title style and recycle
     * it; an array passed in is not recycled here, so the caller keeps that duty (initDefStyle
     * does). Passing true reapplies the system colors right away, while initDefStyle passes false
     * because the title view does not exist yet at that point.
     */
    public void loadThemeColorFromAttrs(TypedArray a, boolean isFromset_titlecolor) {
        //【初始化】功能一、负责初始化或设置传进来的颜色；功能二：如果没有默认颜色，则初始化设置默认颜色
        boolean loadLocalRes = a == null;
        if (loadLocalRes) {
            // Now just get the action bar style values
            a = mContext.obtainStyledAttributes(null, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        }
        //【初始化】通过源码attr方式设置颜色值
        mTitleTextColorResId = VToolbarUtils.romMergeTitle_textcolorResId_Edit(mVToolbar, a.getResourceId(R.styleable.VToolbarTitleView_android_textColor, R.color.torviria_vtoolbar_title_text_color_rom13_5));
        mSubTitleTextColorResId = VToolbarUtils.romMergeSubTitle_textcolorResId(mVToolbar, R.color.torviria_vtoolbar_subtitle_text_color_rom15_0);
        if(loadLocalRes) {
            a.recycle();
        }
        if(isFromset_titlecolor){
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * Reapplies system colors whenever visibility changes, for example when edit mode is shown;
     * skipped while the toolbar reference is null.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(mVToolbar != null) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * On a configuration change: redoes the ellipsize choice, recolors only on a night-mode switch
     * that the toolbar opts into, and always reapplies the font-scale limits.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //刷新中间标题的省略方式
        refreshCenterTitleEllpsized();

        int curUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // When the toolbar does not follow night changes, mCurrentUiMode is not updated either, so
        // it keeps the old value.
        if(!mVToolbar.isNightModeFollowwConfigurationChange()){
            //nothing to do
        }else if (mCurrentUiMode != curUiMode) {
            mCurrentUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }//end if (mCurrentUiMode != curUiMode) {

        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);
    }

    //函数：设置中间整体颜色
    @Override
    public void setViewDefaultColor(){
        //【设置颜色】默认取资源文件的颜色
        if(mVToolbar.isTitleColorUseDefault()) {
            // The title is recolored only if the toolbar still uses the default title color, so a
            // color set by the app survives; the subtitle is always reset from its resource.
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
        }
        //【设置颜色】
        VViewUtils.setTextColorResId(mSubtitleTextView, mSubTitleTextColorResId);
    }//end void setViewDefaultColor(){

    //函数：设置中间整体颜色
    @Override
    public void setSystemColorRom13AndLess(float darkRealFactor){
        //【设置颜色】默认取资源文件的颜色
        if(mVToolbar.isTitleColorUseDefault()) {
            // Same result as setViewDefaultColor: darkRealFactor is not used, and both colors come
            // from the stored resource IDs.
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
        }
        //【设置颜色】
        VViewUtils.setTextColorResId(mSubtitleTextView, mSubTitleTextColorResId);
    }//end public void setSystemColorRom13AndLess(float darkRealFactor){

    /**
     * Day-mode system colors: the color set passed in is ignored, and the resource colors are
     * applied just as in setViewDefaultColor.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColorSet){
        //【设置颜色】默认取资源文件的颜色
        if(mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
        }
        //【设置颜色】
        VViewUtils.setTextColorResId(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * Night-mode system colors: the color set is ignored here as well, and the resource colors are
     * used, which carry their own night variants.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] systemColorSet){
        //【设置颜色】默认取资源文件的颜色
        if(mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
        }
        //【设置颜色】
        VViewUtils.setTextColorResId(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * Dynamic colors: neutral tone 10 for the title and tone 70 for the subtitle, but only when
     * the toolbar uses default title colors; otherwise both views are left alone.
     */
    @Override
    public void setMyDynamicColor(){
        int normal_10 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int normal_70 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        //【设置颜色】
        if(mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(normal_10));
            VViewUtils.setTextColor(mSubtitleTextView, normal_70);
        }
    }

    /**
     * Night dynamic colors: the title keeps its resource color, and the subtitle takes neutral
     * tone 50; both are skipped when the toolbar has a custom title color.
     */
    @Override
    public void setMyDynamicColorNightMode(){
        int normal_50 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        //【设置颜色】默认取资源文件的颜色
        if(mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
            VViewUtils.setTextColor(mSubtitleTextView, normal_50);
        }
    }

    //【初始化】正式值
    private void initDefStyle(final AttributeSet attrs) {
        // Reads the line flag and line height and sets up an antialiased, dithered paint for the
        // second-title line.
        drawInEdit = VResUtils.getBoolean(mContext, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        //获取横线的高度
        mSecondTitleHorLineHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);

        // Same styleable and default style as the fallback in loadThemeColorFromAttrs, but with
        // the XML attributes, so a textColor from the layout XML takes priority.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);

        //【初始化】设置颜色
        loadThemeColorFromAttrs(a,false);
        a.recycle();
    }

    //【初始化布局】主要创建View
    private void ensureChildViews_initStep0() {
        // Vertical padding for the title, applied to its top and bottom.
        int topBottomPadding = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
        //缅甸语不设置上下间距
        if(VRomVersionUtils.isDomesticStyle16(getContext())){
            if(VResUtils.isLanguageBurmese(getContext())){
                // Burmese under the domestic 16 style gets no vertical padding.
                topBottomPadding = 0;
            }
        }

        //【创建】中间的title，不负责填充数据
        //【初始化】设置字体颜色初始化等
        mTitleTextView = new VFontLimitedTextView(mContext, null, R.attr.vToolBarEditCenterTitleStyle);
        mTitleTextView.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        VViewUtils.setGravity(mTitleTextView, isTitleCenter ? Gravity.CENTER : Gravity.START);
        //【控制】设置合理的字体限制
        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);

        //【默认值】设置字体默认值
        refreshTitleViewDefaultTextSize(true);
        //【设置颜色】默认取资源文件的颜色
        VViewUtils.setTextColor(mTitleTextView, VResUtils.getColor(mContext, mTitleTextColorResId));
        // Only top and bottom padding change; the style's horizontal padding is kept.
        mTitleTextView.setPadding(mTitleTextView.getPaddingLeft(), topBottomPadding, mTitleTextView.getPaddingRight(), topBottomPadding);
        mTitleTextView.setMaxLines(VResUtils.getInteger(mContext, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));

        //设置文字超出部分显示省略号
        refreshCenterTitleEllpsized();

        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Children are added in the order title, left button, right button; this sets draw order,
        // so the buttons draw over the title.
        addView(mTitleTextView, textParams);

        // edit状态左按钮
        mLeftButton = new VEditButtonViewGroup(mContext, mVToolbar);
        mLeftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        ViewGroup.LayoutParams leftBtnParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mLeftButton, leftBtnParams);

        // edit状态右按钮
        mRightButton = new VEditButtonViewGroup(mContext, mVToolbar);
        mRightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        ViewGroup.LayoutParams rightBtnParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mRightButton, rightBtnParams);
    }

    /**
     * Applies the title font weight once: the tag on the title view marks it as done, and a
     * missing tag counts as false. Nothing happens while the title is hidden, so the weight is
     * applied the first time the title is set visible.
     */
    private void ensureCenterTitle_initStep1(TextView titleTextView) {
        //首次可见时设置标题字重
        if (VViewUtils.isVisibility(titleTextView)) {
            int key = R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0;
            if (!VStringUtils.safeUnboxBoolean(VViewUtils.getTag(titleTextView, key), false)) {
                VViewUtils.setTag(titleTextView, key, Boolean.TRUE);
                VToolbarUtils.romMergeTextWeight_title_Edit(titleTextView, mVToolbar);
            }
        }//end if (VViewUtils.isVisibility(titleTextView)) {
    }

    /**
     * Only the center-title case does anything; false leaves the text size unchanged.
     */
    public void refreshTitleViewDefaultTextSize(boolean isCenter) {
        if(isCenter){
            //【控制】设置字体preference字体按钮及各个等级字体预留空间
            VToolbarUtils.romMergeTextSizeResId_titleView_edit(mVToolbar, mTitleTextView);
        }
    }

    /**
     * Reapplies font-scale limits on attach. Turning off child clipping lets a child draw past
     * this view's bounds, for example a button moved down by mDeltaTopBtn.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //【控制】设置合理的字体限制
        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);
        setClipChildren(false);
    }

    /**
     * super.onMeasure sets this view's own size from the specs. Buttons must be measured before
     * the title views, because the title width is computed from the buttons' measured widths.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure
        measureChild(mLeftButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(mRightButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(mTitleTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mSubtitleTextView, widthMeasureSpec, heightMeasureSpec);

        measureChild(mCustomTitleView, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Buttons get an exact spec of the shared button width minus their margins. The title gets the
     * width without padding, minus twice the wider button. Example: width 1080, no padding or
     * margins, button padding 40: each button gets round((1080-40)*0.3)+40 = 352, and the title
     * gets 1080-2*352 = 376. The height spec is this view's height without padding, resolved
     * against the child's layout height.
     */
    @Override
    protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        //先确定两端按钮，然后再根据按钮的宽度设置中间title的宽度
        if(!shouldLayout(child)) return;
        final int[] ext_lr = VViewUtils.getPaddingStartEnd(this);
        final int[] ext_tb = VViewUtils.getPaddingTopBottom(this);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecSizeNoPadding = (widthSpecSize - ext_lr[0] - ext_lr[1]);
        int heightSpecSizeNoPadding = heightSpecSize - ext_tb[0] - ext_tb[1];
        int[] thisSideMargin = VViewUtils.getMarginStartEnd(child);
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(heightSpecSizeNoPadding, View.MeasureSpec.EXACTLY), 0, lp.height);
        if(child == mLeftButton || child == mRightButton){
            //端按钮确定
            int temp_getbtnwidth_setmaxwidth = getButtonWidth_setMaxWidth();
            ((VEditButtonViewGroup)child).setChildViewMaxWidth(temp_getbtnwidth_setmaxwidth);
            int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(temp_getbtnwidth_setmaxwidth, View.MeasureSpec.EXACTLY), thisSideMargin[0] + thisSideMargin[1], lp.width);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            // Both buttons together wider than the available width (e.g. 2*600 > 1080) means the
            // sizes came from stale widths, so another layout pass is queued.
            if(temp_getbtnwidth_setmaxwidth * 2 > widthSpecSizeNoPadding){
                requestLayoutNextFrame();
            }
        }else if (child == mTitleTextView ||child == mSubtitleTextView || child == mCustomTitleView) {
            //中间title确定，宽度不足时下一帧重新布局
            int temp_calTitleWidth = widthSpecSizeNoPadding - Math.max(mLeftButton.getMeasuredWidth(), mRightButton.getMeasuredWidth()) * 2;
            VViewUtils.setMaxWidth(child, temp_calTitleWidth);
            // A negative width (buttons filling the bar) also queues a relayout;
            // getChildMeasureSpec turns a negative size into 0.
            if(temp_calTitleWidth < 0) {
                requestLayoutNextFrame();
            }
            int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(temp_calTitleWidth, View.MeasureSpec.EXACTLY), 0, lp.width);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Skipped while this view is not visible. The request is posted to the next animation frame
     * rather than made inline, because it is issued while measuring is in progress.
     */
    private void requestLayoutNextFrame(){
        if(!VViewUtils.isVisibility(this)){
            return;
        }
        postOnAnimation(new Runnable() {

            @Override
            public void run() {
                requestLayout();
            }

        });
    }

    /**
     * Toolbar width falls back from its laid-out width to its measured width, then to this view's
     * measured width plus its own margins. Each visible button gets 30% of that width after
     * margins and its own padding, plus the padding back; a hidden button counts as 0. The larger
     * of the two is returned, so both buttons share one width.
     */
    private int getButtonWidth_setMaxWidth(){
        int[] ext_lr = VViewUtils.getMarginStartEnd(this);
        int toolbarWidth = mVToolbar.getWidth();
        if(toolbarWidth <= 0){
            toolbarWidth = mVToolbar.getMeasuredWidth();
        }
        int thisWidth = this.getMeasuredWidth() + ext_lr[0] + ext_lr[1];
        if(toolbarWidth <= 0){
            toolbarWidth = thisWidth;
        }
        int temp_leftwidth_new = (shouldLayout(this.mLeftButton)) ? Math.round((toolbarWidth - (ext_lr[0] + ext_lr[1] + mLeftButton.getCurChildPaddingStartEndCount()))*0.3f) + mLeftButton.getCurChildPaddingStartEndCount() : 0;
        int temp_rightwidth_new = (shouldLayout(this.mRightButton)) ? Math.round((toolbarWidth - (ext_lr[0] + ext_lr[1] + mRightButton.getCurChildPaddingStartEndCount()))*0.3f) + mRightButton.getCurChildPaddingStartEndCount() : 0;
        int temp_getbtnwidth_setmaxwidth = Math.max(temp_leftwidth_new, temp_rightwidth_new);
        return temp_getbtnwidth_setmaxwidth;
    }

    /**
     * Buttons are placed first, because a non-centered title starts at a button's right edge. The
     * number check runs last, once the title's max width from measuring is known.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildBtn(mLeftButton);
        layoutChildBtn(mRightButton);
        layoutChildTitle_Sub(mTitleTextView);
        layoutChildTitle_Sub(mSubtitleTextView);
        layoutChildTitle_Sub(mCustomTitleView);
        checkIfOnlyShowNumbers(mLastTitleContent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画横线
        drawTitleTextLine(canvas);
    }

    /**
     * Centers the button vertically and then moves it by mDeltaTopBtn. Example: height 168 and
     * button 96 give top (168-96)/2 = 36 plus the offset. In LTR the left button sits at the left
     * padding and the right button ends at the right padding; RTL swaps the two sides.
     */
    private void layoutChildBtn(View btnView) {
        if (!shouldLayout(btnView)) return;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int leftPadding = getPaddingLeft();
        int rightPadding = measuredWidth - getPaddingRight();
        int buttonHeight = btnView.getMeasuredHeight();
        int buttonWidth = btnView.getMeasuredWidth();
        Rect buttonParentRect = new Rect();
        buttonParentRect.top = (measuredHeight - buttonHeight) / 2;
        buttonParentRect.top += mDeltaTopBtn;
        buttonParentRect.bottom = buttonParentRect.top + buttonHeight;
        boolean isLtr = getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        if(btnView == mLeftButton){
            buttonParentRect.left = isLtr ? leftPadding : rightPadding - buttonWidth;
            buttonParentRect.right = isLtr ? leftPadding + buttonWidth : rightPadding;
        }else if(btnView == mRightButton){
            buttonParentRect.left = isLtr ? rightPadding - buttonWidth : leftPadding;
            buttonParentRect.right = isLtr ? rightPadding : leftPadding + buttonWidth;
        }
        btnView.layout(buttonParentRect.left, buttonParentRect.top, buttonParentRect.right,
                buttonParentRect.bottom);
    }

    /**
     * With a visible subtitle, title and subtitle are stacked as one block centered vertically.
     * Example: height 168, title 60, margin 4, subtitle 40 gives a block of 104 and top
     * round(64/2) = 32. If the block is taller than the view and font metrics are known, the title
     * is raised by 13% of its font height instead, e.g. metrics 50 gives top -6. Without a
     * subtitle the view is simply centered.
     */
    private void layoutChildTitle_Sub(View curTitleView) {
        //title 和 subtitle布局位置确定
        if (!shouldLayout(curTitleView)) return;
        boolean isMainTitleVisiable = shouldLayout(mTitleTextView);
        boolean isSubTitleVisiable = shouldLayout(mSubtitleTextView);
        boolean isCustomTitleVisiable = shouldLayout(mCustomTitleView);

        // 判断是否需要设置margin和offset，进行title和subtitle上下排列
        boolean needVerMargin = isSubTitleVisiable;
        // The margin and offset are queried on every call with whether a subtitle is shown, so
        // they follow subtitle visibility changes.
        mTitleAndSubtitleVerMargin = VToolbarUtils.romMergeTitleAndSubtitle_verMargin_edit(mVToolbar, needVerMargin);
        mTitleAndSubtitleVerOffset = VToolbarUtils.romMergeTitleAndSubtitle_verOffset_edit(mVToolbar, needVerMargin);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        Rect buttonParentRect = new Rect();
        // Uses the minimum width if it exceeds the measured width, so a short title still gets its
        // minimum room.
        int titleAndMinWidth = Math.max(curTitleView.getMeasuredWidth(), curTitleView.getMinimumWidth());
        int titleHeight = curTitleView.getMeasuredHeight();

        if (needVerMargin && (isMainTitleVisiable || isCustomTitleVisiable) ) {

            //title可以是mTitleTextView，也可以是mCustomTitleView
            View titleView = mCustomTitleView != null ? mCustomTitleView : mTitleTextView;
            int subtitleHeight = VViewUtils.getViewWidthHeight(mSubtitleTextView)[1];
            int titleAndSubtitleHeight = VViewUtils.getViewWidthHeight(titleView)[1] + mTitleAndSubtitleVerMargin + subtitleHeight;
            float mainFontMertriHeight = VToolbarUtils.getFontMetricsHeight(mVToolbar, titleView);

            if (mainFontMertriHeight != 0 && measuredHeight < titleAndSubtitleHeight) {
                buttonParentRect.top = 0 - (int) (mainFontMertriHeight * 0.13f);
            } else {
                buttonParentRect.top = Math.round((measuredHeight - titleAndSubtitleHeight) / 2f);
            }

            if (curTitleView == mTitleTextView || curTitleView == mCustomTitleView) {
                buttonParentRect.bottom = buttonParentRect.top + titleHeight;
            } else if (curTitleView == mSubtitleTextView) {
                if(mainFontMertriHeight != 0) {
                    // When the view is too short, the subtitle starts at whichever is lower: the
                    // bottom of the view minus its height, or 1.25 font heights. Example: height
                    // 100, subtitle 40, metrics 50 gives -6 + max(60, 62) = 56. Otherwise it
                    // starts one title height below the block top.
                    buttonParentRect.top += measuredHeight < titleAndSubtitleHeight ? Math.max(measuredHeight - subtitleHeight, (int)(mainFontMertriHeight*1.25f)) : VViewUtils.getViewWidthHeight(titleView)[1];
                }else{
                    int titleViewHeight = VViewUtils.getViewWidthHeight(titleView)[1] + mTitleAndSubtitleVerMargin;
                    buttonParentRect.top += titleViewHeight;
                }
                // titleHeight is the measured height of the view being placed, so here it is the
                // subtitle's own height.
                buttonParentRect.bottom = buttonParentRect.top + titleHeight;
            }

            buttonParentRect.offset(0, mTitleAndSubtitleVerOffset);
        } else {
            buttonParentRect.top = Math.round((measuredHeight - titleHeight) / 2f);
            buttonParentRect.bottom = buttonParentRect.top + titleHeight;
            buttonParentRect.offset(0, 0);
        }
        if (isTitleCenter) {
            // Centered horizontally in this view, e.g. width 1080 and title 376 give left 352 and
            // right 728.
            buttonParentRect.left = Math.round((measuredWidth - titleAndMinWidth) / 2f);
            buttonParentRect.right = Math.round((measuredWidth + titleAndMinWidth) / 2f);
        } else {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                buttonParentRect.left = mLeftButton.getRight();
            } else {
                // In RTL the right button sits at the left edge (see layoutChildBtn), so its right
                // edge is where the title begins.
                buttonParentRect.left = mRightButton.getRight();
            }
            buttonParentRect.right = buttonParentRect.left + titleAndMinWidth;
        }

        curTitleView.layout(buttonParentRect.left, buttonParentRect.top, buttonParentRect.right, buttonParentRect.bottom);
    }

    /**
     * Uses MIDDLE ellipsize when the title has a number, which keeps both ends of the text
     * visible, and END otherwise. Does nothing before the title exists or when a custom mode is
     * set.
     */
    private void refreshCenterTitleEllpsized(){
        if(mTitleTextView != null && centerTitleEllpsizedCustom == null) {
            boolean hasNumber = VStringUtils.hasNumber(mTitleTextView.getText());
            if (hasNumber) {
                mTitleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    //目前不绘制横线
    private void drawTitleTextLine(Canvas canvas) {
    }

    /**
     * Sets the color and resets both alpha fields to its alpha, without invalidating.
     */
    public void updateSecondTitleHorLineColor(int color){
        mSecondTitleHorLineColor = color;
        this.mOriginAlphaSecondTitleHorLine = this.mCurAlphaSecondTitleHorLine = Color.alpha(color);
    }

    /**
     * 设置二级标题水平线颜色
     * @param color 要设置的颜色
     */
    public void setSecondTitleHorLineColor(int color) {
        // Redraws only when the color actually changes; the stored alpha fields stay as they were.
        if (mSecondTitleHorLineColor == color) {
            return;
        }
        mSecondTitleHorLineColor = color;
        invalidate();
    }

    /**
     * 设置二级标题水平线是否显示
     * @param visibility 显示还是隐藏
     */
    public void setSecondTitleHorLineVisibility(boolean visibility) {
        // Toggles drawInEdit and redraws only on an actual change.
        if(drawInEdit == visibility) return;
        drawInEdit = visibility;
        invalidate();
    }

    /**
     * Every title color change goes through here, so the toolbar's title callback always receives
     * the color list the view actually ended up with.
     */
    private void setCenterTitleTextColorFinal(ColorStateList colorStateList){
        mTitleTextView.setTextColor(colorStateList);
        mVToolbar.getTitleCallBack().callbackUpdateTitleColor(mTitleTextView.getTextColors());
    }

    /**
     * 设置中间的title
     *
     * @param title 要设置的标题
     */
    public void setCenterTitleText(final CharSequence title) {
        // Visibility is set before the one-time font weight step, which only acts on a visible
        // title; empty text hides the title. Ellipsize is recomputed after setText because it
        // depends on the new text, and the talkback description is rebuilt with the title focused
        // as part of the whole layout.
        mLastTitleContent = title;
        VViewUtils.setVisibility(mTitleTextView, VStringUtils.isEmpty(String.valueOf(title)) ? View.GONE : View.VISIBLE);
        ensureCenterTitle_initStep1(mTitleTextView);
        mTitleTextView.setText(title);
        if(!mOnlysShowNumber) {
            refreshCenterTitleEllpsized();
        }
        refreshTalkback(true);
        mVToolbar.getTitleCallBack().callbackUpdateCenterTitle(title);
    }//end setCenterTitleText

    /**
     * Returns the button's child view cast to TextView.
     */
    public TextView getLeftButton() {
        return (TextView)mLeftButton.getChildView();
    }

    /**
     * 设置字体大小限制等级
     */
    public void setFontScaleLevel_LeftButton(int testTextSize) {
        // Each font-scale setter ignores the call while its view is absent and otherwise passes
        // the level on unchanged.
        if (mLeftButton == null) {
            return;
        }
        mLeftButton.setFontLimitedLevel(testTextSize);
    }

    /**
     * 设置字体大小限制等级
     */
    public void setFontScaleLevel_RightButton(int testTextSize) {
        if (mRightButton == null) {
            return;
        }
        mRightButton.setFontLimitedLevel(testTextSize);
    }

    /**
     * 设置字体大小限制等级
     */
    public void setFontScaleLevel_CenterTitle(int testTextSize) {
        if (mTitleTextView == null) {
            return;
        }
        mTitleTextView.setFontLimitedLevel(testTextSize);
    }

    /**
     * 设置字体大小限制等级
     */
    public void setFontScaleLevel_CenterSubTitle(int testTextSize) {
        if (mSubtitleTextView == null) {
            return;
        }
        mSubtitleTextView.setFontLimitedLevel(testTextSize);
    }

    //函数：刷新talkback信息
    final void refreshTalkback(boolean isFocusTitle){
        View titleView = mCustomTitleView != null ? mCustomTitleView : mTitleTextView;

        VViewUtils.setFocusable(this, true);
        VViewUtils.setFocusable(titleView, false);
        VViewUtils.setFocusable(mSubtitleTextView, false);
        VViewUtils.setFocusable(mLeftButton, true);
        VViewUtils.setFocusable(mRightButton, true);
        VViewUtils.setImportantForAccessibility(mLeftButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        VViewUtils.setImportantForAccessibility(mRightButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        String description = "";
        CharSequence titleTextViewContentDescription = VViewUtils.getTalkbackContentDes(titleView);
        if(titleTextViewContentDescription != null) {
            description = String.valueOf(titleTextViewContentDescription);
        }
        if (mSubtitleTextView != null) {
            CharSequence subContentDescription = VViewUtils.getTalkbackContentDes(mSubtitleTextView);
            if (subContentDescription != null) {
                description += "\n" + subContentDescription;
            }
        }
        //聚焦整体时，标题本身不单独获取焦点
        VViewUtils.setImportantForAccessibility(titleView, isFocusTitle ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        VViewUtils.setContentDescription(this, !isFocusTitle ? null : description);
    }

    /**
     * 设置talkback打开之后自动聚焦的默认View
     *
     * @param foucusN true时优先聚焦标题，否则优先聚焦左按钮
     */
    public void setTalkbackAutoFoucusDefaultView(final boolean foucusN) {
        //======================================== 辅助功能，延迟focus。
        postDelayed(new Runnable() {
            @Override
            public void run() {
                View defaultView = null;
                if(foucusN){
                    if((VViewUtils.isVisibility(mTitleTextView)) && !VStringUtils.isEmpty("" + mTitleTextView.getText())){
                        defaultView = VEditLayout.this;
                    }else if(VViewUtils.isVisibility(mCustomTitleView)){
                        defaultView = VEditLayout.this;
                    }else if((VViewUtils.isVisibility(mLeftButton)) && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(mLeftButton))){
                        defaultView = mLeftButton;
                    }else if((VViewUtils.isVisibility(mRightButton)) && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(mRightButton))){
                        defaultView = mRightButton;
                    }
                }else{
                    if((VViewUtils.isVisibility(mLeftButton)) && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(mLeftButton))){
                        defaultView = mLeftButton;
                    }else if((VViewUtils.isVisibility(mTitleTextView)) && !VStringUtils.isEmpty("" + mTitleTextView.getText())){
                        defaultView = VEditLayout.this;
                    }else if(VViewUtils.isVisibility(mCustomTitleView)) {
                        defaultView = VEditLayout.this;
                    }else if((VViewUtils.isVisibility(mRightButton)) && !VStringUtils.isEmpty("" + VViewUtils.getTalkbackContentDes(mRightButton))){
                        defaultView = mRightButton;
                    }
                }
                if(defaultView == null){
                    //无需处理
                    return;
                }
                // Only the case where the title was preferred and the layout was chosen speaks the
                // combined description; otherwise the title stays reachable on its own.
                refreshTalkback(foucusN && defaultView == VEditLayout.this);
                // A hover-enter event is sent so the screen reader moves to the chosen view.
                defaultView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        },200);
    }

    /**
     * 设置编辑态按钮文字
     *
     * @param isLeft 是否为左按钮
     * @param leftText 要设置的文本
     */
    public void setEditBtnText(boolean isLeft, final CharSequence leftText) {
        // Visibility follows the text only in button UI mode, where empty text hides the button;
        // in other modes only the text changes.
        VEditButtonViewGroup mEditBtn = getVEditButtonViewGroup(isLeft);
        if (mEditBtn == null) return;
        if (VToolbarUtils.isViewGropUIModeBtn(mEditBtn.getViewGroupUIMode())) {
            VViewUtils.setVisibility(mEditBtn, VStringUtils.isEmpty(String.valueOf(leftText)) ? View.GONE : View.VISIBLE);
        }
        mEditBtn.setButtonText(leftText, true);
    }

    public TextView getRightButton() {
        return (TextView)mRightButton.getChildView();
    }

    /**
     * 设置编辑态左按钮文字
     *
     * @param leftText 要设置的文本
     */
    public void setLeftButtonText(final CharSequence leftText) {
        setEditBtnText(true, leftText);
    }

    /**
     * 设置编辑态右按钮文字
     *
     * @param rightText 要设置的文本
     */
    public void setRightButtonText(final CharSequence rightText) {
        setEditBtnText(false, rightText);
    }

    /**
     * All measure and layout steps ask this before touching a child, so a child that fails the
     * check is neither measured nor placed.
     */
    public boolean shouldLayout(View view) {
        return VToolbarUtils.shouldLayout(this, view);
    }

    /**
     * Runs only in number-only mode. Prefers a number-percent-number pattern, then the first plain
     * number, and does nothing if there is no number or the number is already the whole text.
     */
    private void checkIfOnlyShowNumbers(CharSequence contentValue) {
        if (!mOnlysShowNumber) return;
        String numberString = VStringUtils.getFirstNumberPercentNumberString(contentValue);
        if (numberString == null) {
            numberString = VStringUtils.getFirstNumber(contentValue);
        }
        if (numberString != null && !numberString.contentEquals(contentValue)) {
            showTitleWithNumber(contentValue, numberString);
        }
        VLogUtils.d("TAG", "checkIfOnlyShowNumbers");
    }

    /**
     * Measures the full text with the title's paint against its max width minus horizontal
     * padding; only text that would not fit is replaced by the number. The number is stored as the
     * last content, so on the next layout it equals the whole text and the check stops.
     */
    private void showTitleWithNumber(CharSequence contentValue, String numberString) {
        float l = mTitleTextView.getPaint().measureText(contentValue.toString());
        float maxW = mTitleTextView.getMaxWidth() - mTitleTextView.getPaddingLeft() - mTitleTextView.getPaddingRight();
        if (l  > maxW) {
            mTitleTextView.setText(numberString);
            mLastTitleContent = numberString;
        }
    }

    /**
     * true picks the left button and false the right one.
     */
    private VEditButtonViewGroup getVEditButtonViewGroup(boolean isLeft) {
        return isLeft ? mLeftButton : mRightButton;
    }

}
