/*
 * A toolbar edit-layout button built on a font-limited TextView that paints its own icon and a
 * mode-specific GradientDrawable behind the text inside draw(), before super.draw paints the text.
 * mCurMenuViewUIMode drives everything: setCurMenuViewUIMode picks padding and background,
 * onMeasure sizes the button from the icon or text and then fills the two canvas rects that draw()
 * translates to. The ISystemColorRom14 callbacks and the default-color path recolor icon, text,
 * background and the two loading-animation paths, each gated by the follow-system-color flag.
 * Attach and visibility callbacks feed checkRealVisiable, which shows, hides, resumes or stops an
 * Animatable icon.
 */
package com.torviria.widget.toolbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.view.VFontLimitedTextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.util.HashMap;

@SuppressLint("AppCompatCustomView")
@TargetApi(14)
public class VEditLayoutButton extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {

    private final Context mContext;
    /**
     * Owning toolbar; it supplies the ROM version, material mode and global-theme flag, and its
     * width caps this button's width in getButtonWidth_setMaxWidth.
     */
    private final VToolbar mVToolbar;
    /**
     * Captured once at construction; the dynamic-color callbacks compare it against 7.0 to choose
     * between two loading-color recipes.
     */
    private final float mRomversion;
    private int mMinWidth;
    private int mMinHeight;

    /**
     * Drawn by hand in draw() rather than as a TextView compound drawable, so the view registers
     * itself as its callback and forwards state, hotspot and layout direction to it.
     */
    private Drawable mIcon = null;
    /**
     * Width and height of the bounds chosen by configureIconBounds; draw() skips the icon while
     * either is 0.
     */
    private int mIconWidth;
    private int mIconHeight;
    /**
     * Stays false until the first setFrame; before that configureIconBounds returns the plain
     * mIconSize square instead of scaling the drawable.
     */
    private boolean mHaveFrame = false;
    private Matrix mDrawMatrix = null;

    /**
     * Defaults resolved in initLoading, kept apart from the current pair so setViewDefaultColor
     * and setSystemColorRom13AndLess can restore them after a palette changed them.
     */
    private int mDefaultLoadingCircleColor;
    private int mDefaultLoadingPointColor;
    private int mLoadingCircleColor;
    private int mLoadingPointColor;

    /**
     * Resource ids resolved in initAttr and turned into colors only when a default or fallback
     * tint is applied.
     */
    private int defaultTextColorResId_bgSolid;
    private int defaultIconTintResId_bgNo_Black;
    private int defaultIconColorResId_bgSolid;
    /**
     * Icon edge length used instead of mIconSize when the mode draws a background behind the icon.
     */
    private int mIconSizeNeedBg;
    /**
     * Integer.MAX_VALUE is the sentinel for no custom size; isUseCustomIconSize tests for it.
     */
    int mCustomIconSize = Integer.MAX_VALUE;
    int mIconSize = Integer.MAX_VALUE;

    /**
     * Snapshot of the text colors taken after every setTextColor overload.
     */
    private ColorStateList textColorOrigin;
    private int drawableAlphaOrigin = 255;
    private GradientDrawable mUIModeBackground;
    /**
     * Read once when the view is created; while false, the icon and text color setters return at
     * once and the background setters clear the View background.
     */
    private boolean isButtonColorFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    private GradientDrawable menuItemViewModeBg_solid;
    private GradientDrawable menuItemViewModeBg_stroke;
    private ColorStateList defaultViewModeBgColor_value;
    private boolean isButtonBackgroundDefault = true;
    /**
     * Current UI mode; starts at 4 and is changed only through setCurMenuViewUIMode, which rejects
     * unknown modes.
     */
    private int mCurMenuViewUIMode;
    /**
     * Both canvas rects are recomputed at the end of onMeasure and read by draw(); an empty rect
     * means nothing to place.
     */
    private Rect mIcon_canvasRect;
    private Rect mUIModeBg_canvasRect;
    /**
     * Path names inside the animated vector icon whose fill colors refreshDrawableColor replaces
     * with the circle and point loading colors.
     */
    private String mCirclePathName = "_R_G_L_1_G_D_0_P_0";
    private String mPointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";
    /**
     * Base start/top/end/bottom padding; left and right are used as start and end, and the mode
     * inset is added on top of them when a background is drawn.
     */
    private Rect originPaddingRect;
    /**
     * Extra space between the content and the edge of the mode background, re-read for every mode
     * change.
     */
    private Rect mViewModeBG_layerInset;

    private boolean mIsStartLoading;

    /**
     * isAttach and curVisiability together decide the real visibility; curVisiability holds
     * whichever view or window visibility was reported last.
     */
    private boolean isAttach;
    private int curVisiability;
    private boolean isViewRealVisiable;
    /**
     * Only the night bits of uiMode, compared in onConfigurationChanged to detect a day/night
     * switch.
     */
    private int mCurrentUiMode_dayNight;

    private boolean isApplyGlobalTheme;

    /**
     * Resource id of the icon, or Resources.ID_NULL; the color setters use it to tell built-in
     * icons from custom ones and to reload custom ones.
     */
    private int mIconResId;

    @SuppressLint("RestrictedApi")
    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mCurMenuViewUIMode = 4;
        mIcon_canvasRect = new Rect();
        mUIModeBg_canvasRect = new Rect();
        originPaddingRect = new Rect();
        mViewModeBG_layerInset = new Rect();
        mIsStartLoading = false;
        isAttach = false;
        curVisiability = GONE;
        isViewRealVisiable = false;
        isImageDrawableStart = false;
        mIconResId = Resources.ID_NULL;
        mContext = context;
        mCustomIconSize = Integer.MAX_VALUE;
        mIconSize = Integer.MAX_VALUE;
        isApplyGlobalTheme = vToolbar.isApplyGlobalTheme();
        mVToolbar = vToolbar;
        mRomversion = vToolbar.getRomVersion();

