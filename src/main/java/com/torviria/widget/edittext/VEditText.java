/*
 * Underlined text input that colors its cursor, selection highlight and selection handles from
 * user settings, the app theme or system colors. At construction it loads style attributes into a
 * style helper. checkFollowColor then hands the widget to a theme utility, which applies colors
 * through the ISystemColorRom14 callbacks, and each callback ends in setEditTextStyle. Public
 * color and background setters mark values as user-set in the helper, while the Internal variants
 * and callSetHighlightColor skip that flag. Window insets, responsive state and an internal focus
 * listener together decide whether the cursor is shown.
 */
package com.torviria.widget.edittext;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.responsive.BaseStateManager;
import com.torviria.widget.responsive.IResponsive;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridManager;

import java.util.Locale;

/**
 * 默认底线输入框，光标、选中高亮、提把颜色跟随系统色或主题色，并支持响应式布局。
 */
public class VEditText extends EditText implements VThemeIconUtils.ISystemColorRom14, IResponsive {
    /**
     * Holds style attributes and user-set flags. Field initializers run only after super()
     * returns, so overridable setters called from the superclass constructor see this as null;
     * that is why the setters below check it.
     */
    private final VEditTextStyleHelper mStyleHelper = new VEditTextStyleHelper(this);
    /**
     * Read once when the instance is created; later changes go through setFollowSystemColor.
     */
    private boolean isFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    private Context mContext;
    /**
     * Null means the global-theme check has not run yet; see isApplyGlobalTheme.
     */
    private Boolean isApplyGlobalTheme = null;
    /**
     * Caller's focus listener. It is package-private so InternalFocusChangeListener can forward to
     * it after the widget's own handling.
     */
    View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Latest state from the responsive manager. It stays null until bound, and while it is null
     * the window-status checks fall through.
     */
    private ResponsiveState mResponsiveState;
    private boolean mKeyBoardFocusedViewEnabled = true;
    private int inputMethodState = 0;
    private boolean imeiInsetVisiable = false;
    private int mCurrentUiMode;
    /**
     * Default color of the last cursor tint, so repeated calls with the same color skip
     * re-tinting; it holds -1 after a null tint.
     */
    private int mCurrentEditTextCursorColor;
    /**
     * 用户设置的光标、高亮、提把颜色
     */
    private ColorStateList mUserSetCursorColor;
    private ColorStateList mUserSetHighlightColor;
    private ColorStateList mUserSetHandleColor;

    /**
     * Cached result of getKeyBoardFocusView; it stays null until an ancestor with the configured
     * id is found.
     */
    private View mKeyboardFocusView;
    /*原生主题色*/
    public static String TORVIRIA_VEDITTEXT_STYLE_COLOR = "torviria.vedittext.style_color";
    /*光标色，未设置时使用 TORVIRIA_VEDITTEXT_STYLE_COLOR*/
    public static String TORVIRIA_VEDITTEXT_STYLE_COLOR_CURSOR = "torviria.vedittext.style_color.cursor";
    /*选中区域背景色*/
    public static String TORVIRIA_VEDITTEXT_STYLE_COLOR_HIGHLIGHT = "torviria.vedittext.style_color.highlight";
    /*提把色*/
    public static String TORVIRIA_VEDITTEXT_STYLE_COLOR_HANDLE = "torviria.vedittext.style_color.handle";
    /**
     * Created in the constructor after the grid attributes are parsed, and notified at the end of
     * onConfigurationChanged.
     */
    private BaseStateManager mBaseStateManager;

    public VEditText(Context context) {
        this(context, null);
    }

    public VEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default style resource is chosen from the first locale before any instance exists,
        // which is why isHighAscenderLanguage has to be static.
        this(context, attrs, defStyleAttr, isHighAscenderLanguage(context) ? R.style.VEditText_Default_BottomLine_Bold_my : R.style.VEditText_Default_BottomLine_Bold);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Later style, theme and activity lookups use this context rather than the one passed in.
        this.mContext = ResMapManager.byRomVer(context);
        // Keeps only the night-mode bits of uiMode.
        this.mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // 通过反射将控件的夜间模式设为 0
        VReflectionUtils.setNightMode(this, 0);

