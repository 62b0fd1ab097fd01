/*
 * Shows either a platform check drawable or a check drawable it builds itself from tinted vectors
 * with check animations, and draws its button and text itself when the button is scaled with font
 * size. Every constructor ends in initView, which chooses the mode through
 * showSysCheckBoxDrawable. In the custom mode it resolves the default colors from attributes and
 * theme, reads the vectors for the current type id from DrawableRes, and installs them with
 * CreateAnimatedSelector. Color changes come through the ISystemColorRom14 callbacks, which set
 * the current background, frame and tick colors and call updateColor to re-tint and rebuild the
 * button. loadAnimRes adds the animations lazily, mainly from setChecked. onMeasure, onDraw and
 * getOrCreateStaticLayout share mTextStaticLayout and mPreviewWidth.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义CheckBox控件，支持跟随系统色更换勾选框颜色
 */
public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * 调试模式
     */
    private static final boolean CHECKBOX_DEBUG = VLogUtils.sIsDebugOn;
    /**
     * 默认值(未指定模式)
     */
    public static int COMPAT_UNKNOWN = -1;
    /**
     * 最新模式
     */
    public static int COMPAT_LATEST = 10;
    /**
     * 兼容模式，ROM 13.0以下显示系统样式
     */
    public static int COMPAT_TO_ROM11 = 20;

    /**
     * 当前typeId
     */
    private int mCurrentTypeId = 0;
    
    /**
     * Style resource given to the constructor. readDrawableRes and readAnimDrawableRes resolve
     * vectors against it, and setChecked treats 0 as meaning initView has not run yet.
     */
    private int mCurrentStyleId;
    /**
     * 默认控件背景色
     */
    private int mDefaultCheckBackgroundColor;
    /**
     * 默认控件背景色对应的资源ID
     */
    private int mDefaultCheckBackgroundColorResId;
    /**
     * 当前控件背景色
     */
    private int mCurrentCheckBackgroundColor;

    /**
     * 默认框线色
     */
    private int mDefaultCheckFrameColor;

    /**
     * 默认框线色对应的资源ID
     */
    private int mDefaultCheckFrameColorResId;

    /**
     * 当前框线色
     */
    private int mCurrentCheckFrameColor;

    /**
     * 裡面的勾选色
     */
    private int mDefaultCheckTickColor;

    /**
     * 裡面的勾选色对应的资源ID
     */
    private int mDefaultCheckTickColorResId;

    /**
     * Tick color currently painted. updateCheckDrawableColor and both animator updaters read the
     * three current colors, so they must be set before updateColor runs.
     */
    private int mCurrentCheckTickColor;

    /**
     * 是否跟随系统色
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();

    /**
     * 兼容模式，决定展示系统CheckBox还是自定义样式
     */
    private int mCompatToRom;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * True after onMeasure applied its own sizing. onDraw uses font-scaled button sizes only when
     * this is set, so the button is drawn at the size that was measured.
     */
    private boolean mHasCustomMeasured = false;

    /**
     * view的drawable
     */
    private Drawable mCurrentDrawable;

    /**
     * Width from the last custom measure. getOrCreateStaticLayout compares against it and rebuilds
     * the cached text layout when it is asked for a different width.
     */
    private int mPreviewWidth;

    /**
     * 是否跳过toggle
     */
    private boolean mSkipToggle;

    /**
     * 多选状态
     */
    private int mCurrentCheckMultiStatus = -1;

    /**
     * 多选状态改变的监听
     */
    private BaseCheckBox.OnCheckedMultiStatusChangeListener mOnCheckedMultiStatusChangeListener;

    /**
     * 是否显示系统CheckBox控件。
     * mShowSysCheckBox:true表示展示系统控件
     * mShowSysCheckBox:false（默认false)，走自定义样式功能
     */
    private boolean mShowSysCheckBox = false;

    /**
     * 是否设置了自定义按钮drawable
     */
    private boolean mHasCustomBtnDrawable;

    /**
     * 是否设置了自定义背景
     */
    private boolean mHasCustomBackground;

    /**
     * 控制CheckBox的TalkBack失效
     */
    private boolean mDisableAccessibility = false;

    /**
     * 是否应用全局主题
     */
    private boolean mIsApplyGlobalTheme = false;

    /**
     * CheckBox的enabled+checked状态、enable+unchecked状态、disable状态下的drawable
     */
    private Drawable mCheckOnNormal = null;
    /**
     * setCheckDrawable replaces the button only when all four state drawables are non-null.
     * readDrawableRes derives the disabled pair from the normal pair.
     */
    private Drawable mCheckOffNormal = null;
    private Drawable mCheckOnDisable = null;
    private Drawable mCheckOffDisable = null;
    /**
     * CheckBox的选中动画On、关闭动画Off
     */
    private Drawable mCheckOnAnim = null;
    /**
     * Both stay null until loadAnimRes reads them. setCheckDrawable adds them to the selector only
     * as a pair.
     */
    private Drawable mCheckOffAnim = null;
    /**
     * 是否允许在无焦点态情况下加载打钩动画，默认false
     */
    private boolean mAllowLoadAnimWithoutFocus = false;

    /**
     * This holds the text layout that onDraw draws itself for vertically centred text. It is
     * reused until the measured width or the text changes.
     */
    private StaticLayout mTextStaticLayout;

    /**
     * 资源管理,每个typeid ,在不同模式(常规模式，亮、暗模式)下的颜色色值都放在这里，
     */
    private DrawableRes mDrawableRes;

    /**
     * 是否为无障碍高亮模式，true是，false否
     */
    private boolean isAccessibilityHighTextEnable = false;

    /**
     * 用于onConfigurationChanged中检查的开关
     */
    private boolean mShouldRefreshDefaultResOnConfigChanged = true;

    /**
     * checkbox字号限制等级，默认7
     */
    private int mFontLimit = 7;

    /**
     * 是否限制字号
     */
    private boolean mIsFontLimit;
    /**
     * checkbox设置默认padding
     */
    private boolean isNeedSetDefPadding = true;

    public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute-driven constructors all pass the default style resource, so on this chain
     * defStyleRes is never 0.
     */
    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VCheckBox_Default);
    }

    /**
     * 该接口用于代码设置参数，有别于xml文件属性设置
     * @param context 上下文
     * @param typeId 样式id
     * @param compatToRom 兼容模式：COMPAT_UNKNOWN、COMPAT_LATEST或COMPAT_TO_ROM11
     */
    public VCheckBox(Context context, int typeId, int compatToRom) {
        // Attributes are null here, so only the default style supplies values. The compat mode
        // comes from the argument unless that style sets checkbox_compat_type, which initView
        // reads afterwards and which then wins.
        super(context, null, 0, R.style.VCheckBox_Default);
        mCompatToRom = compatToRom;
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default);
        initView(mContext, typeId, R.style.VCheckBox_Default, typedArray);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mCompatToRom = COMPAT_UNKNOWN;
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);
        // type_id is 0 when the layout leaves it out. initView recycles typedArray, so it must not
        // be used after this call.
        initView(mContext, typedArray.getInt(R.styleable.VCheckBox_Style_type_id, 0), defStyleRes, typedArray);
    }

    /**
     * Runs once per constructor and recycles typedArray on both branches. The order matters: the
     * compat type and the global-theme flag are read before showSysCheckBoxDrawable uses them.
     * Colors are resolved before readDrawable and updateColor tint the vectors, and the
     * DrawableRes tables are loaded before any lookup by type id.
     */
    private void initView(Context context, int noTypedTypeId, int defStyleRes, TypedArray typedArray) {
        mCurrentStyleId = defStyleRes;
        mCurrentTypeId = noTypedTypeId;
        // On an overseas build where isGreaterThanVos6_0 is false, type 6 becomes 0, and every
        // later lookup by mCurrentTypeId uses the remapped value.
        mCurrentTypeId = resetTypeId(mCurrentTypeId);
        isAccessibilityHighTextEnable = VSelectionUtils.isAccessibilityHighTextEnable(mContext);
        if (typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            mCompatToRom = typedArray.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_UNKNOWN);
        }
        // 未在属性中关闭全局主题时，跟随系统的全局主题设置
        boolean vivo_globalTheme_checkbox_disable = typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_disable_global_theme) ?
                (!typedArray.getBoolean(R.styleable.VCheckBox_Style_checkbox_disable_global_theme, false)) : true;
        // The global theme applies only when the attribute does not disable it and
        // VGlobalThemeUtils reports it active. A missing attribute counts as not disabled.
        mIsApplyGlobalTheme = vivo_globalTheme_checkbox_disable && VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        // The mode is decided once, here. Most later setters and listeners check mShowSysCheckBox
        // and skip their work when the system drawable is shown.
        mShowSysCheckBox = showSysCheckBoxDrawable();
        if (!mShowSysCheckBox) {
            VLogUtils.d("vcheckbox_6.0.2.4", "show VCheckBox_vcheckbox_6.0.2.4");
            // Loads the per-type tables of resource ids and color masks that readDrawable,
            // updateColor and loadAnimRes index by mCurrentTypeId.
            initDrawableRes();
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                mFollowSystemColor = typedArray.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, mFollowSystemColor);
            }
            // The library default background color. A resolved value equal to it counts as unset,
            // so the theme color can take over.
            int defBgColor = VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxBgColorResId(mContext));
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                mDefaultCheckBackgroundColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, defBgColor);
            }
            // If the layout gives the same color as the library default, the theme's background
            // color is used, falling back to the theme main color. Any other color is kept and its
            // resource id is saved so resetDefaultColor can re-read it after a configuration
            // change. A literal color has no resource id, so a later reset takes the theme path.
            if (mDefaultCheckBackgroundColor == defBgColor) {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(mContext));
            } else {
                mDefaultCheckBackgroundColorResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
            }
            mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;

            int defFrameColor = VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxFrameColorResId(mContext));
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                mDefaultCheckFrameColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, defFrameColor);
            }
            if (mDefaultCheckFrameColor == defFrameColor) {
                // The theme frame color is looked up with the library default as fallback.
                mDefaultCheckFrameColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.frame_color", defFrameColor);
                // The high-contrast frame color is used only when high text is on and neither the
                // attribute nor the theme changed the default frame color.
                if ((mDefaultCheckFrameColor == defFrameColor) && isAccessibilityHighTextEnable) {
                    mDefaultCheckFrameColor = VSelectionUtils.getAccessibilityHighFrameColor(mContext);
                }
            } else {
                mDefaultCheckFrameColorResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
            }
            mCurrentCheckFrameColor = mDefaultCheckFrameColor;

            int defTickColor = VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxTickColorResId(mContext));
            if (typedArray.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                mDefaultCheckTickColor = typedArray.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, defTickColor);
            }
            // Tick color follows the same rule as the frame: the theme value when unchanged from
            // the default, otherwise the given color with its resource id saved.
            if (mDefaultCheckTickColor == defTickColor) {
                mDefaultCheckTickColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.tick_color", defTickColor);
            } else {
                mDefaultCheckTickColorResId = typedArray.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
            }
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            // A paddingStart set in the layout is respected. Otherwise the library start padding
            // is applied here and on every later setText, whenever there is text.
            isNeedSetDefPadding = !typedArray.hasValue(R.styleable.VCheckBox_Style_android_paddingStart);
            if (isNeedSetDefPadding) {
                setDrawableAndTextPadding();
            }
            // The array is not read after this point.
            typedArray.recycle();
            // readDrawable fills the normal and disabled vectors. updateColor tints them with the
            // current colors and installs the selector. This view, as an ISystemColorRom14, is
            // then passed with mFollowSystemColor to setSystemColorOS4.
            readDrawable();
            updateColor();
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
            logInfo("after initOrFillCheckBoxDrawable");
        } else {
            VLogUtils.d("vcheckbox_6.0.2.4", "ShowSysCheckBox_vcheckbox_6.0.2.4");
            typedArray.recycle();
            // The system drawable may be null. The button then keeps whatever the style set, but
            // tint and background are still cleared and mCurrentDrawable becomes null, so
            // onMeasure skips its drawable-based sizing.
            Drawable sysCheckBoxDrawable = getSysCheckDrawable();
            if (sysCheckBoxDrawable != null) {
                setButtonDrawable(sysCheckBoxDrawable);
            }
            //清掉布局文件中的tint和背景
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = sysCheckBoxDrawable;
        }
        VReflectionUtils.setNightMode(this, View.SCROLLBARS_INSIDE_OVERLAY);
        //设置VDebug
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.4");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // A zero or UNSPECIFIED spec becomes Integer.MAX_VALUE, so the Math.min caps below leave
        // the computed size unchanged.
        measuredWidth = measuredWidth <= 0 || measureWidthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : measuredWidth;
        measuredHeight = measuredHeight <= 0 || measureHeightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : measuredHeight;
        // The superclass measures first, so getMeasuredWidth below holds the TextView width that
        // the extra button width is added to.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final ViewGroup.LayoutParams lp = getLayoutParams();
        // 宽高设置了固定大小或设置了自定义按钮drawable时，不做自定义测量
        if (lp == null || lp.width > 0 || lp.height > 0 || mHasCustomBtnDrawable) {
            // With no layout params, a fixed width or height, or a custom button drawable, the
            // superclass size stands and onDraw uses intrinsic button sizes.
            mHasCustomMeasured = false;
            return;
        }
        // With no current drawable the superclass size is kept, but the custom-measure flag below
        // is still set.
        if (mCurrentDrawable != null) {
            final int height = mCurrentDrawable.getIntrinsicHeight();
            int finalWidth;
            int finalHeight;
            boolean isNeedFontAdapt = false;
            // Only the isDomesticStyle16 style scales the button through getAutoSize. Elsewhere
            // the final sizes equal the intrinsic ones.
            if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                // 字体大小适配
                isNeedFontAdapt = true;
                finalWidth = getAutoSize(mCurrentDrawable.getIntrinsicWidth());
                finalHeight = getAutoSize(mCurrentDrawable.getIntrinsicHeight());
            } else {
                finalWidth = mCurrentDrawable.getIntrinsicWidth();
                finalHeight = mCurrentDrawable.getIntrinsicHeight();
            }
            // With text or a background, the size changes only when there is text and font
            // adaptation is on. Otherwise the superclass measurement is kept.
            if (!TextUtils.isEmpty(getText()) || getBackground() != null) {
                if (!TextUtils.isEmpty(getText()) && isNeedFontAdapt) {
                    // Example: superclass width 200 and intrinsic button width 72 scaled to 84
                    // give min(212, spec width). The absolute difference means a shrunken button
                    // also adds width.
                    int width = Math.min(getMeasuredWidth() + Math.abs(finalWidth - mCurrentDrawable.getIntrinsicWidth()), measuredWidth);
                    // Only vertically centred text builds the cached layout here. For other
                    // gravities it is usually null, and the height falls back to the scaled button
                    // height plus vertical padding.
                    if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                        getOrCreateStaticLayout(width, finalWidth);
                    }
                    // Height is the taller of the scaled button and the laid-out text, plus top
                    // and bottom padding, capped by the spec. Example: button 84, text 120 and
                    // padding 10 + 10 give 140.
                    setMeasuredDimension(width, mTextStaticLayout == null ? Math.min(finalHeight + getPaddingTop() + getPaddingBottom(), measuredHeight)
                            : Math.min(Math.max(finalHeight, mTextStaticLayout.getHeight())  + getPaddingTop() + getPaddingBottom(), measuredHeight));
                }
            } else {
                // Button only, no text or background: if scaling shrank the drawable, the view
                // keeps a square of the intrinsic height (intrinsic 72 scaled to 60 measures 72 by
                // 72). Otherwise it uses the scaled size.
                if (height > finalHeight) {
                    setMeasuredDimension(height, height);
                } else {
                    setMeasuredDimension(finalWidth, finalHeight);
                }
            }
        }
        // Set even when there was no drawable. mPreviewWidth records this pass's width, which the
        // layout cache compares against next time.
        mHasCustomMeasured = true;
        mPreviewWidth = getMeasuredWidth();
    }

    /**
     * Scales one button dimension only when mIsFontLimit is false and the symbol font version is
     * above 1, passing level mFontLimit to VFontSizeLimitUtils. The float result is truncated to
     * int. Otherwise the value is returned unchanged.
     */
    private int getAutoSize(int width) {
        return !mIsFontLimit && VViewUtils.getSymbolFontVersion() > 1 ? (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), width, mFontLimit) : width;
    }

    /**
     * 设置字号上限
     * @param fontLimit 上限等级
     */
    public void setFontLimit(int fontLimit) {
        // Only stores the level; nothing is re-measured here. The level takes effect the next time
        // onMeasure or onDraw calls getAutoSize.
        mFontLimit = fontLimit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, View.SCROLLBARS_INSIDE_OVERLAY);
        final Drawable buttonDrawable = getButtonDrawable();
        // Without a button drawable nothing is drawn at all, text included, because super.onDraw
        // is never reached.
        if (buttonDrawable == null) {
            return;
        }
        float top = 0;
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int h, w;
        // Scaled sizes are used only after a custom measure, so the drawn button matches the
        // measured size.
        if (mHasCustomMeasured && VRomVersionUtils.isDomesticStyle16(mContext)) {
            h = getAutoSize(buttonDrawable.getIntrinsicHeight());
            w = getAutoSize(buttonDrawable.getIntrinsicWidth());
        } else {
            h = buttonDrawable.getIntrinsicHeight();
            w = buttonDrawable.getIntrinsicWidth();
        }
        switch (gravity) {
            case Gravity.CENTER_VERTICAL: {
                // Centred text is laid out and drawn here instead of by super.onDraw, so the
                // button can be lined up with the first text line.
                if (!TextUtils.isEmpty(getText())) {
                    // 如果文本高度小于控件icon（drawable）高度，以控件高度居中
                    TextPaint textPaint = getPaint();
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    // Distance from the layout top to the middle of the first line's glyphs.
                    // Example: top -32, ascent -28 and descent 8 give -10 + 32 = 22.
                    final float baseline = (fm.descent + fm.ascent) / 2 - fm.top;
                    // Built here when onMeasure did not create it, for example after setText
                    // cleared the cache.
                    if (mTextStaticLayout == null) {
                        mTextStaticLayout = getOrCreateStaticLayout(getMeasuredWidth(), w);
                    }
                    float textStart;
                    float textTop;
                    // Single line: the button is centred in the view and the text centre is put on
                    // the button centre. Example: height 80, button 30 and baseline 22 give top 25
                    // and textTop 25 + 15 - 22 = 18.
                    if (mTextStaticLayout != null && mTextStaticLayout.getLineCount() <= 1) {
                        top = (getHeight() - h) / 2f;
                        textTop = top + h / 2f - baseline;
                    } else {
                        // Several lines, or no layout: the button centre is lined up with the
                        // first line's middle. If that middle lies at or below top padding plus
                        // half the button, the text starts at 0 and the button moves down to it.
                        // Otherwise the button sits at the top padding and the text moves down.
                        if (baseline >= getPaddingTop() + h / 2f) {
                            top = baseline - h / 2f;
                            textTop = 0;
                        } else {
                            top = getPaddingTop();
                            textTop = top + h / 2f - baseline;
                        }
                    }
                    final int drawButtonDrawableTop = Math.round(top);
                    String language = mContext.getResources().getConfiguration().locale.getLanguage();
                    int translateTextY;
                    // Example: overseas build, Chinese locale, text size 42: the text moves up by
                    // 42 / 14 = 3 pixels before rounding.
                    if (VDeviceUtils.isAarOverSeas() && TextUtils.equals(language, "zh")) {
                        // 海外版本的中文环境下，文本按字号上移微调
                        translateTextY = Math.round(textTop - getTextSize() / 14);
                    } else {
                        translateTextY = Math.round(textTop);
                    }
                    drawButtonDrawable(canvas, buttonDrawable, h, w, drawButtonDrawableTop);
                    if (mTextStaticLayout != null) {
                        // If the text bottom would pass the measured height, the text is pulled up
                        // so its last line stays inside the view. The offset can then be negative.
                        if (mTextStaticLayout.getHeight() + translateTextY > getMeasuredHeight()) {
                            translateTextY = getMeasuredHeight() - mTextStaticLayout.getHeight();
                        }
                        textPaint.setColor(getCurrentTextColor());
                        textPaint.setTextSize(getTextSize());
                        // In RTL the text starts at the end padding, since the button sits on the
                        // right. In LTR it starts after the start padding plus the button width.
                        textStart = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? getPaddingEnd() : getPaddingStart() + w;

                        canvas.save();
                        canvas.translate(textStart, translateTextY);
                        mTextStaticLayout.draw(canvas);
                        canvas.restore();
                    }
                    // Returning here skips super.onDraw, so the text is not drawn a second time.
                    return;
                } else {
                    top = (getHeight() - h) / 2f;
                }
                break;
            }
            // BOTTOM sets top and falls through to default. top is used below only when there is
            // no text.
            case Gravity.BOTTOM:
                top = getHeight() - h;
            default:
                break;
        }

        // With text and any non-centred gravity, the superclass draws both the button and the text
        // using its own button placement.
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
            return;
        }

        // Empty text: only the button is drawn, at the top chosen by gravity, which is 0 for top
        // gravity.
        final int drawButtonDrawableTop = Math.round(top);

        drawButtonDrawable(canvas, buttonDrawable, h, w, drawButtonDrawableTop);
    }

    /**
     * Reuses the cached layout unless it is missing or the width differs from mPreviewWidth. The
     * text gets the width left after both paddings and the button, clamped at 0; example: width
     * 300, start padding 40, end padding 0 and button 72 leave 188. Spacing, padding, break
     * strategy, hyphenation, justification and max lines are copied from the TextView so the text
     * wraps as the TextView would.
     */
    private StaticLayout getOrCreateStaticLayout(int width, int buttonWidth) {
        if (mTextStaticLayout == null || mPreviewWidth != width) {
            TextPaint textPaint = getPaint();
            int availableW = width - getPaddingStart() - getPaddingEnd() - buttonWidth;

            mTextStaticLayout = StaticLayout.Builder.obtain(
                            getText(), 0, getText().length(), textPaint,
                            Math.max(availableW, 0))
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding())
                    .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                    .setBreakStrategy(getBreakStrategy())
                    .setHyphenationFrequency(getHyphenationFrequency())
                    .setJustificationMode(getJustificationMode())
                    .setMaxLines(getMaxLines())
                    .build();
        }
        return mTextStaticLayout;
    }

    /**
     * 计算按钮drawable的绘制区域并绘制
     */
    private void drawButtonDrawable(Canvas canvas, Drawable buttonDrawable, int h, int w, int top) {
        int bottom;
        // top is clamped to 0, so a negative offset from the multi-line case never places the
        // button above the view.
        top = Math.max(top, 0);
        bottom = top + h;
        int left, right;
        // Only gravity exactly CENTER centres the button and text as one block. Example: width
        // 200, button 24 and text 76 wide give left (200 - 24 - 76) / 2 = 50; a block wider than
        // the view clamps to 0.
        if (getGravity() == Gravity.CENTER) {
            left = Math.max(0, (int) (getWidth() - w - getPaint().measureText(getText().toString())) / 2);
            right = left + w;
        } else {
            int direction = getLayoutDirection();

            // With text or a background the button sits at the start edge: 0 to w in LTR, width -
            // w to width in RTL.
            if (!TextUtils.isEmpty(getText()) || getBackground() != null) {
                left = 0;
                if (direction == View.LAYOUT_DIRECTION_RTL) {
                    left = getWidth() - w;
                }

                right = w;
                if (direction == View.LAYOUT_DIRECTION_RTL) {
                    right = getWidth();
                }
            } else {
                int buttDrawableW = buttonDrawable.getIntrinsicWidth();
                // Button only: when the intrinsic height exceeds the drawn height, meaning
                // getAutoSize shrank it, the button is centred within its intrinsic width.
                // Example: intrinsic 48 and drawn 36 give left 6.
                if (buttonDrawable.getIntrinsicHeight() > h) {
                    left = (buttDrawableW - w) / 2;
                    right = left + w;
                } else {
                    left = 0;
                    right = w;
                }
            }
        }
        // Bounds are reset on every draw, so any bounds set on the drawable elsewhere are
        // overwritten here.
        buttonDrawable.setBounds(left, top, right, bottom);
        buttonDrawable.draw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logInfo("onVisibilityChanged visibility:" + visibility);
        // Each time the view becomes visible, colors are re-applied with following forced to true.
        // This happens only in custom mode, with following enabled and no custom button drawable.
        if (!mShowSysCheckBox && visibility == VISIBLE && mFollowSystemColor && !mHasCustomBtnDrawable) {
            VThemeIconUtils.setSystemColorOS4(mContext, true, this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!mShowSysCheckBox && mFollowSystemColor && !mHasCustomBtnDrawable) {
            // Re-reads the default colors from their saved resource ids or from the theme, so day
            // and night variants are picked up. It also resets the text color.
            if (mShouldRefreshDefaultResOnConfigChanged) {
                resetDefaultColor(mContext, true, true, true, true);
            }
            // resetDefaultColor already calls setSystemColorOS4, so when the refresh switch is on
            // this call runs it a second time.
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * Does nothing in system mode. Otherwise it stores the flag and passes it with this view to
     * setSystemColorOS4.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        logInfo("setFollowSystemColor");
        if (!mShowSysCheckBox) {
            mFollowSystemColor = followSystemColor;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 更新勾色
     */
    private void updateColor() {
        // Re-tints the current type's normal, disabled and animation drawables with the current
        // colors, then rebuilds the button drawable. If a mask table has no row for the type, that
        // tint step is skipped, but the rebuild still happens.
        if (!mShowSysCheckBox) {
            if (mDrawableRes != null) {
                // Static drawables are tinted only when both the on and off masks exist for this
                // type.
                if (isBoolArrayIndexNotOutOf(mDrawableRes.getOnColorArray(), mCurrentTypeId) && isBoolArrayIndexNotOutOf(mDrawableRes.getOffColorArray(), mCurrentTypeId)) {
                    updateDrawableColorRes(mDrawableRes.getOnColorArray()[mCurrentTypeId], mDrawableRes.getOffColorArray()[mCurrentTypeId]);
                }
                // Animation tints need all four masks for this type. updateAnimDrawableColorRes
                // then skips any animation that is not loaded yet.
                if (isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOnPathColorArray(), mCurrentTypeId) && isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOnTargetColorArray(), mCurrentTypeId)
                        && isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOffPathColorArray(), mCurrentTypeId) && isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOffTargetColorArray(), mCurrentTypeId)) {
                    updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOnTargetColorArray()[mCurrentTypeId],
                            mDrawableRes.getAnimOffPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOffTargetColorArray()[mCurrentTypeId]);
                }
            }
            assembleCheckDrawable(mCurrentTypeId);
        }
    }

    /**
     * True when the table exists and has a row at the type id. The row itself may be null, and the
     * tint helpers check that.
     */
    private boolean isBoolArrayIndexNotOutOf(boolean[][] boolArray, int currentTypeId) {
        return boolArray != null && boolArray.length > currentTypeId;
    }

    /**
     * Int-table counterpart, used for the per-type rows of drawable resource ids.
     */
    private boolean isIntArrayIndexNotOutOf(int[][] intArray, int currentTypeId) {
        return intArray != null && intArray.length > currentTypeId;
    }

    /**
     * Example: type 6 on an overseas build where isGreaterThanVos6_0 is false returns 0. Every
     * other combination returns the id unchanged.
     */
    private int resetTypeId(int mCurrentTypeId) {
        if (VDeviceUtils.isAarOverSeas() && mCurrentTypeId == 6) {
            if (!VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
                return 0;
            }
        }
        return mCurrentTypeId;
    }

    /**
     * Rebuilds the button from the current state drawables plus whichever animations are loaded,
     * so tint changes and lazily loaded animations both reach the button.
     */
    private void assembleCheckDrawable(int typeId) {
        setCheckDrawable(mCheckOnNormal, mCheckOffNormal, mCheckOnDisable, mCheckOffDisable, mCheckOnAnim, mCheckOffAnim);
    }

    /**
     * 更新复选框drawable的颜色
     */
    private void updateCheckDrawableColor(Drawable drawable, boolean[] checkDrawableColor) {
        // Maps path names to colors from a boolean mask: index 0 background, 1 frame, 2 tick, 3
        // frame stroke (second tick on the isDomesticStyle style), 4 the mask color under high
        // text only. The mask needs at least four entries. Example: {true, false, true, true} on
        // the other style fills background, tick and frame stroke.
        HashMap<String, Integer> drawableColorMap = new HashMap<>();
        if (checkDrawableColor[0]) {
            drawableColorMap.put("CHECK_BOX_BACKGROUND", mCurrentCheckBackgroundColor);
        }
        if (checkDrawableColor[1]) {
            drawableColorMap.put("CHECK_BOX_FRAME", mCurrentCheckFrameColor);
        }
        if (checkDrawableColor[2]) {
            drawableColorMap.put("CHECK_BOX_TICK", mCurrentCheckTickColor);
        }
        if (!VRomVersionUtils.isDomesticStyle(mContext)) {
            if (checkDrawableColor[3]) {
                drawableColorMap.put("CHECK_BOX_FRAME_STROKE", mCurrentCheckFrameColor);
            }
        } else {
            if (checkDrawableColor[3]) {
                drawableColorMap.put("CHECK_BOX_TICK_1", mCurrentCheckTickColor);
            }
        }
        if (isAccessibilityHighTextEnable && checkDrawableColor.length == 5) {
            if (checkDrawableColor[4]) {
                drawableColorMap.put("CHECKBOX_MASK", VSelectionUtils.getCheckMaskColor(mContext));
            }
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, drawableColorMap);
        drawableColorMap.clear();
    }

    /**
     * 根据pathName修改check动画的颜色
     * @param drawableToBeUpdated 需要更改的drawable
     * @param checkDrawableColor 需要更改pathName的checkDrawable颜色,长度为color数值的长度
     */
    private void updateCheckAnimatorColorByPathName(Drawable drawableToBeUpdated, boolean[] checkDrawableColor) {
        // A null mask leaves the animation untouched. Unlike the static version, index 3 here
        // fills the tick stroke on the non-domestic style.
        if (checkDrawableColor == null) {
            return;
        }
        HashMap<String, Integer> drawableColorMap = new HashMap<>();
        if (checkDrawableColor[0]) {
            drawableColorMap.put("CHECK_BOX_BACKGROUND", mCurrentCheckBackgroundColor);
        }
        if (checkDrawableColor[1]) {
            drawableColorMap.put("CHECK_BOX_FRAME", mCurrentCheckFrameColor);
        }
        if (checkDrawableColor[2]) {
            drawableColorMap.put("CHECK_BOX_TICK", mCurrentCheckTickColor);
        }

        if (!VRomVersionUtils.isDomesticStyle(mContext)) {
            if (checkDrawableColor[3]) {
                drawableColorMap.put("CHECK_BOX_TICK_STROKE", mCurrentCheckTickColor);
            }
        } else {
            if (checkDrawableColor[3]) {
                drawableColorMap.put("CHECK_BOX_TICK_1", mCurrentCheckTickColor);
            }
        }
        if (isAccessibilityHighTextEnable && checkDrawableColor.length == 5) {
            if (checkDrawableColor[4]) {
                drawableColorMap.put("CHECKBOX_MASK", VSelectionUtils.getCheckMaskColor(mContext));
            }
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawableToBeUpdated, drawableColorMap);
        drawableColorMap.clear();
    }

    /**
     * 根据targetName修改check动画的颜色
     * @param drawableToBeUpdated 需要更改的drawable
     * @param checkDrawableColor 需要更改targetName的checkDrawable颜色, 长度为color数值的长度
     */
    private void updateCheckAnimatorColorTargetName(Drawable drawableToBeUpdated, boolean[] checkDrawableColor) {
        // Targets get color pairs: background with frame, frame with background, and tick with
        // itself. The mask needs at least three entries.
        HashMap<String, Pair<Integer, Integer>> drawableColorMap = new HashMap<>();
        if (checkDrawableColor[0]) {
            drawableColorMap.put("CHECK_BOX_BACKGROUND", new Pair<>(mCurrentCheckBackgroundColor, mCurrentCheckFrameColor));
        }
        if (checkDrawableColor[1]) {
            drawableColorMap.put("CHECK_BOX_FRAME", new Pair<>(mCurrentCheckFrameColor, mCurrentCheckBackgroundColor));
        }
        if (checkDrawableColor[2]) {
            drawableColorMap.put("CHECK_BOX_TICK", new Pair<>(mCurrentCheckTickColor, mCurrentCheckTickColor));
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawableToBeUpdated, drawableColorMap);
        drawableColorMap.clear();
    }

    /**
     * 读动画资源
     */
    private void readAnimDrawableRes(int[] animDrawableRes) {
        // Indices 2 and 3 of the type's resource row hold the on and off animations, after the two
        // static vectors, so the row needs four entries.
        mCheckOnAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, animDrawableRes[2]);
        mCheckOffAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, animDrawableRes[3]);
    }

    /**
     * 更换动画资源的颜色
     */
    private void updateAnimDrawableColorRes(boolean[] onPathNames, boolean[] onTargetNames, boolean[] offPathNames, boolean[] offTargetNames) {
        //pathName为空则不更新
        if (onPathNames != null && mCheckOnAnim != null) {
            updateCheckAnimatorColorByPathName(mCheckOnAnim, onPathNames);
        }
        //targetName为空则不更新
        if (onTargetNames != null && mCheckOnAnim != null) {
            updateCheckAnimatorColorTargetName(mCheckOnAnim, onTargetNames);
        }
        //pathName为空则不更新
        if (offPathNames != null && mCheckOffAnim != null) {
            updateCheckAnimatorColorByPathName(mCheckOffAnim, offPathNames);
        }
        //targetName为空则不更新
        if (offTargetNames != null && mCheckOffAnim != null) {
            updateCheckAnimatorColorTargetName(mCheckOffAnim, offTargetNames);
        }
    }

    /**
     * 通过resId获取矢量图，并生成对应的disable态drawable
     */
    private void readDrawableRes(int[] drawableRes) {
        // Indices 0 and 1 are the checked and unchecked vectors. The disabled forms come from
        // copyDrawableAndSetAlpha with alpha 77, and updateDrawableColorRes tints them separately
        // with the same mask.
        mCheckOnNormal = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, drawableRes[0]);
        mCheckOnDisable = VSvgColorUtils.copyDrawableAndSetAlpha(mCheckOnNormal, 77);
        mCheckOffNormal = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, drawableRes[1]);
        mCheckOffDisable = VSvgColorUtils.copyDrawableAndSetAlpha(mCheckOffNormal, 77);
    }

    /**
     * Each pair is tinted only when its mask row and its normal drawable exist. The disabled
     * drawable of that pair gets the same mask.
     */
    private void updateDrawableColorRes(boolean[] onColorArray, boolean[] offColorArray) {
        //mCheckOn为空则不更新
        if (onColorArray != null && mCheckOnNormal != null) {
            updateCheckDrawableColor(mCheckOnNormal, onColorArray);
            updateCheckDrawableColor(mCheckOnDisable, onColorArray);
        }
        //mCheckOff为空则不更新
        if (offColorArray != null && mCheckOffNormal != null) {
            updateCheckDrawableColor(mCheckOffNormal, offColorArray);
            updateCheckDrawableColor(mCheckOffDisable, offColorArray);
        }
    }

    /**
     * A missing table, or a type id past its end, leaves the state drawables as they were, so
     * setCheckDrawable keeps the current button.
     */
    private void readDrawable() {
        if (mDrawableRes != null && mDrawableRes.getDrawableResArray() != null && mDrawableRes.getDrawableResArray().length > mCurrentTypeId) {
            readDrawableRes(mDrawableRes.getDrawableResArray()[mCurrentTypeId]);
        } else {
            VLogUtils.i("vcheckbox_6.0.2.4", "readDrawable failed.");
        }
    }

    /**
     * 自定义各种情况下的CheckBoxDrawable
     * @param checkBoxOnNormal ON的选中框图形
     * @param checkBoxOffNormal OFF的选中框图形
     * @param checkBoxOnDisable ON的disable选中框图形
     * @param checkBoxOffDisable OFF的disable选中框图形
     * @param checkBoxOnAnim ON的动画
     * @param checkBoxOffAnim OFF的动画
     */
    public void setCheckDrawable(Drawable checkBoxOnNormal, Drawable checkBoxOffNormal, Drawable checkBoxOnDisable, Drawable checkBoxOffDisable, Drawable checkBoxOnAnim, Drawable checkBoxOffAnim) {
        AnimatedStateListDrawable checkBoxDrawable = null;
        final ArrayList<Drawable> normalDrawableArray = new ArrayList<>();
        final ArrayList<Drawable> animDrawableArray = new ArrayList<>();
        // Animations are used only as a pair; if either one is missing, both are left out.
        if (checkBoxOffAnim != null && checkBoxOnAnim != null) {
            animDrawableArray.add(checkBoxOffAnim);
            animDrawableArray.add(checkBoxOnAnim);
        }
        // All four state drawables are needed. If any is null, the button, its tint and the
        // background stay unchanged.
        if (checkBoxOnNormal != null && checkBoxOffNormal != null && checkBoxOnDisable != null && checkBoxOffDisable != null) {
            // Add drawable array for selector status
            normalDrawableArray.add(checkBoxOnNormal);
            normalDrawableArray.add(checkBoxOffNormal);
            normalDrawableArray.add(checkBoxOnDisable);
            normalDrawableArray.add(checkBoxOffDisable);
            if (animDrawableArray.isEmpty()) {
                checkBoxDrawable = CreateAnimatedSelector(normalDrawableArray, null);
            } else {
                checkBoxDrawable = CreateAnimatedSelector(normalDrawableArray, animDrawableArray);
            }
        }
        if (checkBoxDrawable != null) {
            setButtonDrawable(checkBoxDrawable);
            // The vectors carry their own colors, so the style's button tint is cleared. The
            // background is kept only when mHasCustomBackground is set.
            setButtonTintList(null);
            if (!mHasCustomBackground) {
                setBackground(null);
            }
            mCurrentDrawable = checkBoxDrawable;
        }
        normalDrawableArray.clear();
        animDrawableArray.clear();
    }

    /**
     * 创建一个有动画的StateListDrawable
     *
     * @param normalDrawableArray 正常小图的drawable数组
     * @param animDrawableArray   动画drawable
     * @return AnimatedStateListDrawable
     */
    public static AnimatedStateListDrawable CreateAnimatedSelector(final ArrayList<Drawable> normalDrawableArray, final ArrayList<Drawable> animDrawableArray) {
        // Order matters because a state list uses the first entry whose states match. The two
        // enabled entries carry ids 1 (checked) and 2 (unchecked) for transitions; the disabled
        // entries follow, ending with plain disabled catch-alls. Disabled entries have no id, so
        // changes while disabled are not animated. The normal list needs four entries: on, off,
        // on-disabled, off-disabled.
        AnimatedStateListDrawable checkBoxDrawable = new AnimatedStateListDrawable();
        if (normalDrawableArray != null && !normalDrawableArray.isEmpty()) {
            // 带选中态的小图片
            checkBoxDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    normalDrawableArray.get(0), 0x01);
            // 不带选中态的小图片
            checkBoxDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    normalDrawableArray.get(1), 0x02);
            //增加选中态和未选中态的不可点击的样式
            checkBoxDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused},
                    normalDrawableArray.get(2));
            checkBoxDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused},
                    normalDrawableArray.get(3));
            checkBoxDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused},
                    normalDrawableArray.get(2));
            checkBoxDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused},
                    normalDrawableArray.get(3));

            checkBoxDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
                    normalDrawableArray.get(3));

            checkBoxDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    normalDrawableArray.get(2));
        }

        // The off animation plays from id 1 to 2 and the on animation from 2 to 1. Each must be an
        // AnimatedVectorDrawable, or the cast throws.
        if (animDrawableArray != null && !animDrawableArray.isEmpty()) {
            // Add anim vector drawable for selector status changed.
            checkBoxDrawable.addTransition(0x01, 0x02, (AnimatedVectorDrawable) animDrawableArray.get(0), false);
            checkBoxDrawable.addTransition(0x02, 0x01, (AnimatedVectorDrawable) animDrawableArray.get(1), false);
        }
        return checkBoxDrawable;
    }

    /**
     * 设置是否跟随系统色，并返回当前的drawable
     */
    public Drawable getDrawable(boolean followSystemColor) {
        // In system mode this only returns the system drawable, which may be null. In custom mode
        // it also sets the follow flag and loads the check animations if they are missing.
        if (!mShowSysCheckBox) {
            setFollowSystemColor(followSystemColor);
            if (mCheckOnAnim == null) {
                //校准打钩动画
                loadAnimRes();
            }
        }
        return mCurrentDrawable;
    }

    @Override
    public void setViewDefaultColor() {
        // The reset and rebuild happen only when any current color differs from its default. The
        // frame goes through getCurrentCheckFrameColor so a subclass can substitute it.
        if (mCurrentCheckBackgroundColor != mDefaultCheckBackgroundColor ||
                mCurrentCheckFrameColor != mDefaultCheckFrameColor ||
                mCurrentCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            updateColor();
        }
        logInfo("setViewDefaultColor");
    }

    @Override
    public void setSystemColorRom13AndLess(float roundSaturation) {
        // Only the background follows the system primary color. The tick keeps its current value,
        // and the frame is recomputed from the default frame.
        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        if (mCurrentCheckBackgroundColor != systemPrimaryColor) {
            mCurrentCheckBackgroundColor = systemPrimaryColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
            updateColor();
        }
        logInfo("setSystemColorRom13AndLess");
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // colors[2] becomes the background, so the array needs at least three entries.
        // getCurrentCheckFrameColor(-1) returns -1 unless a subclass overrides it, which selects
        // the default frame. A subclass returning -1, opaque white in ARGB, also gets the default.
        int systemColor = colors[2];
        if (mCurrentCheckBackgroundColor != systemColor) {
            mCurrentCheckBackgroundColor = systemColor;
            int systemColorByDayModeRom14FrameColor = getCurrentCheckFrameColor(-1);
            if (systemColorByDayModeRom14FrameColor != -1) {
                mCurrentCheckFrameColor = systemColorByDayModeRom14FrameColor;
            } else {
                mCurrentCheckFrameColor = mDefaultCheckFrameColor;
            }
            updateColor();
        }
        logInfo("setSystemColorByDayModeRom14:");
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Same as the day variant, except the background is overlayColorWhite applied to
        // colors[2].
        int overlayColorWhite = VThemeIconUtils.overlayColorWhite(colors[2]);
        if (mCurrentCheckBackgroundColor != overlayColorWhite) {
            mCurrentCheckBackgroundColor = overlayColorWhite;
            int systemColorNightModeRom14FrameColor = getCurrentCheckFrameColor(-1);
            if (systemColorNightModeRom14FrameColor != -1) {
                mCurrentCheckFrameColor = systemColorNightModeRom14FrameColor;
            } else {
                mCurrentCheckFrameColor = mDefaultCheckFrameColor;
            }
            updateColor();
        }
        logInfo("setSystemColorNightModeRom14");
    }

    @Override
    public void setMyDynamicColor() {
        // Day dynamic colors: primary MY_INDEX_40 for the background, primary MY_INDEX_100 for the
        // tick, and neutral-variant MY_INDEX_70 for the frame with its alpha replaced by 0.4f.
        int set40Color = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int set100Color = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100);
        int checkBoxDynamicFrameColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        checkBoxDynamicFrameColor = VViewUtils.colorReplaceAlpha(checkBoxDynamicFrameColor, 0.4f);
        // Skips the rebuild when the background and frame already match and the new tick equals
        // the default tick.
        if (mCurrentCheckBackgroundColor != set40Color || mCurrentCheckFrameColor != checkBoxDynamicFrameColor || set100Color != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = set40Color;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(checkBoxDynamicFrameColor);
            mCurrentCheckTickColor = set100Color;
            updateColor();
        }
        logInfo("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night dynamic colors: primary MY_INDEX_80 for the background, primary MY_INDEX_20 for
        // the tick, and neutral-variant MY_INDEX_60 for the frame at alpha 0.4f. The skip test
        // works as in the day variant.
        int set80Color = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int set20Color = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        int checkBoxDynamicFrameColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_60);
        checkBoxDynamicFrameColor = VViewUtils.colorReplaceAlpha(checkBoxDynamicFrameColor, 0.4f);
        if (mCurrentCheckBackgroundColor != set80Color || mCurrentCheckFrameColor != checkBoxDynamicFrameColor || set20Color != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = set80Color;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(checkBoxDynamicFrameColor);
            mCurrentCheckTickColor = set20Color;
            updateColor();
        }
        logInfo("setMyDynamicColorNightMode");
    }

    /**
     * 设置CheckBox控件背景色
     */
    public void setCheckBackgroundColor(int color) {
        // Stores the color as the default, not the current color. It is painted only when a
        // callback copies defaults into the current colors, as setViewDefaultColor does. Does
        // nothing in system mode.
        logInfo("setCheckBackgroundColor");
        if (!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = color;
            //重新刷新颜色
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 设置CheckBox控件框线色
     *
     * @param color 框线颜色值<br>
     */
    public void setCheckFrameColor(int color) {
        // Like setCheckBackgroundColor: the new default frame reaches the screen only through a
        // callback that copies defaults. Does nothing in system mode.
        if (!mShowSysCheckBox) {
            //记录默认框线色
            mDefaultCheckFrameColor = color;
            //重新刷新颜色
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 按照当前样式分类获取系统drawable
     */
    private Drawable getSysCheckDrawable() {
        int defResResId = 0;
        // Type ids 0 to 5 each map to a named system check drawable. Type 6 builds one only when
        // the global theme applies. An id still 0 falls back to the light check, then to
        // btn_check, and null is returned if neither exists.
        switch (mCurrentTypeId) {
            case 0:
                defResResId = mContext.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
                break;
            case 3:
                defResResId = mContext.getResources().getIdentifier("vigour_btn_check_all_none_picture_light", "drawable", "vivo");
                break;
            case 4:
                defResResId = mContext.getResources().getIdentifier("vigour_btn_check_part_all_picture_light", "drawable", "vivo");
                break;
            case 1:
                defResResId = mContext.getResources().getIdentifier("vigour_btn_check_part_all_light", "drawable", "vivo");
                break;
            case 5:
                defResResId = mContext.getResources().getIdentifier("vigour_btn_check_part_none_picture_light", "drawable", "vivo");
                break;
            case 2:
                defResResId = mContext.getResources().getIdentifier("vigour_btn_check_part_none_light", "drawable", "vivo");
                break;
            case 6:
                if (mIsApplyGlobalTheme && mCurrentTypeId == 6) {
                    try {
                        // A null result is returned as is, without the fallbacks. Only an
                        // exception falls through to the default lookup.
                        return createGlobalThemeDrawable();
                    } catch (Exception e) {
                        VLogUtils.e("vcheckbox_6.0.2.4", "getSysCheckDrawable error = " + e.toString());
                    }
                }
                break;
            default:
                break;
        }
        //获取失败则使用默认的勾选图
        if (defResResId == 0) {
            defResResId = mContext.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
        }
        //仍获取失败则使用btn_check
        if (defResResId == 0) {
            defResResId = mContext.getResources().getIdentifier("btn_check", "drawable", "vivo");
        }
        Drawable checkDrawable = null;
        if (defResResId > 0) {
            checkDrawable = mContext.getDrawable(defResResId);
        }
        return checkDrawable;
    }

    /**
     * Needs all four global-theme images, each scaled by getGlobalThemeScaleDrawable. Otherwise it
     * returns null. The selector has no transitions, so check changes are not animated.
     */
    private StateListDrawable createGlobalThemeDrawable(){
        Drawable onNormal = getGlobalThemeScaleDrawable(VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_on_normal_light", "drawable", "vivo"));
        Drawable offNormal = getGlobalThemeScaleDrawable(VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_off_normal_light", "drawable", "vivo"));
        Drawable onDisable = getGlobalThemeScaleDrawable(VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_on_disable_light", "drawable", "vivo"));
        Drawable offDisable = getGlobalThemeScaleDrawable(VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_off_disable_light", "drawable", "vivo"));
        if (onNormal != null && offNormal != null && onDisable != null && offDisable != null) {
            final ArrayList<Drawable> normalDrawableArray = new ArrayList<>();
            // Add drawable array for selector status
            normalDrawableArray.add(onNormal);
            normalDrawableArray.add(offNormal);
            normalDrawableArray.add(onDisable);
            normalDrawableArray.add(offDisable);
            return CreateAnimatedSelector(normalDrawableArray, null);
        }
        return null;
    }

    /**
     * 将图片资源缩放至24*24dp并返回drawable
     * @param defLogoResid 图片资源id
     * @return 返回drawable
     */
    public Drawable getGlobalThemeScaleDrawable(int defLogoResid) {
        final int bgFrameSize_dp = VPixelUtils.dp2Px(mContext, 24);
        Bitmap mBitmapLogo = BitmapFactory.decodeResource(mContext.getResources(), defLogoResid);
        Matrix matrix = new Matrix();
        final float targetSize = bgFrameSize_dp * 1.0f; // 指定目标 size
        // Width and height are scaled separately to the same target, so the aspect ratio is not
        // kept. Example: a target of 72 and a 48 by 36 bitmap give scales 1.5 and 2, producing 72
        // by 72.
        matrix.postScale(targetSize / mBitmapLogo.getWidth(), targetSize / mBitmapLogo.getHeight());
        mBitmapLogo = Bitmap.createBitmap(mBitmapLogo, 0, 0, mBitmapLogo.getWidth(), mBitmapLogo.getHeight(), matrix, true);
        return new BitmapDrawable(mContext.getResources(),mBitmapLogo);
    }

    /**
     * 是否展示系统CheckBox
     * @return true表示展示系统CheckBox，false,走自定义样式
     */
    private boolean showSysCheckBoxDrawable() {
        //海外版本走自定义样式
        if (VDeviceUtils.isAarOverSeas()) {
            // Overseas builds use the custom drawable before the global theme or compat mode are
            // looked at.
            return false;
        }
        //应用全局主题时，展示系统控件
        if (mIsApplyGlobalTheme) {
            VLogUtils.d("vcheckbox_6.0.2.4", "user has set GlobalTheme flag");
            // The global theme forces the system drawable, so mIsApplyGlobalTheme must be set
            // before this runs.
            return true;
        }
        // COMPAT_LATEST means custom. COMPAT_TO_ROM11 means system only when getCurrentRomVersion
        // is below 13.0. Any other value, COMPAT_UNKNOWN included, compares getMergedRomVersion
        // with 13.0 instead. Example: COMPAT_TO_ROM11 on 12.5 shows the system drawable, on 13.0
        // the custom one.
        if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
            if (mCompatToRom == COMPAT_LATEST) {
                VLogUtils.d("vcheckbox_6.0.2.4", "user set COMPAT_LATEST");
                return false;
            } else if (VRomVersionUtils.getCurrentRomVersion() < 13.0f) {
                VLogUtils.d("vcheckbox_6.0.2.4", "user set COMPAT_TO_ROM11");
                return true;
            }
        } else {
            if (VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f) {
                VLogUtils.d("vcheckbox_6.0.2.4", "compat to mergedRom");
                return true;
            }
        }
        return false;
    }

    /**
     * 重置checkboxdrawable的默认颜色
     *
     * @param context Context
     * @param needUpdateCheckBgColor 是否重置背景色
     * @param needUpdateCheckFrameColor 是否重置框线色
     * @param needUpdateCheckTickColor 是否重置勾选色
     * @param needUpdateCheckBtnTextColor 是否重置文本颜色
     */
    public void resetDefaultColor(Context context, boolean needUpdateCheckBgColor, boolean needUpdateCheckFrameColor, boolean needUpdateCheckTickColor, boolean needUpdateCheckBtnTextColor) {
        // Logs the UI mode and night state only in debug builds.
        if (CHECKBOX_DEBUG) {
            final int htInfoUiMode = context.getResources().getConfiguration().uiMode;
            final boolean htInfoNightMode = context.getResources().getConfiguration().isNightModeActive();
            VLogUtils.i("vcheckbox_6.0.2.4", "resetDefaultColor uiMode:" + htInfoUiMode + " night: " + htInfoNightMode);
        }
        // Each flagged color is re-read from the resource id saved in initView if there is one,
        // else from the theme with the library default as fallback. setSystemColorOS4 then
        // re-applies colors.
        if (needUpdateCheckBgColor) {
            if (mDefaultCheckBackgroundColorResId != 0) {
                mDefaultCheckBackgroundColor = VResUtils.getColor(mContext, mDefaultCheckBackgroundColorResId);
            } else {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(mContext));
            }
        }
        if (needUpdateCheckFrameColor) {
            if (mDefaultCheckFrameColorResId != 0) {
                mDefaultCheckFrameColor = VResUtils.getColor(mContext, mDefaultCheckFrameColorResId);
            } else {
                mDefaultCheckFrameColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.frame_color", VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxFrameColorResId(mContext)));
            }
        }
        if (needUpdateCheckTickColor) {
            if (mDefaultCheckTickColorResId != 0) {
                mDefaultCheckTickColor = VResUtils.getColor(mContext, mDefaultCheckTickColorResId);
            } else {
                mDefaultCheckTickColor = VThemeIconUtils.getThemeColor(mContext, "torviria.checkbox.tick_color", VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxTickColorResId(mContext)));
            }
        }
        if (needUpdateCheckBtnTextColor) {
            // Resets the text to the library selection color, replacing any text color set
            // earlier.
            setTextColor(VResUtils.getColor(mContext, VSelectionUtils.getSelectionTextColorResId(mContext)));
        }
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    /**
     * 设置checkbox的选中状态，可用时先加载打钩动画资源，并更新无障碍状态描述
     */
    @Override
    public void setChecked(boolean checked) {
        // The null and zero checks cover calls made before initView, such as one during superclass
        // construction when these fields are still unset. Animations load only when the view is
        // enabled and hasWindowFocus is true.
        if (mContext != null && mCurrentStyleId != 0 && isEnabled() && hasWindowFocus()) {
            loadAnimRes();
        }
        // The state description is updated before super.setChecked, using the type-specific
        // mapping.
        changeCheckedContentDescription(checked);
        if (CHECKBOX_DEBUG) {
            VLogUtils.i("vcheckbox_6.0.2.4", "setChecked:" + checked + " type:" + mCurrentTypeId+  " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus
                   +" mCurrentCheckFrameColor:" + Integer.toHexString(mCurrentCheckFrameColor) + "  mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultCheckFrameColor));
        }

        super.setChecked(checked);
    }

    /**
     * 根据选中状态更新无障碍状态描述
     * @param checked 选中状态
     */
    private void changeCheckedContentDescription(boolean checked) {
        int descriptionId;
        // Types 0, 3 and 6 read checked or not checked. Types 1 and 4 read checked or, when
        // unchecked, partial. Types 2 and 5 read partial when checked and not checked otherwise.
        // Any other type reads not checked.
        switch (mCurrentTypeId) {
            case 0:
            case 3:
            case 6:
                descriptionId = checked ? 10 : 30;
                break;
            case 1:
            case 4:
                descriptionId = checked ? 10 : 20;
                break;
            case 2:
            case 5:
                descriptionId = checked ? 20 : 30;
                break;
            default:
                descriptionId = 30;
                break;
        }
        changeStateDescription(descriptionId);
    }

    @Override
    public boolean hasWindowFocus() {
        // When mAllowLoadAnimWithoutFocus is true the view reports focus. setChecked's animation
        // loading and every other caller see this.
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    /**
     * 校准动画资源 <br>
     */
    private void loadAnimRes() {
        if (!mShowSysCheckBox) {
            // Transitions can only be added to an AnimatedStateListDrawable button, and animations
            // are read only while mCheckOnAnim is null. They are added to the current button in
            // place, and later rebuilds in updateColor include them.
            if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                AnimatedStateListDrawable animatedStateListDrawable = (AnimatedStateListDrawable) getButtonDrawable();
                if (mCheckOnAnim == null) {
                    if (mDrawableRes != null) {
                        if (isIntArrayIndexNotOutOf(mDrawableRes.getDrawableResArray(), mCurrentTypeId)) {
                            readAnimDrawableRes(mDrawableRes.getDrawableResArray()[mCurrentTypeId]);
                        }
                        if (isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOnPathColorArray(), mCurrentTypeId) && isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOnTargetColorArray(), mCurrentTypeId)
                                && isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOffPathColorArray(), mCurrentTypeId) && isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOffTargetColorArray(), mCurrentTypeId)) {
                            updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOnTargetColorArray()[mCurrentTypeId],
                                    mDrawableRes.getAnimOffPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOffTargetColorArray()[mCurrentTypeId]);
                        }
                    }
                    // Ids match CreateAnimatedSelector: 2 to 1 plays the on animation, and 1 to 2
                    // plays the off animation.
                    animatedStateListDrawable.addTransition(0x02, 0x01, (AnimatedVectorDrawable) mCheckOnAnim, false);
                    animatedStateListDrawable.addTransition(0x01, 0x02, (AnimatedVectorDrawable) mCheckOffAnim, false);
                }
            }
            if (CHECKBOX_DEBUG) {
                VLogUtils.i("vcheckbox_6.0.2.4", "loadAnimRes end type id:" + mCurrentTypeId);
            }
        }
    }

    /**
     * 读取资源
     */
    private void initDrawableRes() {
        // The table depends on mCompatToRom, so this runs after the compat attribute is read.
        mDrawableRes = VSelectionUtils.initCheckDrawableRes(mContext, mCompatToRom);
    }

    /**
     * Logs only in debug builds, with every current and default color in hex.
     */
    private void logInfo(String msg) {
        if (CHECKBOX_DEBUG) {
            VLogUtils.i("vcheckbox_6.0.2.4", msg + " mCurrentCheckBackgroundColor:" + Integer.toHexString(mCurrentCheckBackgroundColor) + " mDefaultCheckBackgroundColor:" + Integer.toHexString(mDefaultCheckBackgroundColor) +
                    " mCurrentCheckFrameColor:" + Integer.toHexString(mCurrentCheckFrameColor) + " mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultCheckFrameColor) + " mCurrentCheckTickColor:" + Integer.toHexString(mCurrentCheckTickColor) + " mDefaultCheckTickColor:" + Integer.toHexString(mDefaultCheckTickColor) +
                    " mFollowSystemColor:" + mFollowSystemColor + " text:" + getText()  + " hash:" + hashCode() + " typeId:" + mCurrentTypeId);
        }
    }

    /**
     * 设置了多选状态监听后，不再响应toggle
     */
    @Override
    public void toggle() {
        // Once a multi-status listener is set, clicks no longer flip the checked state. setChecked
        // still changes it.
        if (!mSkipToggle) {
            super.toggle();
        }
    }

    /**
     * 10 maps to the system checked string, 20 to the library partial string, and 30 to not
     * checked. Other ids leave the description unchanged.
     */
    private void changeStateDescription(int id) {
        int stateDescription = -1;
        if (id == 10) {
            stateDescription = VResUtils.getIdentifier(mContext, "checked", "string", "android");
        } else if (id == 20) {
            stateDescription = R.string.torviria_checkbox_accessibility_part_rom13_0;
        } else if (id == 30) {
            stateDescription = VResUtils.getIdentifier(mContext, "not_checked", "string", "android");
        }
        if (stateDescription != -1) {
            setStateDescription(VResUtils.getString(mContext, stateDescription));
        }
    }

    /**
     * 多选状态改变的监听
     * @param onCheckedMultiStatusChangeListener 多选状态监听
     */
    public void setCheckMultiStatusChangeListener(BaseCheckBox.OnCheckedMultiStatusChangeListener onCheckedMultiStatusChangeListener) {
        // The skip flag is set even for a null listener, and nothing in this class clears it.
        mSkipToggle = true;
        mOnCheckedMultiStatusChangeListener = onCheckedMultiStatusChangeListener;
    }


    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Dropping the cache makes the next measure or draw build a layout for the new text. A
        // call made during superclass construction still sees isNeedSetDefPadding as false, and
        // initView applies the padding later.
        mTextStaticLayout = null;
        if (isNeedSetDefPadding) {
            setDrawableAndTextPadding();
        }
    }

    private void setDrawableAndTextPadding() {
        // Only the start padding is replaced, and only when there is text. Empty text leaves the
        // padding unchanged.
        if (!TextUtils.isEmpty(getText())) {
            setPaddingRelative(VSelectionUtils.getPaddingStart(mContext), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Status 20 adds a click action labelled with the system select-all string. Status 10
        // replaces the state description with the library all-selected string. Any other value,
        // including the initial -1, leaves the superclass info as it is.
        if (mCurrentCheckMultiStatus == 20){
            int selectAll = VResUtils.getIdentifier(mContext, "selectAll", "string", "android");
            String actionLabel = VResUtils.getString(mContext, selectAll);
            final AccessibilityNodeInfo.AccessibilityAction click = new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, actionLabel);
            info.addAction(click);
        } else if (mCurrentCheckMultiStatus == 10){
            final int newStateDescriptionId = R.string.torviria_checkbox_accessibility_all_selected_rom13_0;
            info.setStateDescription(VResUtils.getString(mContext, newStateDescriptionId));
        }
    }

    /**
     * Subclass hook for the frame color. The base returns its argument, and the Rom14 callbacks
     * pass -1 to mean "use the default frame".
     */
    protected int getCurrentCheckFrameColor(int currentFrameColor ) {
        return currentFrameColor;
    }
}
