/*
 * Builds the pressed, hovered and selected feedback for list items as a two-layer LayerDrawable.
 * Layer 0 holds a card background, a ripple or a caller-supplied drawable, and layer 1 holds a
 * transparent rounded highlight. onStateChange decides whether the selector is active.
 * setSelectorActive then either starts a VSelectorOpacity entry or moves the running selector into
 * a bounded array of exiting selectors, which draw paints over the layers until each exit
 * finishes. Pressed colors come from the updateIndicatorColor callbacks through setColor, which
 * also feeds the ripple. The corner flags are shared by the layer shapes and the rounded selector
 * drawing, and updateDrawable must run after they change so the layers follow.
 */
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @description : 列表项选择器的drawable
 */
public class VListItemSelectorDrawable extends LayerDrawable {

    /**
     * Keys of the three global animation-scale settings in Settings.Global: window, transition and
     * animator duration.
     */
    static final List<String> TOGGLE_ANIMATION_TARGETS = Arrays.asList(
            Settings.Global.WINDOW_ANIMATION_SCALE,
            Settings.Global.TRANSITION_ANIMATION_SCALE,
            Settings.Global.ANIMATOR_DURATION_SCALE);
    /**
     * Copied once when the class loads, so later changes to VLogUtils.sIsDebugOn do not reach the
     * checks that use DEBUG; setSelectorActive reads the live flag instead.
     */
    private static final boolean DEBUG = VLogUtils.sIsDebugOn;
    /**
     * Static, so every instance shares it: each isVos6 call overwrites it, and onStateChange reads
     * whatever value the latest call from any instance left behind.
     */
    private static Boolean mIsVos6 = false;
    /**
     * 默认点击颜色
     */
    ColorStateList mDefaultColorList;
    /**
     * 点击颜色
     */
    ColorStateList mColor = ColorStateList.valueOf(0xFFF2F2F2);
    /**
     * Only its default color is used; a transparent default makes createRectangleShape drop layer
     * 0.
     */
    ColorStateList mCardColorList = ColorStateList.valueOf(Color.TRANSPARENT);
    /**
     * Stays -1 until updateRadiusByType runs; setMyDynamicColor treats types 1 to 3 like card
     * mode.
     */
    int mRadiusType = -1;

    /**
     * 备注：这个属性好像没有地方使用
     */
    int mDefaultHightColor;
    /**
     * 点击背景色ID
     */
    int mClickedBackgroundColorResId;
    /**
     * 全局主题背景位图
     */
    Bitmap mGlobalThemeBitmap;
    /**
     * 上下文
     */
    Context mContext;
    /**
     * 是否使用全局主题
     */
    protected boolean isApplyGlobalTheme;
    /**
     * 是否为卡片模式
     */
    protected boolean isCardMode;
    /**
     * 默认圆角半径
     */
    private int mDefaultRadius;
    /**
     * 四个顶角圆角状态
     */
    private boolean mLeftTopCorner;
    /**
     * These four flags, together with the left-top one, are read by both layer shapes and by draw;
     * updateRadiusByType overwrites all four at once, while setCustomRadius sets each one
     * directly.
     */
    private boolean mRightTopCorner;
    private boolean mRightBottomCorner;
    private boolean mLeftBottomCorner;
    /**
     * Alpha, 0 to 255, of the pressed color; setColor refreshes it and pushes it to the ripple.
     */
    private int mPressAlpha = 0;
    /**
     * 是否使用selectorStateBg,这个属性是用来记录selectorStateBg显示与否
     */
    private boolean isNeedSelectorStateBg = true;

    /**
     * RippleDrawable对象
     */
    private RippleDrawable mRippleDrawable;
    /**
     * Created lazily by getSelectorPaint and reused for every selector draw; a color filter set on
     * it stays, because each call resets only the color.
     */
    private Paint mPaint;
    /**
     * Last value passed to setSelectorActive, used to ignore repeated calls; clearHotspots resets
     * it to false.
     */
    private boolean mSelectorActive = false;
    private boolean mForceSoftware = false;
    /**
     * Number of live entries at the front of mExitingSelectores. trySelectorEnter refuses to start
     * once this reaches 10. That keeps trySelectorExit within the 10-slot array, because it only
     * stores a selector that has entered.
     */
    private int mExitingSelectoresCount = 0;
    /**
     * VSelectorComponent数组
     */
    private VSelectorComponent[] mExitingSelectores;
    /**
     * 自定义进入的插值器
     */
    private PathInterpolator customEnterInterpolator;
    /**
     * 自定义退出的插值器
     */

    private PathInterpolator customExitInterpolator;

    /**
     * Copied onto the selector before each enter; the exit values are copied before each exit.
     */
    private int customEnterDuration = 0;
    
    private int customExitDuration = 0;