        // Attributes must be loaded before initViews, because the color pass reads helper state
        // such as the warning type and the user-set flags.
        initAttr(attrs, defStyleAttr, defStyleRes);
        initViews();

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.9");
        gridAttrParse(attrs, defStyleAttr, defStyleRes);
        mBaseStateManager = new BaseStateManager();
        // Binding registers this view as the responsive target; mResponsiveState is filled only
        // through the IResponsive callbacks.
        mBaseStateManager.bindResponsive(this);
        // Installed through super because the public setOnFocusChangeListener below only stores
        // the caller's listener; this wrapper runs handleFocusChangeLogic first and then forwards
        // the event.
        super.setOnFocusChangeListener(new InternalFocusChangeListener(this));
        // 输入框需要容纳 ascender 很高的文本，高 ascender 语言下按字体等级设置最小高度
        setHighAscenderLanguageMinHeight(context);
    }

    private void setHighAscenderLanguageMinHeight(Context context) {
        if (isHighAscenderLanguage(context)) {
            float curHeight = context.getResources().getDimension(R.dimen.torviria_vedittext_high_ascender_language_min_height_vos7_0);
            // Worked example: at font level 4 the factor is 1 + 2 × 0.15 = 1.3, so a 48 px base
            // becomes 62 px. Levels at or below 2 give a factor of 1, because Math.max raises the
            // 0.85 from level 1.
            float times = Math.max(1 + (VFontSizeLimitUtils.getCurFontLevel(context) - 2) * 0.15f, 1);
            setMinHeight((int) (curHeight * times));
        }
    }

    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Gives the shared GridManager this view and its XML attributes so grid settings apply to
        // it.
        GridManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    private void initAttr(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mStyleHelper.loadFromAttributes(mContext, attrs, defStyleAttr, defStyleRes);
        mStyleHelper.loadBgDefaultParams();
    }

    private void initViews() {
        mStyleHelper.checkFollowFillet();
        // 判断是否需要跟随系统色,内部再设置相关的所有颜色（包括背景和光标等）
        checkFollowColor();
    }

    /**
     * 获取系统版本号
     */
    public float getRomVersion() {
        return VRomVersionUtils.getMergedRomVersion(getContext());
    }


    /**
     * 判断当前应用是否应用了全局主题
     */
    public boolean isApplyGlobalTheme() {
        // The global-theme lookup runs only on the first call; its result is then kept for the
        // widget's lifetime, including across configuration changes.
        if (isApplyGlobalTheme == null) {
            isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(getContext());
        }
        return VStringUtils.safeUnbox(isApplyGlobalTheme);
    }

    /**
     * 设置是否跟随系统颜色
     *
     * @hide
     */
    public void setFollowSystemColor(boolean isFollowSystemColor) {
        // Colors are reapplied only when the flag actually changes.
        if (this.isFollowSystemColor != isFollowSystemColor) {
            this.isFollowSystemColor = isFollowSystemColor;
            checkFollowColor();
        }
    }


    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // 256：画中画窗口状态
        if (mResponsiveState != null && mResponsiveState.getWindowStatus() == 256) {
            return super.onApplyWindowInsets(insets);
        }
        // The cursor is shown only while the input method is visible. In the picture-in-picture
        // state the insets are passed on untouched, and the cursor keeps the visibility forced by
        // setCursorVisibleIfPictureMode. WindowInsets.Type needs API level 30.
        boolean inputMethodVisible = insets.isVisible(WindowInsets.Type.ime());
        setCursorVisible(inputMethodVisible);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.i("VEditText", " inputMethodVisible  = " + inputMethodVisible + ";");
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Order: helper refresh, color pass, minimum height, and only then the responsive manager.
        mStyleHelper.onConfigurationChanged();
        checkFollowColor();
        // Uses mContext rather than the constructor's context; locale and font level are read
        // again, so a language or font-size change can raise the minimum height.
        setHighAscenderLanguageMinHeight(mContext);
        mBaseStateManager.afterConfigurationChanged(newConfig);
    }

    /**
     * 对主题色进行判断，以便设置不同的主题背景
     */
    private void checkFollowColor() {
        // Passes this widget as the ISystemColorRom14 target; the utility applies colors through
        // whichever of the callbacks below it selects.
        VThemeIconUtils.setSystemColorOS4(mContext, isFollowSystemColor, this);
    }

    /**
     * @hide
     */
    @Override
    public void setViewDefaultColor() {
        // User-set colors go in as overrides and any null slot is filled from the theme. Passing
        // true applies the highlight only while the helper still uses the default highlight, so a
        // user highlight is kept.
        ColorStateList[] brushes = {mUserSetCursorColor, mUserSetHighlightColor, mUserSetHandleColor};
        //增加全局适配
        ColorStateList[] values = VEditTextBaseUtils.romMergeEditStyle_CursorHighHandleColor(mContext, isApplyGlobalTheme(), mStyleHelper.getVEditTextWaringType(), brushes);
        setEditTextStyle(values[0], values[1], values[2], true);
        // Text, hint and background defaults are then reloaded from the helper.
        mStyleHelper.loadTextColorDefaultParams();
        mStyleHelper.loadTextColorHintDefaultParams();
        mStyleHelper.loadBgDefaultParams();
    }

    /**
     * 非14ROM绑定主题色： 使用主题色。
     *
     * @hide
     */
    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        int brush = VThemeIconUtils.getSystemPrimaryColor();
        // A result of -1 leaves the current colors in place.
        if (brush == -1) {
            return;
        }
        // 选择区域背景色：主色 35% 透明度
        int highBrush = VViewUtils.colorPlusAlpha(brush, 0.35f);
        // 提把色：主色
        int handleBrush = brush;
        setEditTextStyle(brush, highBrush, handleBrush, false);
    }

    /**
     * rom14 亮色模式绑定系统主色 ： 使用系统主色
     *
     * @hide
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] brushs) {
        //活动色按照第三个色值。
        int brush = brushs[2];
        // 选择区域背景色：主色 35% 透明度
        int highBrush = VViewUtils.colorPlusAlpha(brush, 0.35f);
        // 提把色：主色
        int handleBrush = brush;
        // brushs needs at least three entries, because index 2 is read without a check. Passing
        // false applies the highlight even when the user set one, unless it is close to the text
        // color.
        setEditTextStyle(brush, highBrush, handleBrush, false);
    }

    /**
     * rom14 夜间模式绑定系统主色 ： 使用特殊处理的系统主色
     *
     * @hide
     */
    @Override
    public void setSystemColorNightModeRom14(int[] brushs) {
        //活动色按照第三个色值。
        int brush = VThemeIconUtils.overlayColorWhite(brushs[2]);
        // 选择区域背景色：主色 35% 透明度
        int highBrush = VViewUtils.colorPlusAlpha(brush, 0.35f);
        // 提把色：主色
        int handleBrush = brush;
        // Same rule as the day-mode callback: index 2 must exist. The color first goes through
        // overlayColorWhite, and cursor, highlight and handle are derived from the result.
        setEditTextStyle(brush, highBrush, handleBrush, false);
    }

    /**
     * 我的颜色设置（亮色模式）
     *
     * @hide
     */
    @Override
    public void setMyDynamicColor() {
        // Light-mode palette: neutral shades for text, hint and background line, and a primary
        // shade for cursor and handle. Each color is applied only where the helper's checks allow
        // it.
        int mainTextColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int hintColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        int backgroundLineColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
        int brush = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int highBrush = VViewUtils.colorPlusAlpha(brush, 0.35f);
        int handleBrush = brush;
        setEditTextStyle(brush, highBrush, handleBrush, false);
        //文本色
        if (mStyleHelper.useDefaultTextColor()) {
            setTextColorInternal(VEditTextBaseUtils.generateStateListColorsByColor(mainTextColor));
        }
        //提示色
        if (!mStyleHelper.useDefaultTextColorHint()) {
            setHintTextColorInternal(VEditTextBaseUtils.generateStateListColorsByColor(hintColor));
        }
        //部分背景线色
        if (mStyleHelper.isBackgroundStrokeFollowColor()) {
            // The line color is expanded into a stroke state list that depends on the ROM version.
            mStyleHelper.setVbackgroundStrokeColorInternal(VEditTextUtils.generateStrokeStateListColorsByColor(getRomVersion(), backgroundLineColor));
        }
        //面板填充色和外部填充色相同
        if (mStyleHelper.isBackgroundSolidFollowColor()) {
            mStyleHelper.setVbackgroundSolidColorInternal(backgroundLineColor);
        }
    }

    /**
     * 我的颜色设置（夜间模式）
     *
     * @hide
     */
    @Override
    public void setMyDynamicColorNightMode() {
        // Night-mode palette: text and background line start from the same neutral shade, with the
        // line at 20% alpha. The highlight reuses the brush without extra transparency.
        int mainTextColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        int hintColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        int backLineColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        int backgroundLineColor = VViewUtils.colorPlusAlpha(backLineColor, 0.2f);
        int brush = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int highBrush = brush;
        int handleBrush = brush;
        setEditTextStyle(brush, highBrush, handleBrush, false);
        //文本色
        if (!mStyleHelper.useDefaultTextColor()) {
            setTextColorInternal(VEditTextBaseUtils.generateStateListColorsByColor(mainTextColor));
        }
        //提示色
        if (!mStyleHelper.useDefaultTextColorHint()) {
            setHintTextColorInternal(VEditTextBaseUtils.generateStateListColorsByColor(hintColor));
        }
        //部分背景线色
        if (mStyleHelper.isBackgroundStrokeFollowColor()) {
            mStyleHelper.setVbackgroundStrokeColorInternal(VEditTextUtils.generateStrokeStateListColorsByColor(getRomVersion(), backgroundLineColor));
        }
        //面板填充色和外部填充色相同
        if (!VRomVersionUtils.isGreaterThanVos6_0(mContext) && mStyleHelper.isBackgroundSolidFollowColor()) {
            // The solid fill is set only when isGreaterThanVos6_0 returns false and the helper
            // lets the background follow the theme color.
            mStyleHelper.setVbackgroundSolidColorInternal(backgroundLineColor);
        }
    }

    /**
     * 设置光标、高亮、提把颜色
     *
     * @hide
     */
    private void setEditTextStyle(int brush, int highBrush, int handleBrush, boolean useThemeHigh) {
        // Each color becomes a single-color state list, so every state shows the same value.
        ColorStateList brushList = ColorStateList.valueOf(brush);
        ColorStateList highBrushList = ColorStateList.valueOf(highBrush);
        ColorStateList handleBrushList = ColorStateList.valueOf(handleBrush);
        setEditTextStyle(brushList, highBrushList, handleBrushList, useThemeHigh);
    }

    /**
     * 设置光标、高亮、提把颜色
     *
     * @hide
     */
    private void setEditTextStyle(ColorStateList brush, ColorStateList highBrush, ColorStateList handleBrush, boolean useThemeHigh) {
        // Skipped inside when the color matches the last cursor tint; see
        // setEditTextCursorDrawableTint.
        setEditTextCursorDrawableTint(brush);
        //高亮色与文本色相近时不设置高亮色
        if (!VEditTextBaseUtils.isColorSimilar(highBrush.getDefaultColor(), getCurrentTextColor()) && (!useThemeHigh || mStyleHelper.useDefaultHighlightColor())) {
            callSetHighlightColor(highBrush.getDefaultColor());
        }
        setSelectHandleTint(handleBrush);
    }

    void setEditTextCursorDrawableTint(ColorStateList color) {
        // The cache check applies only to non-null colors; a null color always goes through.
        if (color != null && color.getDefaultColor() == mCurrentEditTextCursorColor) {
            return;
        }

        // 设置 Cursor Drawable
        int currentTextCursorColor;
        // SRC_IN keeps the drawable's shape and replaces its pixels with the given color.
        setTextCursorDrawable(VViewUtils.tintDrawableColor(getTextCursorDrawable(), color, PorterDuff.Mode.SRC_IN));
        if (color == null) {
            // -1 marks that the last tint had no color.
            currentTextCursorColor = -1;
        } else {
            currentTextCursorColor = color.getDefaultColor();
        }
        mCurrentEditTextCursorColor = currentTextCursorColor;
    }

    /**
     * Calls super directly, bypassing this class's setHighlightColor, so the helper does not
     * record a theme color as a user highlight.
     */
    private void callSetHighlightColor(int color) {
        super.setHighlightColor(color);
    }

    private void setSelectHandleTint(ColorStateList color) {
        // 获取原始左右游标Drawable
        Drawable textSelectHandleLeft = getTextSelectHandleLeft();
        Drawable textSelectHandleRight = getTextSelectHandleRight();
        Drawable textSelectHandle = getTextSelectHandle();
        // The left, right and single insertion handles are tinted separately, and any handle
        // returned as null is left alone.
        if (textSelectHandleLeft != null) {
            setTextSelectHandleLeft(VViewUtils.tintDrawableColor(textSelectHandleLeft, color, PorterDuff.Mode.SRC_IN));
        }
        if (textSelectHandleRight != null) {
            setTextSelectHandleRight(VViewUtils.tintDrawableColor(textSelectHandleRight, color, PorterDuff.Mode.SRC_IN));
        }
        if (textSelectHandle != null) {
            setTextSelectHandle(VViewUtils.tintDrawableColor(textSelectHandle, color, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * 设置文本色，并标记为用户设置的文本色
     *
     * @param color 要设置的文本颜色
     */
    @Override
    public void setTextColor(int color) {
        setTextColorInternal(color);
        // The null check covers calls made by the superclass constructor before the helper exists.
        if (mStyleHelper != null) {
            mStyleHelper.setTextColorByUser();
        }
    }

    /**
     * 设置文本色，并标记为用户设置的文本色
     *
     * @param colors 要设置的文本颜色列表
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        setTextColorInternal(colors);
        if (mStyleHelper != null) {
            mStyleHelper.setTextColorByUser();
        }
    }

    /**
     * 内部使用，不会标记为用户设置的文本色
     *
     * @param color 要设置的文本颜色
     */
    void setTextColorInternal(int color) {
        // Bypasses this class's setTextColor, so theme passes don't set the user flag.
        super.setTextColor(color);
    }

    /**
     * 内部使用 ，不会标记为用户设置的文本色
     *
     * @param colors 要设置的文本颜色列表
     */
    void setTextColorInternal(ColorStateList colors) {
        super.setTextColor(colors);
    }

    /**
     * 内部使用，不会标记为用户设置的提示色
     *
     * @param colors 要设置的提示色颜色列表
     */
    void setHintTextColorInternal(ColorStateList colors) {
        super.setHintTextColor(colors);
    }

    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
        if (mStyleHelper != null) {
            mStyleHelper.setHighlightByUser();
        }
    }

    @Override
    public void setTextCursorDrawable(Drawable textCursorDrawable) {
        super.setTextCursorDrawable(textCursorDrawable);
        if (mStyleHelper != null) {
            mStyleHelper.setTextCursorDrawableByUser();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (mStyleHelper != null) {
            mStyleHelper.setBackgroundByUser();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // The helper recomputes background padding after every padding change, whether absolute or
        // relative.
        mStyleHelper.updateBackgroundPadding();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        mStyleHelper.updateBackgroundPadding();
    }

    /**
     * 未设置 hintText 时，把输入框的 hint 传给输入法
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Fills hintText only when a connection exists and the superclass left the field empty.
        if (connection != null && outAttrs.hintText == null) {
            outAttrs.hintText = getHint();
        }
        return connection;
    }

    /**
     * 指定了键盘焦点 View 时（例如 EditText 位于 {@link com.google.android.material.textfield.TextInputLayout} 中），
     * 使用该 View 的区域，以便输入法正确上抬
     */
    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        View targetView = getKeyBoardFocusView();
        // Left, top and right stay from this view's rect. Only the bottom is replaced with the
        // bottom of the target's own focused rect.
        if (shouldUseTextInputLayoutFocusedRect(targetView) && r != null && targetView != this) {
            Rect tempRect = new Rect();
            targetView.getFocusedRect(tempRect);
            r.bottom = tempRect.bottom;
        }
    }

    @Override
    public boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
        View targetView = getKeyBoardFocusView();
        // When a separate target is used, both the rect and the return value come from that
        // target.
        if (!shouldUseTextInputLayoutFocusedRect(targetView) || targetView == this) {
            return super.getGlobalVisibleRect(r, globalOffset);
        } else {
            return targetView.getGlobalVisibleRect(r, globalOffset);
        }
    }

    @Override
    public boolean requestRectangleOnScreen(Rect r) {
        View targetView = getKeyBoardFocusView();
        if (shouldUseTextInputLayoutFocusedRect(targetView) && r != null && targetView != this) {
            // Worked example: a target 120 px high over this 80 px view gives diff 40, so the
            // requested bottom moves down 40 px to cover the target's extra height. A shorter
            // target gives a negative diff and shrinks the rect instead.
            int diff = targetView.getHeight() - getHeight();
            return super.requestRectangleOnScreen(new Rect(r.left, r.top, r.right, r.bottom + diff));
        }
        return super.requestRectangleOnScreen(r);
    }

    private boolean shouldUseTextInputLayoutFocusedRect(View targetView) {
        // && binds tighter than ||: this is true when a target exists and the option is on, or
        // when the target is this view. Callers still exclude the target == this case themselves.
        return targetView != null && mKeyBoardFocusedViewEnabled || targetView == this;
    }

    // 沿父级向上查找 id 为指定键盘焦点 id 的 View
    private View getKeyBoardFocusView() {
        // The search runs only while nothing is cached and the helper holds a usable id. Once a
        // view is found, it is reused without walking the hierarchy again.
        if (mKeyboardFocusView == null && VResUtils.isAvailableResId(mStyleHelper.getKeyBoardFocusViewResId())) {
            // The walk starts at this view, so a matching id on the field itself returns this.
            View currentView = this;
            while (true) {
                if (currentView.getId() == mStyleHelper.getKeyBoardFocusViewResId()) {
                    mKeyboardFocusView = currentView;
                    break;
                }
                ViewParent parent = currentView.getParent();
                // Stops at the first parent that is not a View, such as the view root.
                currentView = parent instanceof View ? ((View) parent) : null;
                if (currentView == null) {
                    break;
                }
            }
        }
        return mKeyboardFocusView;
    }

    @Override
    public void onResponsiveLayout(Configuration config, ResponsiveState state, boolean stateChanged) {
        // Stored so onApplyWindowInsets can leave the cursor alone in the picture-in-picture
        // state.
        this.mResponsiveState = state;
        setCursorVisibleIfPictureMode();
    }

    @Override
    public Activity getResponsiveSubject() {
        // The responsive subject is the activity found from mContext.
        return VViewUtils.getActivityFromContext(mContext);
    }

    @Override
    public void onBindResponsive(ResponsiveState state) {
        this.mResponsiveState = state;
        setCursorVisibleIfPictureMode();
    }

    private void setCursorVisibleIfPictureMode() {
        // 256：画中画窗口状态
        if (mResponsiveState != null && mResponsiveState.getWindowStatus() == 256) {
            setCursorVisible(true);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Only stores the listener; the internal listener calls it after handleFocusChangeLogic.
        // Passing null clears the caller's callback but keeps the widget's own handling.
        mOnFocusChangeListener = l;
    }

    final void handleFocusChangeLogic(View v, boolean hasFocus) {
        // Gaining focus shows a cursor that the insets handling hid; losing focus leaves
        // visibility unchanged.
        if (hasFocus) {
            if (!isCursorVisible()) {
                setCursorVisible(hasFocus);
            }
        }
    }

    /**
     * 判断当前首选语言是否为高ascender语言
     */
    public static boolean isHighAscenderLanguage(Context context) {
        if (context == null) {
            return false;
        } else {
            // Only the first locale in the configuration's list is checked. A null context yields
            // false, which selects the regular style in the three-argument constructor.
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            return VTextUtils.isHighAscenderLanguage(locale);
        }
    }

    public View getView() {
        // The view GridManager parses attributes against is the widget itself.
        return this;
    }
}