        // Masking keeps only the day/night bits, so later comparisons ignore other uiMode changes.
        mCurrentUiMode_dayNight = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initLoading();
        initAttr(attrs);
        initTextView();

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.9");
    }


    private void initLoading() {
        // The merge helper returns two color resource ids, index 0 for the circle and index 1 for
        // the point; each is then passed through the global-theme identifier lookup.
        int[] resid = VToolbarUtils.romMergeLoadingCirclePoint(mContext, mVToolbar.getRomVersion(), mVToolbar.getMaterialUIMode());
        int circleColor = VGlobalThemeUtils.getGlobalIdentifier(mContext, resid[0], isApplyGlobalTheme,
                "torviria_progressbar_circle_color_rom14_0", "color", mContext.getPackageName());
        int pointColor = VGlobalThemeUtils.getGlobalIdentifier(mContext, resid[1], isApplyGlobalTheme,
                "torviria_progressbar_point_color_rom14_0", "color", mContext.getPackageName());
        // With the global theme both colors come straight from resources; otherwise a named theme
        // color wins and the resource color is only its fallback. Current and default values are
        // set together so either restore path has a baseline.
        if (isApplyGlobalTheme) {
            mDefaultLoadingCircleColor = mLoadingCircleColor = VResUtils.getColor(mContext, circleColor);
            mDefaultLoadingPointColor = mLoadingPointColor = VResUtils.getColor(mContext, pointColor);
        } else {
            mDefaultLoadingCircleColor = mLoadingCircleColor = VThemeIconUtils.getThemeColor(mContext, "torviria.progressbar.loading_circle_color", VResUtils.getColor(mContext, circleColor));
            mDefaultLoadingPointColor = mLoadingPointColor = VThemeIconUtils.getThemeColor(mContext, "torviria.progressbar.loading_point_color", VResUtils.getColor(mContext, pointColor));
        }
    }


    private void initTextView() {
        // Centers text, then applies the toolbar's merged text size, marquee, font scale limit and
        // weight; the touch listener added below plays the click animation.
        setGravity(Gravity.CENTER);
        VToolbarUtils.romMergeTextSize_menuItemTitle(this, mVToolbar);
        VToolbarUtils.romMergeMenuView_canMarqueen(mVToolbar, this, VToolbarUtils.MARQUEEN_LOOPERCOUNT);
        setFontLimitedLevel(VToolbarUtils.romMergeFontScalLevel_MenuView(mVToolbar));
        VToolbarUtils.romMergeTextWeight_MenuText(this);
        setVerticalScrollBarEnabled(false);//默认隐藏滚动条

        //增加点击动效
        VViewUtils.setClickAnimByTouchListener(this);
    }

    @SuppressLint("RestrictedApi")
    private void initAttr(AttributeSet attrs) {
        // Reads the VActionMenuItemView styleable with vToolBarEditButtonStyle as the default
        // style attribute, so the theme can restyle every edit button at once.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, R.attr.vToolBarEditButtonStyle, 0);
        // The icon tint id falls through three layers: the android:tint attribute or a default
        // color, then a toolbar-level override, then the global-theme identifier.
        int iconRes = a.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        iconRes = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(mVToolbar, iconRes);
        defaultIconTintResId_bgNo_Black = VGlobalThemeUtils.getGlobalIdentifier(mContext, iconRes, isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");

        // Text and icon on a solid background fall back to the same color resource when the
        // attributes are absent.
        defaultTextColorResId_bgSolid = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        defaultIconColorResId_bgSolid = a.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        mViewModeBG_layerInset.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(mVToolbar, mCurMenuViewUIMode));
        originPaddingRect.set(VToolbarUtils.romMergeMenuView_PaddingPx_edit(mVToolbar));
        // Recycled after the last attribute read; nothing below reads the TypedArray.
        a.recycle();

        // Index 0 is the general icon size and index 2 the size used when the icon sits on a
        // background; index 1 is not read here.
        int[] iconSize = VToolbarUtils.romMergeMenuItemView_iconSize_porland_bg(mVToolbar);
        mIconSize = iconSize[0];
        mIconSizeNeedBg = iconSize[2];

        int[] edittextButtonMinSize = VToolbarUtils.romMergeMenuItemView_MinWidthHeightPx(mRomversion, mContext);
        // The minimum width is only the start plus end padding, so an empty button still keeps its
        // horizontal padding; the minimum height is index 1 of the merged min-size pair.
        mMinWidth = originPaddingRect.left + originPaddingRect.right;
        mMinHeight = edittextButtonMinSize[1];
        setMinWidth(mMinWidth);
        setMinHeight(mMinHeight);

        // 设置paddingStart和paddingEnd
        VViewUtils.setPaddingRelativeStartEnd(this, originPaddingRect.left, originPaddingRect.right);
    }

    @Override
    public void setViewDefaultColor() {
        // Resets icon, text and background to their resource defaults, then pushes the default
        // loading colors back into the current icon's paths.
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();

        mLoadingCircleColor = mDefaultLoadingCircleColor;
        mLoadingPointColor = mDefaultLoadingPointColor;
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorRom13AndLess(float showRomVersion) {
        int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        // A zero primary color means none is available, and the current colors are left as they
        // are.
        if (systemColor == 0) {
            return;
        }
        // One color serves icon, text and background; the zero extra arguments make white-icon
        // mode use the solid-background resource color and black-icon mode fall back to
        // setDefaultIconTint.
        setMenuIconSystemColor(systemColor, 0, 0, 0);
        setTextColorByFollowSystemColor(systemColor, 0, 0);
        setBgColorByFollowSystemColor(systemColor, 0);
        mLoadingCircleColor = mDefaultLoadingCircleColor;
        mLoadingPointColor = mDefaultLoadingPointColor;
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Palette index 2 drives icon, text and background, with -1 given to
        // VCollectionUtils.getItem as the fallback; the loading circle takes index 0 and the point
        // index 2.
        int menuItemViewColor = VCollectionUtils.getItem(colors, 2, -1);
        setMenuIconSystemColor(menuItemViewColor, 0, 0, 0);
        setTextColorByFollowSystemColor(menuItemViewColor, 0, 0);
        setBgColorByFollowSystemColor(menuItemViewColor, 0);
        mLoadingCircleColor = VCollectionUtils.getItem(colors, 0, -1);
        mLoadingPointColor = VCollectionUtils.getItem(colors, 2, -1);
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int menuItemViewColor = 0;
        int subColor = 0;
        // A black palette uses index 1 as the main color and index 5 as the sub color; otherwise
        // index 2 is overlaid with white and the sub color stays 0.
        if (VThemeIconUtils.isBlackSystemColor(colors)) {
            menuItemViewColor = VCollectionUtils.getItem(colors, 1, 0);
            subColor = VCollectionUtils.getItem(colors, 5, 0);
        } else {
            int color = VCollectionUtils.getItem(colors, 2, 0);
            menuItemViewColor = VThemeIconUtils.overlayColorWhite(color);
        }
        // The sub color is the white-icon tint and the solid-background text color; when it is 0,
        // both fall back to their resource defaults.
        setMenuIconSystemColor(menuItemViewColor, 0, (subColor == 0 ? 0 : subColor), 0);
        setTextColorByFollowSystemColor(menuItemViewColor, (subColor == 0 ? 0 : subColor), 0);
        setBgColorByFollowSystemColor(menuItemViewColor, 0);
        // Night loading colors: circle from palette index 3, point from index 1, each with -1 as
        // the fallback.
        mLoadingCircleColor = VCollectionUtils.getItem(colors, 3, -1);
        mLoadingPointColor = VCollectionUtils.getItem(colors, 1, -1);
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setMyDynamicColor() {
        // Primary tone 40 drives icon, text and background; neutral tone 10 goes in as the stroke
        // argument, so only black-icon mode uses it, as the icon tint.
        int menuItemViewColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int menuItemViewColor_solid = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int menuTextViewColor = 0;
        setMenuIconSystemColor(menuItemViewColor, menuItemViewColor_solid, 0, 0);
        setTextColorByFollowSystemColor(menuItemViewColor, menuTextViewColor, 0);
        setBgColorByFollowSystemColor(menuItemViewColor, 0);

        // From ROM 7.0 on, both loading colors are primary tones 30 and 40; below that the circle
        // is neutral tone 10 at 10% alpha behind a primary-40 point.
        if(mRomversion >= 7.0d) {
            mLoadingCircleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_30);
            mLoadingPointColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        } else {
            mLoadingPointColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            int value = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
            mLoadingCircleColor = VViewUtils.colorPlusAlpha(value, 0.1f);
        }
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Primary tone 80 is the main color and primary tone 20 goes in as the white-icon and
        // solid-text color; -1 is passed as the alpha argument to the state-list generators.
        int menuItemViewColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int menuItemViewColor_stroke = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        int menuTextViewColor = -1;
        setMenuIconSystemColor(menuItemViewColor, 0, menuItemViewColor_stroke, menuTextViewColor);
        setTextColorByFollowSystemColor(menuItemViewColor, menuItemViewColor_stroke, menuTextViewColor);
        setBgColorByFollowSystemColor(menuItemViewColor, menuTextViewColor);

        // From ROM 7.0 on, the circle is primary tone 90 and the point primary tone 80; below that
        // the circle is neutral tone 90 at 20% alpha and the point primary tone 40.
        if(mRomversion >= 7.0d) {
            mLoadingCircleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_90);
            mLoadingPointColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        } else {
            mLoadingPointColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            int value = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
            mLoadingCircleColor = VViewUtils.colorPlusAlpha(value, 0.2f);
        }
        refreshDrawableColor(getImageDrawable());
    }

    // 设置 加载图标icon中点点点loading部分颜色色值  包括loadingCircle（透明圆形部分） 和loadingPoint（逐个显示部分）
    private void refreshDrawableColor(Drawable currentIcon) {
        // Maps each animated-vector path name to its color; the helper recolors matching paths in
        // the given icon, so it must run after every loading-color change or the animation keeps
        // old colors.
        HashMap<String, Integer> maps = new HashMap<>();
        maps.put(mCirclePathName, mLoadingCircleColor);
        maps.put(mPointPathName, mLoadingPointColor);
        VSvgColorUtils.updateAnimVectorDrawableColorByPathName(currentIcon, maps, 1);
    }

    /**
     * For a custom icon, the drawable is reloaded from mIconResId and no tint is applied. For a
     * built-in icon, the tint depends on the mode: blue uses the solid color only if it is
     * nonzero, white uses the alpha color or the default solid-background color, black uses the
     * stroke color or the default tint. Other modes are left untouched.
     */
    private void setMenuIconSystemColor(int menuItemViewSolidColor, int menuItemViewStrokeColor, int menuIconAlphaColor, int alpha) {
        if (!isButtonColorFollowSystemColor) {//不跟随开关
            return;
        }

        if (!isUseDefaultIcon()) {
            if (VResUtils.isAvailableResId(mIconResId)) {
                Drawable icon_custom = VResUtils.getDrawable(mContext, mIconResId, true);
                setIcon(icon_custom);
            }
            return;
        }

        if (VToolbarUtils.isUIModeBlueIcon(mCurMenuViewUIMode)) {
            if (menuItemViewSolidColor != 0) {
                setImageDrawableTint(VToolbarUtils.generateStateListColorsByColor(menuItemViewSolidColor,alpha), PorterDuff.Mode.SRC_IN);
            }
        } else if (VToolbarUtils.isUIModeWhiteIcon(mCurMenuViewUIMode)) {
            ColorStateList csl = menuIconAlphaColor == 0 ? VToolbarUtils.generateStateListColorsByColor(VResUtils.getColor(mContext, defaultIconColorResId_bgSolid),alpha) :VToolbarUtils.generateStateListColorsByColor(menuIconAlphaColor,alpha);
            setImageDrawableTint(csl, PorterDuff.Mode.SRC_IN);
        } else if (VToolbarUtils.isUIModeBlackIcon(mCurMenuViewUIMode)) {
            if (menuItemViewStrokeColor == 0) {
                setDefaultIconTint();
            } else {
                setImageDrawableTint(VViewUtils.generateStateListColorsByColor(menuItemViewStrokeColor), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Same guard and custom-icon reload as setMenuIconSystemColor; built-in icons get the
     * blue-mode edit tint in blue mode, the solid-background color in solid modes, and the plain
     * tint resource otherwise, always with SRC_IN.
     */
    public void setDefaultIconTint() {
        if (!isButtonColorFollowSystemColor) {//不跟随开关
            return;
        }

        if (!isUseDefaultIcon()) {
            if (VResUtils.isAvailableResId(mIconResId)) {
                Drawable icon_custom = VResUtils.getDrawable(mContext, mIconResId, true);
                setIcon(icon_custom);
            }
            return;
        }

        ColorStateList fillColorList_menuIcon = null;
        if (VToolbarUtils.isUIModeBlueIcon(mCurMenuViewUIMode)) {
            fillColorList_menuIcon = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext,isApplyGlobalTheme));
        } else {
            if(VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)){
                fillColorList_menuIcon = VViewUtils.generateStateListColorsByColorResId(mContext, defaultIconColorResId_bgSolid);
            }else {
                fillColorList_menuIcon = VViewUtils.generateStateListColorsByColorResId(mContext, defaultIconTintResId_bgNo_Black);
            }
        }
        setImageDrawableTint(fillColorList_menuIcon, PorterDuff.Mode.SRC_IN);
    }

    //匹配到内置icon时为true
    private boolean isUseDefaultIcon() {
        // Asks VToolBarDefaultIcon for a built-in resource matching mIconResId at this ROM
        // version; a nonzero answer marks the icon as built-in.
        return VToolBarDefaultIcon.getInternalResource(mIconResId,mContext,mRomversion) != 0;
    }

    /**
     * Stroke and no-background modes take the first argument; solid modes take the second
     * argument, or the resource default when it is 0. A mode that needs a background but is
     * neither stroke nor solid keeps its text color.
     */
    public void setTextColorByFollowSystemColor(int menuTextViewColor, int menuItemViewColor_solid, int alpha) {
        if (!isButtonColorFollowSystemColor) {//不跟随开关
            return;
        }

        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {//描边背景
            VViewUtils.setTextColor(this, VToolbarUtils.generateStateListColorsByColor(menuTextViewColor, alpha));
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {//实心背景
            ColorStateList csl = menuItemViewColor_solid == 0 ? VToolbarUtils.generateStateListColorsByColor(VResUtils.getColor(mContext, defaultTextColorResId_bgSolid), alpha): VToolbarUtils.generateStateListColorsByColor(menuItemViewColor_solid, alpha);
            VViewUtils.setTextColor(this, csl);
        } else if(!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)){
            //其他不需要背景模式
            VViewUtils.setTextColor(this, VToolbarUtils.generateStateListColorsByColor(menuTextViewColor, alpha));
        }
    }

    private void setDefaultTextColor() {
        if (!isButtonColorFollowSystemColor) {//不跟随开关
            return;
        }

        ColorStateList fillColorList_menuTxt = null;
        // Stroke and no-background modes share the blue-mode edit tint, while solid modes use the
        // solid-background text resource.
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {//描边背景
            fillColorList_menuTxt = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext,isApplyGlobalTheme));
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {//实心背景
            fillColorList_menuTxt = VViewUtils.generateStateListColorsByColorResId(mContext, defaultTextColorResId_bgSolid);
        } else if(!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)){
            //其他不需要背景模式
            fillColorList_menuTxt = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext,isApplyGlobalTheme));
        }

        VViewUtils.setTextColor(this, fillColorList_menuTxt);
    }

    public void setBgColorByFollowSystemColor(int menuItemViewColor_value, int alpha) {
        // Both cached mode drawables are tinted, so whichever one the next mode switch picks
        // already has the color. The else branch clears the standard View background;
        // mUIModeBackground, drawn in draw(), is a separate drawable.
        if (isButtonColorFollowSystemColor && VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {//跟随开关且需要背景
            ColorStateList bgTint = VToolbarUtils.generateStateListColorsByColor(menuItemViewColor_value, alpha);
            VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, bgTint);
            VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, bgTint);
        } else {
            VViewUtils.setBackground(this, null);
        }
    }

    public void setDefaultBgColor() {
        if (isButtonColorFollowSystemColor && VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            // The default background color list is built lazily once and reused; unlike the
            // follow-color path, only the drawable that matches the current mode is tinted.
            if(defaultViewModeBgColor_value == null){
                defaultViewModeBgColor_value = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext,isApplyGlobalTheme));
            }

            if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {//编辑菜单项背景为描边时刷新颜色
                VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
                VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            }
        } else {
            VViewUtils.setBackground(this, null);
        }
    }

    public void setCurMenuViewUIMode(int curMenuViewUIMode) {
        // Repeated or unknown modes are ignored, so a mode switch does its relayout and recolor
        // only once.
        if (mCurMenuViewUIMode == curMenuViewUIMode || VToolbarUtils.isUIModeUnKnown(curMenuViewUIMode)) {
            return;
        }
        this.mCurMenuViewUIMode = curMenuViewUIMode;
        // The inset is refreshed before the padding below is computed from it; with start padding
        // 12 and inset start 4, a background mode ends up with paddingStart 16.
        mViewModeBG_layerInset.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), mCurMenuViewUIMode));
        if (VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            if(defaultViewModeBgColor_value == null){
                defaultViewModeBgColor_value = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext,isApplyGlobalTheme));
            }
            VViewUtils.setPaddingRelative(this, originPaddingRect.left + mViewModeBG_layerInset.left, originPaddingRect.top + mViewModeBG_layerInset.top,
                    originPaddingRect.right + mViewModeBG_layerInset.right, originPaddingRect.bottom + mViewModeBG_layerInset.bottom);
        } else {
            VViewUtils.setPaddingRelative(this, originPaddingRect.left, originPaddingRect.top, originPaddingRect.right, originPaddingRect.bottom);
        }

        // Stroke and solid drawables are created lazily on first use and cached, so switching back
        // to a mode reuses its earlier drawable and tint.
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            if(menuItemViewModeBg_stroke == null){
                menuItemViewModeBg_stroke = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            }
            setUIModeBackground(menuItemViewModeBg_stroke);
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            if(menuItemViewModeBg_solid == null){
                menuItemViewModeBg_solid = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            }
            setUIModeBackground(menuItemViewModeBg_solid);
        } else {
            setUIModeBackground(null);
        }
        // Icon bounds depend on the mode's size limit, and colors depend on the mode's branches,
        // so both are redone after every switch.
        updateIconBounds();

        VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
    }

    private VToolbar getVToolBar() {
        return mVToolbar;
    }

    /**
     * Set the background to a given GradientDrawable. This method records the uiMode bg
     * so that its state can be applied later via {@link #applyUIModeBgTint}.
     *
     */
    public void setUIModeBackground(GradientDrawable background) {
        // Passing the current drawable is a no-op. Passing null only releases and redraws, while a
        // new drawable also requests layout because onMeasure computes the background rect.
        if (mUIModeBackground == background) {
            return;
        }
        if (null == background) {
            releaseUIModeBg();
            invalidate();
        } else {
            updateUIModeBgDrawable(background);
            requestLayout();
            invalidate();
        }
    }


    private void updateUIModeBgDrawable(GradientDrawable d) {
        // Unhooks the old drawable first so its invalidations stop reaching this view; the new one
        // is shown only if the view is attached, its window visible and it is shown.
        releaseUIModeBg();

        mUIModeBackground = d;
        mUIModeBackground.setCallback(this);
        mUIModeBackground.setLayoutDirection(getLayoutDirection());

        final boolean visible = isAttachedToWindow() && (getWindowVisibility() == View.VISIBLE) && isShown();
        mUIModeBackground.setVisible(visible, true);
        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    private void releaseUIModeBg() {
        if (mUIModeBackground == null) {
            return;
        }
        mUIModeBackground.setCallback(null);
        mUIModeBackground = null;
    }

    /**
     * Mutates the uiMode background and applies the current drawable state to it.
     */
    private void applyUIModeBgTint() {
        // mutate() keeps state changes from spreading to other drawables that share the same
        // constant state; the current view state is copied only into stateful drawables.
        final GradientDrawable ubd = mUIModeBackground;
        if (null != ubd) {
            mUIModeBackground = (GradientDrawable)ubd.mutate();
            if(mUIModeBackground.isStateful()) {
                mUIModeBackground.setState(getDrawableState());
            }
        }
    }

    private void applyUIModeBgAlpha() {

    }

    /**
     * Mutates the icon and applies the current drawable state to it.
     */
    private void applyIconTint() {
        // Same mutate-then-sync step as applyUIModeBgTint, applied to the icon.
        final Drawable ubd = mIcon;
        if (null != ubd) {
            mIcon = mIcon.mutate();
            if (mIcon.isStateful()) {
                mIcon.setState(getDrawableState());
            }
        }
    }

    private void applyIconAlpha() {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a day/night switch, colors refresh only if the toolbar follows configuration changes;
        // any other configuration change refreshes them every time.
        int configUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentUiMode_dayNight != configUiMode) {
            mCurrentUiMode_dayNight = configUiMode;
            if (mVToolbar.isNightModeFollowwConfigurationChange()) {
                VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
            }
        } else {
            VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
        }
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        // Flipping mHaveFrame here lets later configureIconBounds calls scale the real drawable
        // size instead of returning the default square.
        mHaveFrame = true;
        configureIconBounds(mIcon);
        return changed;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlapping rendering only when a standard background with a current drawable
        // exists.
        return getBackground() != null && getBackground().getCurrent() != null;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace);
        return drawableState;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // The two hand-drawn drawables are unknown to TextView, so each drawable hook below
        // forwards to them as well.
        if (mIcon != null) mIcon.jumpToCurrentState();
        if (mUIModeBackground != null) mUIModeBackground.jumpToCurrentState();
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        boolean verified = super.verifyDrawable(dr);
        // Without accepting mIcon and mUIModeBackground here, their invalidateSelf calls, routed
        // to this view as callback, would be ignored.
        if (!verified && mIcon != null && dr == mIcon) {
            return true;
        }
        if (!verified && mUIModeBackground != null && dr == mUIModeBackground) {
            return true;
        }
        return verified;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        //监听其状态改变，如果是buttonMode drawable改变了状态，要触发颜色渲染
        if(drawable == mIcon) {
            applyIconTint();
            invalidate();
        }
        if(drawable == mUIModeBackground){
            applyUIModeBgTint();
            invalidate();
        }
    }

    //当TextView的背景或者图标根据按下/没按下显示两张不同的图片时，下面方法在控件Pressed状态发生改变时调用。
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Redraws only when setState reports that the drawable's appearance changed.
        if (mIcon != null && mIcon.isStateful()) {
            if (mIcon.setState(getDrawableState())) {
                invalidateDrawable(mIcon);
            }
        }
        if (mUIModeBackground != null && mUIModeBackground.isStateful()) {
            if (mUIModeBackground.setState(getDrawableState())) {
                invalidateDrawable(mUIModeBackground);
            }
        }

    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        // The touch hotspot is forwarded so ripple-style drawables start where the finger is.
        super.drawableHotspotChanged(x, y);

        if (mIcon != null) {
            mIcon.setHotspot(x, y);
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.setHotspot(x, y);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (mIcon != null) {
            mIcon.setLayoutDirection(layoutDirection);
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable imageDrawable) {
        // The default focus highlight is dropped if either hand-drawn drawable defines its own
        // focused state.
        final boolean icnLacksFocusState = (mIcon == null) || !mIcon.isStateful()
                || !mIcon.hasFocusStateSpecified();
        final boolean bgLacksFocusState = (mUIModeBackground == null) || !mUIModeBackground.isStateful()
                || !mUIModeBackground.hasFocusStateSpecified();
        return super.isDefaultFocusHighlightNeeded(background, imageDrawable)
                && icnLacksFocusState && bgLacksFocusState;
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Besides updating real visibility, each visibility change asks the toolbar to reapply
        // system colors to this button.
        curVisiability = visibility;
        checkRealVisiable();
        if (mVToolbar != null) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility is stored in the same field as view visibility, so the real-visibility
        // test sees whichever was reported last.
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
        checkRealVisiable();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
        checkRealVisiable();
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getLayout() holds the text layout that the width math
        // reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int contentWidth = 0;
        // Background modes add the layer inset to the content; with icon 24, padding 12+12 and
        // inset 4+4, the width is 56. Without a background, an icon mode that also has text takes
        // the wider of the icon and the text.
        if (VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
                int realIconSize = getRealIconSizeLimited();
                contentWidth = realIconSize + originPaddingRect.left + originPaddingRect.right + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
            } else {
                contentWidth = getLayoutWidthByEllpsized(getLayout()) + originPaddingRect.left + originPaddingRect.right + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
            }
        } else {
            if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
                int realIconSize = getRealIconSizeLimited();
                contentWidth = realIconSize + originPaddingRect.left + originPaddingRect.right;
                if (!VStringUtils.isEmpty("" + getText())) {
                    contentWidth = Math.max(contentWidth, getLayoutWidthByEllpsized(getLayout()) + originPaddingRect.left + originPaddingRect.right);
                }
            } else {
                contentWidth = getLayoutWidthByEllpsized(getLayout()) + originPaddingRect.left + originPaddingRect.right;
            }
        }

        //Exact Mode: MeasureSpec的size表示View的确切大小，对应于View的LayoutParams中的match_parent和具体的值两种模式，分别对应于屏幕的剩余区域和具体的数字
        //At Most Mode: MeasureSpec的size表示View的最大尺寸，对应于View的LayoutParams中的wrap_content，而具体的尺寸取决于具体的控件实现
        //Unspecified Mode: 父容器不对子控件施加任何限制，子控件可以去任何尺寸,一般出现在自定义的父容器中
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
        // The width spec is AT_MOST contentWidth and the requested width is capped by the toolbar
        // share, so the result never exceeds contentWidth; the parent's width spec is not used.
        // Height takes the parent spec's size.
        setMeasuredDimension(resolveSizeAndState(
                getButtonWidth_setMaxWidth(contentWidth), measuredWidth, 0/* state */),
                resolveSizeAndState(heightSize, heightMeasureSpec, 0/* state */));

        // The canvas rects read getMeasuredWidth and getMeasuredHeight, so they must be computed
        // after setMeasuredDimension.
        getIcon_canvasRect();
        getUIModeBg_canvasRect();
    }

    private int getLayoutWidthByEllpsized(Layout layout) {
        //检测线宽取四舍五入
        float width = layout.getLineWidth(0) + 0.4999f;

        if (getLayout().getEllipsisCount(0) > 0) {
            width = width + getLayout().getEllipsizedWidth();
        }
        return Math.round(width);
    }

    private int getButtonWidth_setMaxWidth(int wrapContentWidth) {
        // Falls back to the measured width before the toolbar is laid out; if both are 0 there is
        // no cap yet.
        int maxWidth = mVToolbar.getWidth();
        if (maxWidth <= 0) {
            maxWidth = mVToolbar.getMeasuredWidth();
        }
        if (maxWidth <= 0) {
            return wrapContentWidth;
        }

        int[] padding = VViewUtils.getPaddingStartEnd(mVToolbar.getVEditLayout());
        int[] margin = VViewUtils.getMarginStartEnd(mVToolbar.getVEditLayout());
        // The cap is 30% of the toolbar width left after the edit layout's padding and margins and
        // this button's padding, plus the padding again. With width 1080, margins 48+48 and
        // padding 24+24: 0.3 × 936 ≈ 281, so the cap is 329. It is also written as the view's max
        // width.
        int maxWidthFloor = Math.round(0.3f * ((float) maxWidth - (float) (padding[0] + padding[1] + margin[0] + margin[1] + originPaddingRect.left + originPaddingRect.right)));
        maxWidthFloor = originPaddingRect.left + originPaddingRect.right + maxWidthFloor;
        VViewUtils.setMaxWidth(this, maxWidthFloor);
        return Math.min(wrapContentWidth, maxWidthFloor);
    }


    private void getIcon_canvasRect() {
        // An empty rect is stored only when the mode is not an icon mode and no icon is held.
        if (!VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode) && mIcon == null) {
            mIcon_canvasRect.set(0, 0, 0, 0);
            return;
        }
        int btnWidth = getMeasuredWidth();
        int btnHeight = getMeasuredHeight();

        int iconWidth = mIconWidth;
        int iconHeight = mIconHeight;
        int drawableLeft = 0;


        // The icon is anchored to the end side by the end padding, plus the inset in background
        // modes. In LTR with width 56, end padding 12, inset 4 and icon 24, left is 56 − 40 = 16;
        // in RTL left is 16 from the left edge.
        if (VToolbarUtils.isUIModeIconNeedBg(mCurMenuViewUIMode)) {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                drawableLeft = originPaddingRect.right + mViewModeBG_layerInset.right;
            } else {
                drawableLeft = btnWidth - (originPaddingRect.right + iconWidth + mViewModeBG_layerInset.right);
            }
        } else {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                drawableLeft = originPaddingRect.right;
            } else {
                drawableLeft = btnWidth - (originPaddingRect.right + iconWidth);
            }
        }

        // Centers the icon vertically with integer division, so a 24 px icon in a 48 px button
        // gets top 12.
        int drawableTop = (btnHeight - iconHeight) / 2;
        mIcon_canvasRect.set(drawableLeft, drawableTop, drawableLeft + iconWidth, drawableTop + iconHeight);
    }

    private void getUIModeBg_canvasRect() {
        if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            mUIModeBg_canvasRect.set(0, 0, 0, 0);
            return;
        }

        int btnWidth = getMeasuredWidth();
        int btnHeight = getMeasuredHeight();

        int bgWidth = 0;
        int bgHeight = 0;

        int bgLeft = 0;
        int bgTop = 0;
        // In icon mode the background is the icon rect grown by the inset on every side. Its own
        // bounds start at 0,0 because draw() translates the canvas to mUIModeBg_canvasRect.
        if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            Rect bounds = new Rect();
            bgWidth = mIconWidth + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
            bgHeight = mIconHeight + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;
            bounds.set(0, 0, bgWidth, bgHeight);
            mUIModeBackground.setBounds(bounds);

            bgLeft = mIcon_canvasRect.left - mViewModeBG_layerInset.left;
            bgTop = mIcon_canvasRect.top - mViewModeBG_layerInset.top;
        } else {
            Rect bounds = new Rect();

            // In text mode the background spans the width between the start and end padding, and
            // its height is the text layout height plus the vertical inset. With height 48, layout
            // 20 and inset top 6, top is 14 − 6 = 8.
            bgWidth = btnWidth - originPaddingRect.left - originPaddingRect.right;
            bgHeight = getLayout().getHeight() + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;
            bounds.set(0, 0, bgWidth, bgHeight);
            mUIModeBackground.setBounds(bounds);

            bgLeft = originPaddingRect.left;
            bgTop = ((btnHeight - getLayout().getHeight()) / 2) - mViewModeBG_layerInset.top;
        }
        mUIModeBg_canvasRect.set(bgLeft, bgTop, bgLeft + bgWidth, bgTop + bgHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // scrollX is added to each translation so the hand-drawn layers move with scrolled text
        // content.
        final int scrollX = getScrollX();

        // The mode background is painted first, then the icon, then super.draw, so the text lands
        // on top of both; each layer undoes its translation and restores the saved count.
        if (mUIModeBackground != null) {
            final int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(scrollX + mUIModeBg_canvasRect.left, mUIModeBg_canvasRect.top);
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mUIModeBackground.draw(canvas);
            canvas.translate(-(scrollX + mUIModeBg_canvasRect.left), -mUIModeBg_canvasRect.top);
            canvas.restoreToCount(saveCount);
        }

        // Draw the mIcon
        if (mIcon != null && mIconWidth != 0 && mIconHeight != 0) {
            final int saveCount = canvas.getSaveCount();
            canvas.translate(scrollX + mIcon_canvasRect.left, mIcon_canvasRect.top);
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mIcon.draw(canvas);
            canvas.translate(-(scrollX + mIcon_canvasRect.left), -mIcon_canvasRect.top);
            canvas.restoreToCount(saveCount);
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private Rect configureIconBounds(Drawable d) {
        // Defaults to a square of mIconSize, which is also what callers get before the first
        // frame, when no icon is held yet, or for font-symbol drawables.
        Rect iconBounds = new Rect();
        iconBounds.set(0, 0, mIconSize, mIconSize);
        final boolean isSymbolDrawable = VToolbarSymbolBaseUtils.isSymbolDrawable(d);
        if (mIcon != null && mHaveFrame && !isSymbolDrawable) {
            int[] wh = VToolbarUtils.getDrawableWidthHeight(d);
            int[] iconWh = VToolbarUtils.getDrawableWidthHeight(mIcon);
            Rect iconBoundsOrigin = VToolbarUtils.getDrawableBounds(mIcon);
            // If d is the held icon and neither its intrinsic size nor its bounds have changed,
            // the existing bounds are kept as they are.
            if (d == mIcon && wh[0] == iconWh[0] && wh[1] == iconWh[1] && iconBoundsOrigin.width() == wh[0] && iconBoundsOrigin.height() == wh[1]) {
                iconBounds.set(iconBoundsOrigin);
            } else {//通过限制尺寸等比缩放
                int realIconSize = getRealIconSizeLimited();
                float zoomTimes = 1f;
                // Scales to fit while keeping the aspect ratio, or to the exact custom size when
                // one is set. Limit 24 on 48×32 gives 24×16. With custom size 30, 20×40 first
                // becomes 30×60, then 15×30.
                if (wh[0] > realIconSize || isUseCustomIconSize()) {
                    zoomTimes = (float) realIconSize / (float) wh[0];
                    wh[0] = realIconSize;
                    wh[1] = (int) (zoomTimes * (float) wh[1]);
                }
                if (wh[1] > realIconSize || isUseCustomIconSize()) {
                    zoomTimes = (float) realIconSize / (float) wh[1];
                    wh[1] = realIconSize;
                    wh[0] = (int) (zoomTimes * (float) wh[0]);
                }
                iconBounds.set(0, 0, wh[0], wh[1]);
            }
        }
        return iconBounds;
    }

    public int getRealIconSizeLimited() {
        // Order of precedence: custom size, then the background-icon size in icon-with-background
        // modes, then the general size adjusted for font level.
        if (isUseCustomIconSize()) {
            return mCustomIconSize;
        } else if (VToolbarUtils.isUIModeIconNeedBg(mCurMenuViewUIMode)) {
            return mIconSizeNeedBg;
        } else {
            int result = mIconSize;
            return getAminDrawableSizeForFontLevel(result);
        }
    }

    private boolean isUseCustomIconSize() {
        return mCustomIconSize != Integer.MAX_VALUE;
    }

    protected void checkRealVisiable() {
        // The view counts as really visible only while attached and while the last reported
        // visibility is VISIBLE.
        invokeRealVisiableChange(isAttach && curVisiability == View.VISIBLE);
    }

    public void setImageDrawableTint(ColorStateList tint, PorterDuff.Mode tintMode) {
        // Font-symbol icons are colored through FontSymbolHelper and redrawn by hand; other
        // drawables get a tint and mode. Both then have their drawable state refreshed.
        if (VToolbarSymbolBaseUtils.isSymbolDrawable(mIcon)) {
            FontSymbolHelper.getInstance().setColor(mIcon, 0, tint);
            mIcon.invalidateSelf();
        } else {
            VViewUtils.tintDrawableColor(mIcon, tint, tintMode);
        }
        VViewUtils.refresDrawableState(this, mIcon);
    }

    private boolean isImageDrawableStart;
    protected synchronized void invokeRealVisiableChange(boolean isRealVisiableNow) {
        // Acts only on transitions. Visibility is pushed to the icon without restarting it, and an
        // Animatable icon that was started resumes when shown again and stops when hidden; the
        // start flag is set back to true so a later reappearance restarts it.
        if (isViewRealVisiable == isRealVisiableNow) {
            return;
        }
        isViewRealVisiable = isRealVisiableNow;
        if (mIcon != null) {
            mIcon.setVisible(isViewRealVisiable, false);
        }
        if (isImageDrawableStart && mIcon instanceof Animatable) {
            if (isViewRealVisiable && !isDrawableAnimationRunning()) {
                restartDrawableAnimationRunning();
            } else if (!isViewRealVisiable) {
                stopDrawableLoading();
            }
            isImageDrawableStart = true;
        }
    }
    public void restartDrawableAnimationRunning() {
        // Animated vector drawables start through VViewUtils; other Animatable icons use start()
        // directly. Nothing happens while an animation is already running.
        if (!isDrawableAnimationRunning() && mIcon instanceof Animatable) {
            isImageDrawableStart = true;
            if (VViewUtils.isAnimatedvectorDrawable(mIcon)) {
                VViewUtils.startAnimatedVectorDrawable(this, mIcon, true);

            } else {
                ((Animatable) mIcon).start();
            }
        }
    }

    public void stopDrawableLoading() {
        // Stops only a running animation and clears the start flag, so hiding the view does not
        // restart it.
        if (isDrawableAnimationRunning() && mIcon instanceof Animatable) {
            isImageDrawableStart = false;
            if (VViewUtils.isAnimatedvectorDrawable(mIcon)) {
                VViewUtils.stopAnimatedVectorDrawable(this, mIcon);
            } else {
                ((Animatable) mIcon).stop();
            }
        }
    }

    public boolean isDrawableAnimationRunning() {
        boolean result = false;
        if (mIcon instanceof Animatable) {
            // Animated vector drawables are checked through VViewUtils; any other Animatable
            // reports isRunning(), and a non-animatable icon counts as not running.
            result = VViewUtils.isAnimatedvectorDrawable(mIcon) ? VViewUtils.isAnimatedVectorDrawableRunning(this, mIcon, true) : ((Animatable) mIcon).isRunning();
        }
        return result;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // The snapshot is taken after super applies the color, so it holds the resolved state
        // list.
        textColorOrigin = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColorOrigin = getTextColors();
    }

    public void setButtonText(CharSequence text, boolean boolHasSetText) {
        // When the caller marks the text as set and it is non-empty, the icon is dropped and its
        // id cleared so the color setters no longer reload it.
        if (boolHasSetText && !VStringUtils.isEmpty("" + text)) {
            setImageDrawableInternal(null, false);
            mIconResId = Resources.ID_NULL;
        }

        super.setText(text);
        // Non-empty text in a mode that is not a text mode switches the mode to 4, which reruns
        // padding, background and recoloring.
        if (!VStringUtils.isEmpty("" + text) && !VToolbarUtils.isUIModeTxt(mCurMenuViewUIMode)) {//文字非空且当前非文字模式时，切换为文字模式
            setCurMenuViewUIMode(4);
        }
    }

    private void setImageDrawableInternal(Drawable drawable, boolean needClearBtnText) {
        // Clears the text first when asked, so the text and the new drawable are not both kept.
        if (needClearBtnText && drawable != null) {
            setButtonText(null, true);
        }
        // A running animation on the old icon is stopped before the swap; a non-null drawable in a
        // mode that is not an icon mode switches the mode to 0.
        if (mIcon != drawable) {
            stopDrawableLoading();
            setIcon(drawable);

            if (drawable != null && !VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
                setCurMenuViewUIMode(0);
            }
        }
    }

    private void updateIconBounds() {
        // Reapplies the held icon so its bounds follow the new mode's size limit; setIcon returns
        // early when nothing changed.
        if (null == mIcon || !VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            return;
        }
        setIcon(mIcon);
    }

    private void setIcon(@Nullable Drawable newIcon) {
        int[] wh = VToolbarUtils.getDrawableWidthHeight(newIcon);
        Rect newIconBounds = configureIconBounds(newIcon);
        int[] iconWh = VToolbarUtils.getDrawableWidthHeight(mIcon);
        Rect iconBoundsOrigin = VToolbarUtils.getDrawableBounds(mIcon);
        // Returns early only when it is the same drawable with the same intrinsic size and the
        // same target bounds, which avoids a needless relayout.
        if (newIcon == mIcon && wh[0] == iconWh[0] && wh[1] == iconWh[1] && newIconBounds.equals(iconBoundsOrigin)) {
            return;//未更改直接返回.
        }
        if (newIcon == null) {
            releaseIcon();
            invalidate();
        } else {
            newIcon.setBounds(newIconBounds);
            updateIconDrawable(newIcon, newIconBounds);
            // A new icon needs relayout because onMeasure sizes the button from the icon size.
            requestLayout();
            invalidate();
        }
    }

    private void updateIconDrawable(Drawable newIcon, Rect newIconBounds) {
        // The old icon is unhooked before the new one takes its place; the cached width and height
        // are what draw() and the canvas-rect math use.
        releaseIcon();
        mIcon = newIcon;
        mIcon.setCallback(this);
        mIcon.setLayoutDirection(getLayoutDirection());

        final boolean visible = isAttachedToWindow() && (getWindowVisibility() == View.VISIBLE) && isShown();
        mIcon.setVisible(visible, true);

        mIconWidth = newIconBounds.width();
        mIconHeight = newIconBounds.height();
        applyIconTint();
        applyIconAlpha();
    }

    private void releaseIcon() {
        if (mIcon == null) {
            return;
        }
        mIcon.setCallback(null);
        mIcon = null;
    }

    private int getAminDrawableSizeForFontLevel(int result) {

        // Only on domestic style 16 without the global theme, and only for Animatable icons, the
        // size is scaled by the font-size limit at the fixed level shown.
        if (VRomVersionUtils.isDomesticStyle16(getContext()) && !VGlobalThemeUtils.isApplyGlobalTheme(getContext()) && mIcon instanceof Animatable) {
            return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), result, 5);
        }
        return result;
    }

    public Drawable getImageDrawable() {
        return mIcon;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a Button, not a TextView.
        return Button.class.getName();
    }
    private static final Interpolator INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
}