    /**
     * Passed to the selector on both enter and exit.
     */
    private int customDurationType = 0;
    /**
     * 是否跟随系统色
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    private boolean mFollowSystemHighLightColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * 是否为选择模式
     */
    private boolean mIsSelectState = true;
    /**
     * 选择器控制对象，透明化动画实现
     */
    private VSelectorOpacity mVivoSelector;
    /***
     * 判断是否是版本小于rom15.0
     * true:rom版本小于15
     */
    boolean mIsOS4_0 = true;
    /**
     * 是否有hover效果
     */
    private boolean isHover = true;
    private final long mHighlightInDuration = 350L;
    private final long mHighlightOutDuration = 350L;
    private int mHighlightColorStart = 0;

    private int mHighlightColorEnd = 0;

    private VRoundedCornerDrawable mColorDrawale = new VRoundedCornerDrawable(0, 0);
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 构造函数
     *
     * @param context              上下文，用于获取资源
     * @param defaultDrawableColor 背景色
     */
    public VListItemSelectorDrawable(Context context, int defaultDrawableColor) {
        // Wraps the single color in a ColorStateList and passes an empty ColorDrawable as the
        // fallback, so in domestic style that empty drawable becomes layer 0.
        this(context, ColorStateList.valueOf(defaultDrawableColor), new ColorDrawable());
    }

    public VListItemSelectorDrawable(Context context) {
        // Resolves the default pressed color from the resource that getDefaultDrawableColorRes
        // picks for the current style and ROM version.
        this(context, VResUtils.getColor(context, getDefaultDrawableColorRes(context)));
    }

