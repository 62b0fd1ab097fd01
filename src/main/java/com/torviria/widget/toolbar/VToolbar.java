/*
 * A toolbar ViewGroup whose two children fill it: VToolbarInternal for the normal bar (navigation,
 * logo, title, subtitle, menu) and VEditLayout for edit mode, which setEditMode shows one at a
 * time. The constructor first records the ROM version, responsive state and theme flags, because
 * both children read them back through this class's getters. Colours come back through the
 * ISystemColorRom14 callbacks below, triggered by VToolbarUtils.refreshSystemColor at construction
 * and again when night mode flips. The menu is a lazily built MenuBuilder. inflateMenu turns its
 * visible items into views in the action menu view, and their clicks go back through the
 * MenuBuilder callback to the listener. Most getters at the end return fixed values that the parts
 * read.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VEditButtonViewGroup;
import androidx.appcompat.widget.view.VToolbarLogoView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.ResponsiveCalculate;
import com.torviria.widget.responsive.ResponsiveState;

/**
 * vMerge框架公共Toolbar：内部为普通态的VToolbarInternal（导航、Logo、标题、副标题、菜单），
 * 编辑态时换为VEditLayout（左右按钮、中间标题）。
 */
public class VToolbar extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Told when the edit layout's centre title or its colour changes.
     */
    public interface TitleCallBack {
        void callbackUpdateTitleColor(ColorStateList colors);

        void callbackUpdateCenterTitle(CharSequence title);
    }

    private final Context mContext;
    /**
     * Read once at construction. It is handed to the padding rules and to VToolBarDefaultIcon.
     */
    private final float mRomVersion;
    private final ResponsiveState mResponsiveState;
    private final boolean mIsApplyGlobalTheme;
    /**
     * Holds only the night bits of uiMode. onConfigurationChanged compares against it to detect a
     * day/night flip.
     */
    private int mCurrentUiMode;
    private final int mHeadingLevel = 2;
    private final int mVToolbarCurThemeResId = R.style.Torviria_VToolBar;
    private final boolean mFollowSystemColor;
    private final boolean mNightModeFollowConfigurationChange = true;
    private final boolean mTitleColorUseDefault = true;
    /**
     * Slot 0 is the title and slot 1 the subtitle. Each holds -1 until setFontScaleLevel stores a
     * level.
     */
    private final int[] mFontScaleLevel = new int[]{-1, -1};
    private int mTitleTextColorResId;
    private int mSubTitleTextColorResId;

    /**
     * A no-op default, and setTitleCallBack ignores null, so getTitleCallBack never returns null
     * and callers need no check.
     */
    private TitleCallBack mTitleCallBack = new TitleCallBack() {
        @Override
        public void callbackUpdateTitleColor(ColorStateList colors) {
        }

        @Override
        public void callbackUpdateCenterTitle(CharSequence title) {
        }
    };

    private final VToolbarInternal mVToolbarInternal;
    private final VEditLayout mVEditLayout;
    private VToolBarHoverMananger mHoverManager;
    private boolean mIsEditMode;

    private MenuBuilder mMenu;
    private MenuItem.OnMenuItemClickListener mOnMenuItemClickListener;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // The children read these through the getters while they are being built, so they are
        // set first.
        mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        ResponsiveState state = ResponsiveCalculate.getResponsiveStateByContext(context);
        // Falls back to a fresh ResponsiveState when none can be computed from the context, so
        // getResponsiveState never returns null.
        mResponsiveState = state != null ? state : new ResponsiveState();
        mIsApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
        mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        mVToolbarInternal = new VToolbarInternal(context, this);
        // The internal toolbar gets MATCH_PARENT. onMeasure gives every visible child the
        // toolbar's exact size anyway.
        addView(mVToolbarInternal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVEditLayout = new VEditLayout(context, null, 0, 0, this);
        addView(mVEditLayout);

        // Resource ids are stored rather than colours, so each colour refresh resolves them
        // against the current configuration.
        mTitleTextColorResId = VToolbarUtils.romMergeTitle_textcolorResId(this, R.color.torviria_vtoolbar_title_text_color_rom13_5);
        mSubTitleTextColorResId = VToolbarUtils.romMergeSubTitle_textcolorResId(this, R.color.torviria_vtoolbar_subtitle_text_color_rom15_0);
        VToolbarUtils.romMergeTextWeight_title(getTitleTextView(), this);
        VToolbarUtils.romMergeTextWeight_subTitle(getSubtitleTextView(), this);
        // Runs after both children exist, because it reads the title and subtitle views from the
        // internal toolbar.
        refreshTitleLayout();

        int bgResId = VToolbarUtils.romMergeBgDrawableResId(this);
        if (VResUtils.isAvailableResId(bgResId)) {
            setBackground(VResUtils.getDrawable(context, bgResId));
        }
        refreshPadding();
        // This toolbar is passed as the ISystemColorRom14 target, so one of the colour methods
        // below sets the title colours.
        VToolbarUtils.refreshSystemColor(mContext, this, this);

        // Created last, after both children exist. onLayout checks it for null, but menu inflation
        // and setEditMode use it directly.
        mHoverManager = new VToolBarHoverMananger(this);
        mHoverManager.setHoverViewGroup(mVToolbarInternal, mVEditLayout);
    }

    // ------------------------------------------------------------------ layout

    private int getToolbarHeight() {
        return VResUtils.getDimensionPixelSize(mContext, VToolbarUtils.romMergeTitleHeightDimenResId(this, canUseLandStyle()));
    }

    private void refreshPadding() {
        int[] paddings = VToolbarUtils.romMergeVToolBar_PaddingStartEnd(this, mRomVersion, mResponsiveState, mContext);
        mVToolbarInternal.setPaddingRelative(paddings[0], 0, paddings[1], 0);
        mVEditLayout.setPaddingRelative(paddings[2], 0, paddings[3], 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An exact height from the parent wins. Otherwise, for AT_MOST or UNSPECIFIED, the height
        // comes from the ROM's title-height dimension, which depends on canUseLandStyle.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getToolbarHeight();
        setMeasuredDimension(width, height);
        // Every visible child is measured to the full toolbar size, so the normal bar and the edit
        // layout occupy the same area.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Each visible child is placed at the toolbar's origin. Only one is meant to be
                // visible at a time, so they do not show side by side.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
        if (mHoverManager != null) {
            // Hover targets are recalculated after every layout, because the child views may have
            // moved.
            mHoverManager.updateHoverTargets();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masks to the night bits. For example, uiMode 0x21 (normal type with night on) gives
        // 0x20.
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Background and system colours are rebuilt only when day and night actually flip. The
        // title layout is refreshed on every configuration change, such as a font-scale change.
        if (mCurrentUiMode != uiMode) {
            mCurrentUiMode = uiMode;
            if (mNightModeFollowConfigurationChange) {
                int bgResId = VToolbarUtils.romMergeBgDrawableResId(this);
                if (VResUtils.isAvailableResId(bgResId)) {
                    setBackground(VResUtils.getDrawable(mContext, bgResId));
                }
                VToolbarUtils.refreshSystemColor(mContext, this, this);
            }
        }
        refreshTitleLayout();
    }

    /**
     * Re-applies the title's and subtitle's font limit levels, sizes and colours after a title
     * or subtitle change.
     */
    private void refreshTitleLayout() {
        // Whether the subtitle is laid out decides the title's font limit level and default size.
        boolean appendSubtitle = VToolbarUtils.shouldLayout(mVToolbarInternal, getSubtitleTextView());
        VToolbarUtils.romMergeFontScaleLevel_title(this, appendSubtitle);
        getTitleTextView().refreshTitleViewDefaultTextSize(appendSubtitle);
        VToolbarUtils.romMergeTextSizeResId_subTitle(this, getSubtitleTextView());
    }

    // ------------------------------------------------------------------ title, subtitle, logo, navigation

    public void setTitle(CharSequence title) {
        VToolbarTitleView titleView = getTitleTextView();
        titleView.setText(title);
        // An empty title hides the title view. Unlike the subtitle and logo setters, this one does
        // not call refreshTitleLayout.
        VViewUtils.setVisibility(titleView, VStringUtils.isEmpty(String.valueOf(title)) ? View.GONE : View.VISIBLE);
    }

    public void setSubtitle(CharSequence subtitle) {
        VToolbarSubTitleView subTitleView = getSubtitleTextView();
        subTitleView.setText(subtitle);
        VViewUtils.setVisibility(subTitleView, VStringUtils.isEmpty(String.valueOf(subtitle)) ? View.GONE : View.VISIBLE);
        refreshTitleLayout();
    }

    public void setLogo(Drawable logo) {
        VToolbarLogoView logoView = getLogoView();
        logoView.setImageDrawable(logo);
        VViewUtils.setVisibility(logoView, logo == null ? View.GONE : View.VISIBLE);
        refreshTitleLayout();
    }

    /**
     * @param iconResId a drawable id or one of the built-in icon types (VToolBarDefaultIcon)
     */
    public void setNavigationIcon(int iconResId) {
        // A non-zero result from getInternalResource replaces the id. A result of 0 means the
        // passed id itself is used.
        int internalResId = VToolBarDefaultIcon.getInternalResource(iconResId, mContext, mRomVersion);
        int resId = internalResId != 0 ? internalResId : iconResId;
        mVToolbarInternal.getVNavigationView().setNavigationIcon(resId);
        // The navigation view is shown only when the final resource id is available, so an
        // unusable id hides it.
        VViewUtils.setVisibility(mVToolbarInternal.getVNavigationView(), VResUtils.isAvailableResId(resId) ? View.VISIBLE : View.GONE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mVToolbarInternal.getVNavigationView().setOnClickListener(listener);
    }

    public VToolbarTitleView getTitleTextView() {
        return mVToolbarInternal.getTitleView();
    }

    public VToolbarSubTitleView getSubtitleTextView() {
        return mVToolbarInternal.getSubtitleView();
    }

    public VToolbarLogoView getLogoView() {
        return mVToolbarInternal.getLogoView();
    }

    // ------------------------------------------------------------------ menu

    public Menu getMenu() {
        // The menu is built once and reused. Its callback is the one route from a chosen item to
        // mOnMenuItemClickListener.
        if (mMenu == null) {
            mMenu = new MenuBuilder(mContext);
            mMenu.setCallback(new MenuBuilder.Callback() {
                @Override
                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                    // Reports the item as unhandled when no listener is set.
                    return mOnMenuItemClickListener != null && mOnMenuItemClickListener.onMenuItemClick(item);
                }

                @Override
                public void onMenuModeChange(MenuBuilder menu) {
                }
            });
        }
        return mMenu;
    }

    public void inflateMenu(int menuResId) {
        // Inflating adds to any items the menu already holds. The item views are then rebuilt from
        // the whole menu.
        new SupportMenuInflater(mContext).inflate(menuResId, getMenu());
        updateMenuItemViews();
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * One view per visible item: its icon as an image button, otherwise its title as a text
     * button. A click runs the item's action, which reaches the menu item click listener.
     */
    private void updateMenuItemViews() {
        VActionMenuViewInternal menuView = mVToolbarInternal.getVActionMenuView();
        // The views are rebuilt from scratch on every call, so removed or hidden items leave no
        // stale buttons.
        menuView.removeAllViews();
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            View itemView;
            if (item.getIcon() != null) {
                ImageButton iconView = new ImageButton(mContext);
                iconView.setImageDrawable(item.getIcon());
                // The icon tint is a state list built from the ROM's menu-icon colour resource, so
                // enabled and disabled items tint differently.
                iconView.setImageTintList(VViewUtils.generateStateListColorsByColorResId(mContext,
                        VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(this, R.color.torviria_vtoolbar_menu_icon_color_rom13_5)));
                iconView.setBackground(null);
                iconView.setContentDescription(item.getTitle());
                VViewUtils.setClickAnimByTouchListener(iconView);
                itemView = iconView;
            } else {
                VEditLayoutButton textView = new VEditLayoutButton(mContext, null, 0, 0, this);
                textView.setButtonText(item.getTitle(), true);
                itemView = textView;
            }
            // Each view takes its item's id, so a view in the action menu can be looked up by its
            // menu item id.
            itemView.setId(item.getItemId());
            itemView.setEnabled(item.isEnabled());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performItemAction goes through the MenuBuilder callback set in getMenu,
                    // which then calls the listener.
                    mMenu.performItemAction(item, 0);
                }
            });
            menuView.addView(itemView);
        }
        // Hover targets are refreshed because the menu's child views were just replaced.
        mHoverManager.updateHoverTargets();
    }

    // ------------------------------------------------------------------ edit mode

    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
        // Only the visible child is measured and laid out. The other is GONE and is skipped by
        // both passes.
        VViewUtils.setVisibility(mVEditLayout, editMode ? View.VISIBLE : View.GONE);
        VViewUtils.setVisibility(mVToolbarInternal, editMode ? View.GONE : View.VISIBLE);
        if (editMode) {
            // The edit layout's font scale level and default TalkBack focus are set only when
            // entering edit mode, not when leaving it.
            VToolbarUtils.romMergeFontScaleLevel_edit(this, mVEditLayout);
            mVEditLayout.setTalkbackAutoFoucusDefaultView(true);
        }
        mHoverManager.updateHoverTargets();
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Multi-select: the edit layout's left (or right) button shows a check box in place of its
     * text.
     */
    public void setEditModeMultiSelect(boolean isLeft, boolean multiSelect) {
        VEditButtonViewGroup button = isLeft ? mVEditLayout.mLeftButton : mVEditLayout.mRightButton;
        // UI mode 1 is set for multi-select and 0 otherwise. Either way the button is made
        // visible.
        button.setViewGroupUIMode(multiSelect ? 1 : 0);
        VViewUtils.setVisibility(button, View.VISIBLE);
    }

    public VEditLayout getVEditLayout() {
        return mVEditLayout;
    }

    public VToolbarInternal getVToolbarInternal() {
        return mVToolbarInternal;
    }

    public TitleCallBack getTitleCallBack() {
        return mTitleCallBack;
    }

    public void setTitleCallBack(TitleCallBack titleCallBack) {
        if (titleCallBack != null) {
            mTitleCallBack = titleCallBack;
        }
    }

    // ------------------------------------------------------------------ colours

    private void setTitleColors(int titleColor, int subTitleColor) {
        // mTitleColorUseDefault is a final true, so the title colour is always applied along with
        // the subtitle's.
        if (mTitleColorUseDefault) {
            VViewUtils.setTextColor(getTitleTextView(), titleColor);
        }
        VViewUtils.setTextColor(getSubtitleTextView(), subTitleColor);
    }

    @Override
    public void setViewDefaultColor() {
        setTitleColors(VResUtils.getColor(mContext, mTitleTextColorResId), VResUtils.getColor(mContext, mSubTitleTextColorResId));
    }

    /**
     * ROM 13 and below, and ROM 14 by day and by night, all get the resource-based default
     * colours.
     */
    @Override
    public void setSystemColorRom13AndLess(float alphaRatio) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] whiteGrayBlack) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorNightModeRom14(int[] whiteGrayBlack) {
        setViewDefaultColor();
    }

    @Override
    public void setMyDynamicColor() {
        // With the dynamic palette by day, the title takes neutral entry 10 and the subtitle
        // neutral entry 70.
        setTitleColors(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10),
                VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // At night, the title keeps its resource colour and only the subtitle takes the dynamic
        // neutral entry 50.
        setTitleColors(VResUtils.getColor(mContext, mTitleTextColorResId),
                VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
    }

    // ------------------------------------------------------------------ state read by the toolbar's parts

    /**
     * @param index 0 title, 1 subtitle
     */
    public void setFontScaleLevel(int index, int level) {
        // Any index other than 0 goes to the subtitle view. An index outside 0..1 throws on this
        // array store before any view changes.
        mFontScaleLevel[index] = level;
        // A call made before the constructor has assigned the internal toolbar only records the
        // level.
        if (mVToolbarInternal == null) {
            return;
        }
        if (index == 0) {
            getTitleTextView().setFontLimitedLevel(level);
        } else {
            getSubtitleTextView().setFontLimitedLevel(level);
        }
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    public int getHeadingLevel() {
        return mHeadingLevel;
    }

    public int getVToolbarCurThemeResId() {
        return mVToolbarCurThemeResId;
    }

    public int getMaterialUIMode() {
        return 0;
    }

    public int getCurrentUiMode() {
        return mCurrentUiMode;
    }

    public int getGridLandEdge() {
        return 0;
    }

    /**
     * Integer.MIN_VALUE: no custom title margin, the default rules apply.
     */
    public int getTitleMarginDimenType() {
        return Integer.MIN_VALUE;
    }

    /**
     * -1: no custom height type, the ROM's height applies.
     */
    public int getToolBarHeightCustomType() {
        return -1;
    }

    /**
     * Computed on every call, and getToolbarHeight uses it, so the measured height can change when
     * the land-style answer does.
     */
    public boolean canUseLandStyle() {
        return VToolbarUtils.romMergeLandStyle_canUseLandStyle(this, false, true);
    }

    public boolean isApplyGlobalTheme() {
        return mIsApplyGlobalTheme;
    }

    public boolean isTitleColorUseDefault() {
        return mTitleColorUseDefault;
    }

    /**
     * Like the other getters here that return literals, this is a fixed answer, so the parts'
     * matching option is always on for this toolbar.
     */
    public boolean isAutoSizeTextEnableByRom() {
        return true;
    }

    public boolean isNightModeFollowwConfigurationChange() {
        return mNightModeFollowConfigurationChange;
    }

    public boolean isEnableTitleMotionText() {
        return false;
    }

    public boolean isUseVToolbarOSBackground() {
        return true;
    }

    public boolean isUseDefaultTitleTextSize() {
        return true;
    }

    public boolean isSpliteUI() {
        return false;
    }

    public boolean isMarqueenEnableByRom() {
        return true;
    }

    public boolean isFollowSystemColor() {
        return mFollowSystemColor;
    }

    public boolean isExpandedUseCollapsedTextSizeTitleView() {
        return false;
    }

    public boolean isDrawableChildInvalidate() {
        return false;
    }

    public boolean isCardStyle() {
        return false;
    }
}