    /**
     * 卡片模式构造函数
     *
     * @param context                   上下文，用于获取资源
     * @param defaultCornersDrawableRes 圆角类型
     * @param defaultIsChoiceState      是否为选择模式
     */
    public VListItemSelectorDrawable(Context context, int defaultCornersDrawableRes, boolean defaultIsChoiceState) {
        // Both layers start as separate rounded drawables in the card default color, built from
        // the same corner type; updateDrawable can later reshape and recolor them in place.
        super(new Drawable[]{getDrawables(context, defaultCornersDrawableRes), getDrawables(context, defaultCornersDrawableRes)});
        mContext = context;
        mIsSelectState = defaultIsChoiceState;
        // The radius is read before updateRadiusByType, so both radius and corner flags are ready
        // before any drawing.
        mDefaultRadius = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vclickdrawable_radius);
        updateRadiusByType(defaultCornersDrawableRes);
        float romVersion = VRomVersionUtils.getMergedRomVersion(mContext);
        // Only this constructor computes mIsOS4_0; the other constructors keep its initial true,
        // so their selectors always take the plain draw path.
        mIsOS4_0 = isRomVersionLessThan15_0(romVersion);
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        // A nonzero id here makes setViewDefaultColor use the card click color instead of
        // mDefaultColorList.
        mClickedBackgroundColorResId = R.color.torviria_vclickdrawable_card_click_background;
        int color = VResUtils.getColor(context, mClickedBackgroundColorResId);
        int color2 = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background);
        // Under a global theme the card color comes from a theme resource instead of the default
        // card color.
        if (isApplyGlobalTheme) {
            color2 = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_click_background_global_theme);
            if (color2 == 0) {   //没找到对应资源值时根据主题文字颜色计算卡片颜色
                color2 = VCardStyleUtils.getCardColor(context, VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_text_color_primary_light", "color", "vivo")));
            }
        }
        mCardColorList = ColorStateList.valueOf(color2);
        mDefaultColorList = ColorStateList.valueOf(color);
        // isCardMode and mClickedBackgroundColorResId must be set before updateIndicatorColor,
        // because its callbacks read both.
        isCardMode = true;
        updateIndicatorColor(context);
        VLogUtils.d("vclickdrawable_6.0.0.5", "vclickdrawable_6.0.0.5");
    }

    /**
     * 构造函数
     *
     * @param context              上下文，用于获取资源
     * @param defaultDrawableColor 背景色
     * @param defaultDrawableRes   背景资源值
     */
    public VListItemSelectorDrawable(Context context, ColorStateList defaultDrawableColor, Drawable defaultDrawableRes) {
        // Layer 0 is the supplied drawable in domestic style and otherwise whatever
        // getRippleDrawable returns; layer 1 is an empty rounded drawable that
        // createHighLightShape later reuses.
        super(new Drawable[]{isDomesticStyle(context) ? defaultDrawableRes : getRippleDrawable(context, defaultDrawableColor, defaultDrawableRes), new VRoundedCornerDrawable(0, 0)});
        mContext = context;
        Drawable layer0 = getDrawable(0);
        // The identity check separates a ripple built by getRippleDrawable from one the caller
        // passed in, so only the built one is driven by setColor.
        if (layer0 instanceof RippleDrawable && layer0 != defaultDrawableRes) {
            mRippleDrawable = (RippleDrawable) layer0;
        }
        // The null check can only run after super has built the layers, because Java requires the
        // super call to come first.
        if (defaultDrawableColor == null) {
            throw new NullPointerException("VivoListViewSelectorDrawable requires a non-null color");
        }
        mDefaultColorList = defaultDrawableColor;
        // With card mode off and mClickedBackgroundColorResId still 0, setViewDefaultColor falls
        // back to mDefaultColorList.
        isCardMode = false;
        updateIndicatorColor(context);
        VLogUtils.d("vclickdrawable_6.0.0.5", "vclickdrawable_6.0.0.5");
    }

    public static boolean isDomesticStyle(Context context) {
        boolean isDomesticStyle;
        // Overseas builds count as domestic style only on merged ROM versions above 6: 7.0
        // qualifies and 6.0 does not. Builds that are not overseas always count as domestic style.
        if (VReflectionUtils.isOverSeas()) {
            isDomesticStyle = VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 6;
        } else {
            isDomesticStyle = true;
        }
        return isDomesticStyle;
    }

    static boolean isVos6(Context context) {
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        String vivoOsName = VRomVersionUtils.getCurrentOsName();
        // Requires a merged ROM version above 5 and an OS name matching the string
        // case-insensitively; the result is also stored in the shared static flag.
        mIsVos6 = romVersion > 5 && "vos".equalsIgnoreCase(vivoOsName);
        return mIsVos6;
    }

    private static int getDefaultDrawableColorRes(Context context) {
        // Domestic style chooses between the rom13_5 and rom15_0 colors by isOS4_0 and region;
        // other styles choose the vos6 or vos5 color by isVos6.
        if (isDomesticStyle(context)) {
            if (VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context))) {
                if (VReflectionUtils.isOverSeas()) {
                    return R.color.torviria_vclickdrawable_background_rom15_0;
                } else {
                    return R.color.torviria_vclickdrawable_background_rom13_5;
                }
            } else {
                return R.color.torviria_vclickdrawable_background_rom15_0;
            }
        } else {
            if (isVos6(context)) {
                return R.color.torviria_vclickdrawable_background_vos6;
            }
            return R.color.torviria_vclickdrawable_background_vos5;
        }
    }

    /**
     * 获取RippleDrawable，vos6时直接返回传入的背景
     *
     * @param context            上下文，用于获取资源
     * @param colorStateList     颜色值
     * @param defaultDrawableRes 背景资源值
     * @return RippleDrawable
     */
    private static Drawable getRippleDrawable(Context context, ColorStateList colorStateList, Drawable defaultDrawableRes) {
        // This check also refreshes the static mIsVos6 flag that onStateChange later reads.
        if (isVos6(context)) {
            VLogUtils.d("vclickdrawable_6.0.0.5", "isVos6");
            return defaultDrawableRes;
        } else {
            VLogUtils.d("vclickdrawable_6.0.0.5", " not isVos6");
            // Each instance gets its own ripple, which the constructor keeps in mRippleDrawable.
            return new RippleDrawable(colorStateList, null, new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * 设置圆角类型
     *
     * @param type 类型
     */
    public void setRadiusType(int type) {
        // The flags are updated first so that updateDrawable rebuilds both layers with the new
        // corners.
        updateRadiusByType(type);
        updateDrawable();
    }

    /**
     * * 设置自定义圆角
     *
     * @param radius                圆角的值（px）
     * @param leftTopCornerRadius   左上角
     * @param rightTopCornerRadius  右上角
     * @param rightBottomCorner     右下角
     * @param leftBottomCornerStyle 左下角
     */
    public void setCustomRadius(int radius, boolean leftTopCornerRadius, boolean rightTopCornerRadius,
                                boolean rightBottomCorner, boolean leftBottomCornerStyle) {
        // This pixel radius replaces the resource radius for both layers and for the rounded
        // selector drawing.
        this.mDefaultRadius = radius;
        this.mLeftTopCorner = leftTopCornerRadius;
        this.mRightTopCorner = rightTopCornerRadius;
        this.mRightBottomCorner = rightBottomCorner;
        this.mLeftBottomCorner = leftBottomCornerStyle;
        updateDrawable();
    }

    /***
     * 设置背景色
     * @param colorStateList 颜色值
     */
    public void setBackgroundDrawableColor(ColorStateList colorStateList) {
        // createRectangleShape reads only the list's default color; a transparent default removes
        // layer 0.
        mCardColorList = colorStateList;
        updateDrawable();
    }

    /**
     * 更新背景层和高亮层的drawable
     */
    private void updateDrawable() {
        // Layer 0 is set before layer 1 so the highlight stays on top; createRectangleShape may
        // return null, which leaves layer 0 without a drawable.
        setDrawable(0, createRectangleShape());
        setDrawable(1, createHighLightShape());
        invalidateSelf(); //重绘更新
    }

    private void updateRadiusByType(int type) {
        // Types outside 1 to 3, including -1, clear all four flags; for example, type 2 rounds
        // only the two top corners.
        mRadiusType = type;
        switch (mRadiusType) {
            //四个圆角
            case 1:
                mLeftTopCorner = true;
                mRightTopCorner = true;
                mRightBottomCorner = true;
                mLeftBottomCorner = true;
                break;
            //顶部圆角
            case 2:
                mLeftTopCorner = true;
                mRightTopCorner = true;
                mRightBottomCorner = false;
                mLeftBottomCorner = false;
                break;
            //底部圆角
            case 3:
                mLeftTopCorner = false;
                mRightTopCorner = false;
                mRightBottomCorner = true;
                mLeftBottomCorner = true;
                break;
            default:
                mLeftTopCorner = false;
                mRightTopCorner = false;
                mRightBottomCorner = false;
                mLeftBottomCorner = false;
                break;
        }
    }

    /**
     * 创建背景层drawable，背景色透明时返回null
     *
     * @return Drawable 对象
     */
    private Drawable createRectangleShape() {
        // Checked first so that a transparent card color never creates or updates a background
        // layer.
        if (mCardColorList.getDefaultColor() == Color.TRANSPARENT)
            return null;
        // An existing rounded layer is reconfigured and returned as the same object, so
        // setDrawable gets back the drawable it already holds. A ripple or other drawable in layer
        // 0 is replaced by a new rounded one.
        if (getBackgroundDrawableByLayerId() == null) { //如果layer层0没有设置过Drawable,重新创建
            VRoundedCornerDrawable colorDrawale = new VRoundedCornerDrawable(mDefaultRadius, (mCardColorList.getDefaultColor()));
            colorDrawale.setCorner(mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            return colorDrawale;
        } else {
            getBackgroundDrawableByLayerId().setRadius(mDefaultRadius);
            getBackgroundDrawableByLayerId().setColor(mCardColorList.getDefaultColor());
            getBackgroundDrawableByLayerId().setCorner(mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            return getBackgroundDrawableByLayerId();
        }
    }


    private Drawable createHighLightShape() {
        if (getHighLightDrawableByLayerId() == null) { //如果layer层1没有设置过Drawable,重新创建
            // The highlight layer always stays transparent; only its radius and corners follow the
            // current settings.
            VRoundedCornerDrawable colorDrawable = new VRoundedCornerDrawable(mDefaultRadius, (Color.TRANSPARENT));
            colorDrawable.setCorner(mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            return colorDrawable;
        } else {
            getHighLightDrawableByLayerId().setRadius(mDefaultRadius);
            getHighLightDrawableByLayerId().setColor(Color.TRANSPARENT);
            getHighLightDrawableByLayerId().setCorner(mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            return getHighLightDrawableByLayerId();
        }
    }

    /**
     * 根据圆角类型获取drawable对象
     *
     * @param radius 圆角类型
     * @return Drawable对象
     */
    private static Drawable getDrawables(Context context, int radius) {
        // The parameter is a corner type, not a radius: 1 uses the default radius, 2 rounds the
        // top corners, 3 the bottom ones, and any other value builds a zero-radius drawable.
        int defaultRadius = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vclickdrawable_radius);
        int cardDefaultColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background);
        if (radius == 1) {
            final VRoundedCornerDrawable drawable = new VRoundedCornerDrawable(defaultRadius, cardDefaultColor);
            return drawable;
        } else if (radius == 2) {
            //顶部圆角
            final VRoundedCornerDrawable drawable = new VRoundedCornerDrawable(defaultRadius, cardDefaultColor);
            drawable.setCorner(true, true, false, false);
            return drawable;
        } else if (radius == 3) {
            //底部圆角
            final VRoundedCornerDrawable drawable = new VRoundedCornerDrawable(defaultRadius, cardDefaultColor);
            drawable.setCorner(false, false, true, true);
            return drawable;
        } else {
            final VRoundedCornerDrawable drawable = new VRoundedCornerDrawable(0, cardDefaultColor);
            drawable.setCorner(false, false, true, true);
            return drawable;
        }
    }

    /**
     * 设置是否是选择模式
     * true : 选择模式
     * false：不是选择模式
     */
    public void setSelectState(boolean selectState) {
        // While this is false, onStateChange stops toggling the selector, so whatever active state
        // it has is kept.
        mIsSelectState = selectState;
    }


    @Override
    public void jumpToCurrentState() {
        // Besides the layers' own jump, this ends the current selector's animation and ends and
        // drops all exiting selectors.
        super.jumpToCurrentState();
        if (mVivoSelector != null) {
            mVivoSelector.end();
        }
        cancelExitingSelectores();
    }

    /**
     * 设置选择器颜色值
     *
     * @param colors 颜色值
     */
    public void setColor(ColorStateList colors) {
        if (colors != null) {
            mColor = colors;
            // The pressed-state color, or the default when there is no pressed entry, supplies the
            // alpha; for example, 0x1A000000 gives mPressAlpha 26.
            int pressColor = colors.getColorForState(new int[]{android.R.attr.state_pressed}, colors.getDefaultColor());
            mPressAlpha = Color.alpha(pressColor);
            if (DEBUG) {
                VLogUtils.d("vclickdrawable_6.0.0.5", "pressColor:" + Integer.toHexString(pressColor) + "  mPressAlpha:" + mPressAlpha + " this:" + this);
            }
            // Only a ripple built by this class is updated; supplied drawables are left untouched.
            if (mRippleDrawable != null) {
                mRippleDrawable.setAlpha(mPressAlpha);
                mRippleDrawable.setColor(colors);
            }
            invalidateSelf();
        } else {
            throw new NullPointerException("color cannot be null");
        }
    }

    /**
     * 解析XML
     *
     * @param r     资源值
     * @param attrs 属性值
     */
    @Override
    public void inflate(@NonNull Resources r, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // Attributes are obtained before super.inflate consumes the parser. click_color is applied
        // afterwards, so it overrides the color set during construction.
        final TypedArray a = obtainAttributes(r, theme, attrs, R.styleable.ColorDrawable);
        // Stack padding is set before the layers inflate.
        setPaddingMode(PADDING_MODE_STACK);
        super.inflate(r, parser, attrs, theme);
        updateStateFromTypedArray(a);
        a.recycle();
    }


    @Override
    public boolean setDrawableByLayerId(int id, Drawable drawable) {
        return super.setDrawableByLayerId(id, drawable);
    }

    @Override
    public void setPaddingMode(int mode) {
        super.setPaddingMode(mode);
    }

    /**
     * 通过xml 属性获取颜色属性
     *
     * @param a 属性
     */
    private void updateStateFromTypedArray(TypedArray a) {
        // Assigns mColor directly, so mPressAlpha and the ripple keep the values from the last
        // setColor call; a missing attribute leaves mColor unchanged.
        ColorStateList colorStateList = a.getColorStateList(R.styleable.ColorDrawable_click_color);
        if (colorStateList != null) {
            mColor = colorStateList;
        }
    }


    /**
     * 绘制
     *
     * @param canvas 画布
     */
    @Override
    public void draw(Canvas canvas) {
        // The layers are drawn first so that selectors paint over them; pruning before the count
        // is read keeps finished exits from being drawn.
        super.draw(canvas);
        pruneSelectores();
        final int cX = mExitingSelectoresCount;
        boolean hasSelectors = mVivoSelector != null;
        if (hasSelectors || cX > 0) {
            final Paint p = getSelectorPaint();
            if (cX > 0) {
                final VSelectorComponent[] cs = mExitingSelectores;
                for (int i = 0; i < cX; i++) {
                    // The rounded variant is used only when at least one corner flag is set
                    // (isRadius is false) and mIsOS4_0 is false; otherwise the selector draws its
                    // plain shape.
                    if (!isRadius() && !mIsOS4_0) {
                        cs[i].drawRoundRect(canvas, p, mDefaultRadius, mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
                    } else {
                        cs[i].draw(canvas, p);
                    }
                }
            }
            // The active selector is drawn after the exiting ones, so it ends up on top.
            if (mVivoSelector != null) {
                if (!isRadius() && !mIsOS4_0) {
                    mVivoSelector.drawRoundRect(canvas, p, mDefaultRadius, mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
                } else {
                    mVivoSelector.draw(canvas, p);
                }
            }
        }
    }

    /**
     * 提取位图中心点颜色
     *
     * @param srcBitmap 位图
     * @return 中心点颜色
     */
    final int getCentralPixelColorFromBitmap(Bitmap srcBitmap) {
        int pixelValue = 0;
        // Rounds half of each size: a 100 by 60 bitmap is sampled at (50, 30).
        pixelValue = getPixelColorAtPoint(srcBitmap, Math.round(srcBitmap.getWidth() / 2f), Math.round(srcBitmap.getHeight() / 2f));
        VLogUtils.i("vclickdrawable_6.0.0.5", "getCentralPixelColorFromBitmap title pixelValue:" + Integer.toHexString(pixelValue));
        return pixelValue;
    }

    /**
     * 获取指定点的像素颜色
     *
     * @param bitmap 位图
     * @param x      像素x坐标
     * @param y      像素y坐标
     * @return 颜色
     */
    private int getPixelColorAtPoint(Bitmap bitmap, int x, int y) {
        int pixel;
        try {
            // Any failure, such as a coordinate outside the bitmap, becomes a RuntimeException,
            // which setViewDefaultColor catches before falling back to a resource color list.
            pixel = bitmap.getPixel(x, y);
        } catch (Exception e) {
            throw new RuntimeException("Failed to read pixel color from bitmap");
        }
        return pixel;
    }

    /**
     * 是否四个角都没有圆角
     *
     * @return true：四个角都没有圆角，false：至少有一个圆角
     */
    private boolean isRadius() {
        // True only when all four corner flags are false.
        return !mLeftTopCorner && !mRightTopCorner && !mRightBottomCorner && !mLeftBottomCorner;
    }

    /**
     * 取消正在退出的选择器
     */
    private void cancelExitingSelectores() {
        // Before any selector has exited, the array is null but the count is 0, so the loop is
        // skipped and the fill is guarded.
        final int cX = mExitingSelectoresCount;
        final VSelectorComponent[] ripples = mExitingSelectores;
        for (int i = 0; i < cX; i++) {
            ripples[i].end();
        }

        if (ripples != null) {
            Arrays.fill(ripples, 0, cX, null);
        }
        mExitingSelectoresCount = 0;
        // The overload does not read its boolean; it invalidates exactly like invalidateSelf().
        invalidateSelf(false);
    }

    /**
     * 状态变更
     *
     * @param stateSet 状态集合
     * @return boolean
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean selected = false;
        boolean activated = false;
        // Hover counts only while isHover is true, and state_active is treated like
        // state_selected.
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_hovered) {
                hovered = isHover;
            } else if (state == android.R.attr.state_selected) {
                selected = true;
            } else if (state == android.R.attr.state_activated) {
                activated = true;
            } else if (state == android.R.attr.state_active) {
                selected = true;
            }
        }

        if (DEBUG) {
            int pressColor = mColor.getColorForState(getState(), 0xFFF2F2F2);
            VLogUtils.d("vclickdrawable_6.0.0.5", "enabled:" + enabled + " focused:" + focused + " pressed:" + pressed +
                    " hovered:" + hovered + " selected:" + selected + " activated:" + activated + " color:" + Integer.toHexString(pressColor));
        }

        // Every branch requires the enabled state; selected and activated count only while
        // isNeedSelectorStateBg is true.
        if (mIsSelectState) {
            // mIsVos6 here is the static value from the most recent isVos6 call by any instance,
            // not one computed for this context.
            if (!isDomesticStyle(mContext) && !mIsVos6) {
                //非国内样式且非vos6时，按下不激活选择器
                setSelectorActive((enabled && hovered) || (enabled && selected && isNeedSelectorStateBg) || (enabled && activated && isNeedSelectorStateBg));
            } else {
                setSelectorActive((enabled && pressed) || (enabled && hovered) || (enabled && selected && isNeedSelectorStateBg) || (enabled && activated && isNeedSelectorStateBg));
            }
        }
        // The result of super is returned, so toggling the selector alone does not report a state
        // change.
        return super.onStateChange(stateSet);
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        // The outline is always the full bounds rectangle, whatever the corner flags; an alpha of
        // 255 maps to 1.0.
        final Rect bounds = getBounds();
        outline.setRect(bounds);
        outline.setAlpha(getAlpha() / 255.0f);
    }


    @Override
    public void setAlpha(int alpha) {
        // Drawable.setAlpha() is not currently supported.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is stored on the shared selector paint, so it affects the selectors but not
        // the layers.
        getSelectorPaint().setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Always stateful, so the view forwards every state change to onStateChange.
        return true;
    }

    /**
     * Sets whether the selector effect is active.
     *
     * @param active whether the effect is active
     */
    public void setSelectorActive(boolean active) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vclickdrawable_6.0.0.5", this + " setSelectorActive active=" + active +
                    ",mSelectorActive=" + mSelectorActive);
        }
        // Repeated calls with the same value return early, so a running enter or exit is not
        // restarted.
        if (mSelectorActive == active) {
            return;
        }
        mSelectorActive = active;
        if (active) {
            trySelectorEnter();
        } else {
            trySelectorExit();
        }
    }

    /**
     * 开启选择模式
     */
    private void trySelectorEnter() {
        // Refuses to start while 10 selectors are still exiting, which matches the array size in
        // trySelectorExit.
        if (mExitingSelectoresCount >= 10) {
            return;
        }
        // An existing selector is reused and set up again rather than replaced.
        if (mVivoSelector == null) {
            mVivoSelector = new VSelectorOpacity(this, mForceSoftware);
        }
        mVivoSelector.setCustomEnterDuration(customEnterDuration);
        mVivoSelector.setCustomEnterInterpolator(customEnterInterpolator);
        mVivoSelector.setCustomDurationType(customDurationType);
        mVivoSelector.setup();
        mVivoSelector.enter();
    }

    /**
     * 结束选择模式
     */
    private void trySelectorExit() {
        if (mVivoSelector != null) {
            // The array is created lazily with 10 slots; the guard in trySelectorEnter keeps the
            // count at or below that.
            if (mExitingSelectores == null) {
                mExitingSelectores = new VSelectorComponent[10];
            }
            // The running selector is moved into the exiting array before exit, so draw keeps
            // painting it until hasFinishedExit reports true.
            mExitingSelectores[mExitingSelectoresCount++] = mVivoSelector;
            if (mVivoSelector != null) {
                mVivoSelector.setCustomExitDuration(customExitDuration);
                mVivoSelector.setCustomExitInterpolator(customExitInterpolator);
                mVivoSelector.setCustomDurationType(customDurationType);
            }
            mVivoSelector.exit();
            // Clearing the field makes the next enter create a fresh selector.
            mVivoSelector = null;
        }
    }

    /**
     * 删除已退出完成的选择器组件
     */
    private void pruneSelectores() {
        final VSelectorComponent[] ripples = mExitingSelectores;
        final int N = mExitingSelectoresCount;

        // Move remaining entries.
        int remaining = 0;
        // Compacts in place and keeps order: [A finished, B running, C finished] becomes [B, null,
        // null] with a count of 1. With a null array the count is 0 and nothing is touched.
        for (int i = 0; i < N; i++) {
            if (!ripples[i].hasFinishedExit()) {
                ripples[remaining++] = ripples[i];
            }
        }

        // Null out the remaining entries.
        for (int i = remaining; i < N; i++) {
            ripples[i] = null;
        }

        // Update the ripple count.
        mExitingSelectoresCount = remaining;
    }

    /**
     * @return The paint used to render the drawable.
     */
    public Paint getSelectorPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        // The color is re-read from mColor for the current state on every call, falling back to
        // the same value the field starts with.
        int pressColor = mColor.getColorForState(getState(), 0xFFF2F2F2);
        Paint p = mPaint;
        p.setColor(pressColor);
        return p;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Both the running selector and the exiting ones learn the new bounds before the redraw.
        if (mVivoSelector != null) {
            mVivoSelector.onBoundsChange();
        }
        final int N = mExitingSelectoresCount;
        if (N > 0) {
            final VSelectorComponent[] ripples = mExitingSelectores;
            for (int i = 0; i < N; i++) {
                ripples[i].onBoundsChange();
            }
        }

        invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        final boolean changed = super.setVisible(visible, restart);
        // Hiding ends and drops every selector and clears the active flag.
        if (!visible) {
            clearHotspots();
        } else if (changed) {
            // When the drawable is shown again, an active selector is entered anew.
            // jumpToCurrentState then calls end() on it and drops the exiting ones.
            if (mSelectorActive) {
                trySelectorEnter();
            }
            jumpToCurrentState();
        }
        return changed;
    }

    private void clearHotspots() {
        if (mVivoSelector != null) {
            mVivoSelector.end();
            mVivoSelector = null;
            // Resetting the flag lets the next matching state change enter again, since
            // setSelectorActive ignores unchanged values.
            mSelectorActive = false;
        }
        cancelExitingSelectores();
    }

    @Override
    public void invalidateSelf() {
        invalidateSelf(true);
    }

    void invalidateSelf(boolean invalidateMask) {
        super.invalidateSelf();
    }

    /**
     * Obtains styled attributes from the theme, if available, or unstyled
     * resources if the theme is null.
     */
    protected static TypedArray obtainAttributes(@NonNull Resources res, @Nullable Resources.Theme theme,
                                                 @NonNull AttributeSet set, @NonNull int[] attrs) {
        // Without a theme, attributes are read unstyled from the resources; with a theme, its
        // values can resolve them.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    public void updateIndicatorColor(Context context) {
        // VThemeIconUtils chooses which callback runs for the current theme and system color
        // settings. Each callback sets the pressed color through setColor and stores a highlight
        // color in mDefaultHightColor.
        VThemeIconUtils.setSystemColorOS4(context, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            /**
             * 设置view默认颜色
             */
            @Override
            public void setViewDefaultColor() {
                // Under a global theme the pressed color is the center pixel of a theme bitmap,
                // decoded once and cached in mGlobalThemeBitmap; any failure falls back to a color
                // list resource chosen by mIsOS4_0.
                if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                    int rid = mIsOS4_0 ? R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0;
                    try {
                        if (mGlobalThemeBitmap == null) {
                            mGlobalThemeBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                                    VGlobalThemeUtils.getGlobalIdentifier(mContext, R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_bg_selected_light", "drawable", "vivo"));
                        }
                        setColor(ColorStateList.valueOf(getCentralPixelColorFromBitmap(mGlobalThemeBitmap)));
                    } catch (Exception e) {
                        VLogUtils.e("vclickdrawable_6.0.0.5", "vigour_preference_unround_light not found:", e);
                        setColor(VResUtils.getColorStateList(context, VGlobalThemeUtils.getGlobalIdentifier(context, rid, true, "vigour_color_list_selector_background")));
                    }
                } else {
                    // Card mode uses the click color resource; otherwise mDefaultColorList is
                    // used.
                    if (mClickedBackgroundColorResId != 0) {
                        int color = VResUtils.getColor(context, mClickedBackgroundColorResId);
                        setColor(ColorStateList.valueOf(color == 0 ? mClickedBackgroundColorResId : color));
                    } else {
                        setColor(mDefaultColorList);
                    }
                }
                // The highlight color is recomputed after the pressed color on every call.
                mDefaultHightColor = gerMergeDefaultHighLightColor();
            }

            /**
             * rom13及以下设置选中态颜色
             */
            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                setColor(mDefaultColorList);
                mDefaultHightColor = gerMergeDefaultHighLightColor();
            }

            /**
             * rom14 动态设置选中态颜色,日间模式
             */
            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                // The pressed color still comes from setViewDefaultColor; only the highlight color
                // is overridden afterwards.
                setViewDefaultColor();
                // colors needs at least three entries, and the third is used. Its alpha is scaled
                // to 15 percent with the RGB kept: 0xFF3366CC becomes 0x263366CC, because 255 *
                // 0.15 = 38.25 truncates to 38, which is 0x26.
                int originInt = colors[2];  //emphasize
                int newInt = ((int) (Color.alpha(originInt) * 0.15f) << 24) | (originInt & 0xffffff);
                mDefaultHightColor = newInt;
            }

            /**
             * rom14 动态设置选中态颜色,夜间模式
             */
            @Override
            public void setSystemColorNightModeRom14(int[] mColors) {
                setViewDefaultColor();
                // The third color first goes through overlayColorWhite and is then scaled to 15
                // percent alpha, as in day mode.
                int originInt = VThemeIconUtils.overlayColorWhite(mColors[2]);  //emphasize
                int newInt = ((int) (Color.alpha(originInt) * 0.15f) << 24) | (originInt & 0xffffff);
                mDefaultHightColor = newInt;
            }

            /**
             * 动态设置选中态颜色,日间模式
             */
            @Override
            public void setMyDynamicColor() {
                if (isVos6(mContext)) { //vos6 独立适配，设置相应的颜色
                    // Card mode, or a corner type from 1 to 3, also gets a dynamic card
                    // background, and setBackgroundDrawableColor rebuilds both layers with it.
                    if (isCardMode || mRadiusType == 1 || mRadiusType == 2 || mRadiusType == 3) {
                        int TempColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
                        mCardColorList = ColorStateList.valueOf(TempColor);
                        setBackgroundDrawableColor(mCardColorList);
                    }
                    int colorIndex = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                    setColor(ColorStateList.valueOf(colorIndex));
                } else {
                    // Other systems take the MY_INDEX_80 neutral color as the pressed color.
                    int colorIndex = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_80);
                    setColor(ColorStateList.valueOf(colorIndex));
                }
                int originInt = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                // Same 15 percent alpha scaling as in the ROM 14 day-mode callback.
                int newInt = ((int) (Color.alpha(originInt) * 0.15f) << 24) | (originInt & 0xffffff);
                mDefaultHightColor = newInt;
            }

            /**
             * 动态设置选中态颜色,夜间模式
             */
            @Override
            public void setMyDynamicColorNightMode() {
                if (isVos6(mContext)) { //vos6 独立适配，设置相应的颜色
                    int colorIndexOs60 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_30);
                    setColor(ColorStateList.valueOf(colorIndexOs60));
                } else {
                    // Outside isVos6, night mode keeps mDefaultColorList as the pressed color.
                    setColor(mDefaultColorList);
                }
                int originInt = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                // Night mode uses 20 percent alpha: 255 * 0.2 gives 51, so an opaque color gets
                // alpha 0x33 and keeps its RGB.
                int newInt = ((int) (Color.alpha(originInt) * 0.2f) << 24) | (originInt & 0xffffff);
                mDefaultHightColor = newInt;
            }
        });

    }

    /**
     * 设置是否跟随系统色
     *
     * @param followSystemColor 是否跟随系统色
     */
    public void setFollowSystemColor(Context context, boolean followSystemColor) {
        // Colors are recomputed only when the flag actually changes.
        if (mFollowSystemColor != followSystemColor) {
            mFollowSystemColor = followSystemColor;
            updateIndicatorColor(context);
        }
    }

    /**
     * 获取按下颜色透明度
     *
     * @return 按下模式颜色透明度
     */
    public int getPressAlpha() {
        return mPressAlpha;
    }

    final int gerMergeDefaultHighLightColor() {
        int colorResId = 0;
        // The global theme flag is refreshed here, so it reflects the current theme rather than
        // the one at construction.
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        if (isApplyGlobalTheme) {
            colorResId = VResUtils.getIdentifier(mContext, "color_list_item_background_highlight", "color", "vivo");
        }
        // When no usable themed id is found, the merged ROM version picks the resource: 15.0 or
        // higher uses the rom15_0 color, while 14.5 uses the rom13_5 one.
        if (!VResUtils.isAvailableResId(colorResId)) {
            if (VRomVersionUtils.getMergedRomVersion(mContext) >= 15) {
                colorResId = R.color.torviria_vclickdrawable_item_high_light_background_rom15_0;
            } else {
                colorResId = R.color.torviria_vclickdrawable_item_high_light_background_rom13_5;
            }
        }
        // 计算高亮的颜色
        return VResUtils.getColor(mContext, colorResId);
    }


    private VRoundedCornerDrawable getBackgroundDrawableByLayerId() {
        Drawable drawable = super.getDrawable(0);
        // Returns null when layer 0 is a ripple or a supplied drawable, which makes
        // createRectangleShape build a new rounded layer.
        if (drawable instanceof VRoundedCornerDrawable) {
            return (VRoundedCornerDrawable) drawable;
        }
        return null;
    }

    private VRoundedCornerDrawable getHighLightDrawableByLayerId() {
        Drawable drawable = super.getDrawable(1);
        if (drawable instanceof VRoundedCornerDrawable) {
            return (VRoundedCornerDrawable) drawable;
        }
        return null;
    }

    /**
     * 判断是否是版本小于rom15.0
     *
     * @param romVersion rom版本
     * @return true:rom版本小于15
     */
    private boolean isRomVersionLessThan15_0(float romVersion) {
        boolean abroad = VReflectionUtils.isOverSeas();
        // && binds tighter than ||, so this reads (overseas and version at most 6) or (not
        // overseas and version below 15): overseas 6.0 gives true, domestic 15.0 gives false.
        boolean isLessVersion = abroad && (romVersion <= 6) || (!abroad && (romVersion < 15));
        return isLessVersion;
    }
}
