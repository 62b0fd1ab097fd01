/*
 * A radio button that either paints its own vector indicator in theme, system or dynamic colors,
 * or shows a drawable looked up by name from a system resource package. At construction, initView
 * reads styled attributes and lets showSysCheckBoxDrawable pick the path. On the custom path it
 * resolves default background and frame colors, loads the on/off vectors, paints them in
 * updateColor and installs them as an AnimatedStateListDrawable. Color callbacks from
 * VThemeIconUtils change the current colors and rerun updateColor, while loadAnimRes adds the
 * check/uncheck animations lazily. onMeasure and onDraw replace TextView layout when no positive
 * fixed size is set, sizing to the indicator and centering it against the first text line.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Read once at class load; every verbose log call in this class checks it.
     */
    private static final boolean RADIO_DEBUG = VLogUtils.sIsDebugOn;
    private Context mContext;
    /**
     * Starts as the constructor argument but can be overridden by the radio_compat_type attribute.
     * Compared with the COMPAT_* values in showSysCheckBoxDrawable and passed to
     * initRadioDrawableRes.
     */
    private int mCompatToRom;
    private boolean mHasCustomBtnDrawable;
    private boolean mHasCustomBackground;
    /**
     * Default colors are what setViewDefaultColor restores. Current colors are what the update
     * methods paint into the vector paths.
     */
    private int mDefaultRadioBackgroundColor;
    private int mCurrentRadioBackgroundColor;
    private int mDefaultRadioFrameColor;
    private int mCurrentRadioFrameColor;
    /**
     * Nonzero only when the style supplied a color different from the library default, so
     * resetDefaultColor can re-read that resource after a configuration change.
     */
    private int mDefaultRadioBackgroundColorResId;
    private int mDefaultRadioFrameColorResId;
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Set by onMeasure when its custom branch ran; onDraw then scales the indicator the same way
     * measuring did, so drawing matches the measured size.
     */
    private boolean mHasCustomMeasured = false;
    /**
     * Cached text layout for multi-line drawing; setText drops it and getOrCreateStaticLayout
     * rebuilds it when the width changes.
     */
    private StaticLayout mTextStaticLayout;
    /**
     * The last installed button drawable; onMeasure takes intrinsic sizes from it and getDrawable
     * returns it.
     */
    private Drawable mCurrentDrawable;
    /**
     * The normal on/off drawables come from vector resources and the disabled ones are alpha
     * copies of them. The animation pair stays null until readAnimDrawableRes runs.
     */
    Drawable mOnNormalDrawable = null;
    Drawable mOffNormalDrawable = null;
    Drawable mOnDisableDrawable = null;
    Drawable mOffDisableDrawable = null;
    Drawable mOnAnimDrawable = null;
    Drawable mOffAnimDrawable = null;
    private int mCurrentStyleId = 0;
    private boolean mShowSysRadioBtn = false;
    private DrawableRes mDrawableRes;
    /**
     * Measured width from the last custom measure, compared in getOrCreateStaticLayout to decide
     * whether the cached layout is stale.
     */
    private int mPreviewWidth;
    private boolean mDisableAccessibility = false;
    /**
     * Makes hasWindowFocus report true, so setChecked loads animations even when the window lacks
     * focus.
     */
    private boolean mAllowLoadAnimWithoutFocus = false;
    private boolean isAccessibilityHighTextEnable = false;
    /**
     * When true, onConfigurationChanged re-resolves default colors and text color before
     * reapplying system colors.
     */
    private boolean mShouldRefreshDefaultResOnConfigChanged = true;
    /**
     * Limit level passed to VFontSizeLimitUtils in getAutoSize.
     */
    private int mFontLimit = 7;
    private boolean mIsFontLimit;
    /**
     * Becomes false when the style sets paddingStart, so neither initView nor setText replaces
     * that start padding.
     */
    private boolean isNeedSetDefPadding = true;
    public static int COMPAT_UNKNOWN = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    public VRadioButton(Context context, int compatToRom) {
        // The AttributeSet is null, so the TypedArray holds only values from the default style and
        // theme; initView recycles it on both paths.
        super(context, null, 0, R.style.VRadioButton_Default);
        mCompatToRom = compatToRom;
        mContext = context;
        initView(mContext, mContext.obtainStyledAttributes(null, R.styleable.VRadioButton_Style, 0, R.style.VRadioButton_Default));
    }

    /**
     * The compat type is read first because showSysCheckBoxDrawable depends on it, and
     * mDrawableRes must exist before readDrawableRes uses it.
     */
    private void initView(Context context, TypedArray ta) {
        mCurrentStyleId = R.style.VRadioButton_Default;
        isAccessibilityHighTextEnable = VSelectionUtils.isAccessibilityHighTextEnable(mContext);
        if (ta.hasValue(R.styleable.VRadioButton_Style_radio_compat_type)) {
            mCompatToRom = ta.getInt(R.styleable.VRadioButton_Style_radio_compat_type, COMPAT_UNKNOWN);
        }
        mShowSysRadioBtn = showSysCheckBoxDrawable();
        if (!mShowSysRadioBtn) {
            VLogUtils.d("vcheckbox_6.0.2.4", "show VRadioButton_vcheckbox_6.0.2.4");
            initDrawableRes();
            if (ta.hasValue(R.styleable.VRadioButton_Style_radio_follow_sys_color)) {
                mFollowSystemColor = ta.getBoolean(R.styleable.VRadioButton_Style_radio_follow_sys_color, mFollowSystemColor);
            }
            // When the styled background equals the library default, the theme color replaces it
            // and no resource id is kept, so resetDefaultColor re-reads the theme later. Any other
            // styled value keeps its resource id.
            int defaultColor = VResUtils.getColor(mContext, VSelectionUtils.getRadioBgColorResId(mContext));
            if (ta.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = ta.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, defaultColor);
            }
            if (mDefaultRadioBackgroundColor == defaultColor) {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getThemeColor(mContext, "torviria.radiobutton.background_color",
                        VThemeIconUtils.getThemeMainColor(mContext));
            } else {
                mDefaultRadioBackgroundColorResId = ta.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Background, 0);
            }
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;

            defaultColor = VResUtils.getColor(mContext, VSelectionUtils.getRadioFrameColorResId(mContext));
            if (ta.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = ta.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, defaultColor);
            }
            // Same rule as the background, except that when the theme yields nothing new and
            // high-contrast text is on, the accessibility frame color is used.
            if (mDefaultRadioFrameColor == defaultColor) {
                mDefaultRadioFrameColor = VThemeIconUtils.getThemeColor(mContext, "torviria.radiobutton.frame_color", defaultColor);
                if(mDefaultRadioFrameColor == defaultColor && isAccessibilityHighTextEnable){
                    mDefaultRadioFrameColor = VSelectionUtils.getAccessibilityHighFrameColor(mContext);
                }
            } else {
                mDefaultRadioFrameColorResId = ta.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Frame, 0);
            }
            isNeedSetDefPadding = !ta.hasValue(R.styleable.VRadioButton_Style_android_paddingStart);
            if (isNeedSetDefPadding) {
                setDrawableAndTextPadding();
            }
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            // All attributes are read before this point; the TypedArray must not be touched after
            // recycling.
            ta.recycle();

            // Entry 0 of the resource sets; readDrawableRes uses indices 0 and 1 of it,
            // readAnimDrawableRes indices 2 and 3.
            readDrawableRes(mDrawableRes.getDrawableResArray()[0]);
            // Must follow readDrawableRes: it paints the loaded vectors and builds the selector
            // from them.
            updateColor();
            // Registers this view as the color callback; the utility may call setViewDefaultColor
            // or a setSystemColor method right away, which reruns updateColor.
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
            logInfo("initOrFillRadioBtnDrawable");
        } else {
            VLogUtils.d("vcheckbox_6.0.2.4", "show SysRadioButton_vcheckbox_6.0.2.4");
            ta.recycle();
            // If the named resource is missing, the button drawable is left as is but
            // mCurrentDrawable becomes null, so onMeasure skips its indicator sizing.
            Drawable sysCheckBoxDrawable = getSysRadioDrawable();
            if (null != sysCheckBoxDrawable) {
                setButtonDrawable(sysCheckBoxDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = sysCheckBoxDrawable;
        }
        // Passes 0 to VReflectionUtils.setNightMode for this view; onDraw does the same for each
        // canvas.
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.4");
    }

    /**
     * 获取自动大小
     * @param size 原始大小
     * @return 处理后的大小
     */
    private int getAutoSize(int size) {
        // Returns the size unchanged when mIsFontLimit is set or the symbol font version is 1 or
        // less. Otherwise it scales the size through VFontSizeLimitUtils with mFontLimit.
        if (mIsFontLimit || VViewUtils.getSymbolFontVersion() <= 1) {
            return size;
        }
        return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), size, mFontLimit);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE means no bound. Only a positive EXACTLY or AT_MOST size caps the result, e.g.
        // AT_MOST 300 gives 300, while UNSPECIFIED leaves Math.min below without effect.
        int mWidth = Integer.MAX_VALUE;
        int mHeight = Integer.MAX_VALUE;
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (MeasureSpec.getSize(widthMeasureSpec) > 0 && specModeWidth != MeasureSpec.UNSPECIFIED) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getSize(heightMeasureSpec) > 0 && specModeHeight != MeasureSpec.UNSPECIFIED) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Runs first so getMeasuredWidth already holds TextView's width for text, padding and
        // button.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Custom sizing applies only when neither dimension is a positive fixed size
        // (WRAP_CONTENT, MATCH_PARENT or 0).
        if (null != layoutParams && layoutParams.width <= 0 && layoutParams.height <= 0 && !mHasCustomBtnDrawable) {
            if(null != mCurrentDrawable){
                // The unscaled height, kept so the empty-text case can fall back to it.
                int radioBtnSize = mCurrentDrawable.getIntrinsicHeight();
                int mDrawableWidth;
                int mDrawableHeight;
                int mMeasuredWidth;
                boolean isHandle =  VRomVersionUtils.isDomesticStyle16(mContext);
                if (isHandle) {
                    mDrawableWidth = getAutoSize(mCurrentDrawable.getIntrinsicWidth());
                    mDrawableHeight = getAutoSize(mCurrentDrawable.getIntrinsicHeight());
                } else {
                    mDrawableWidth = mCurrentDrawable.getIntrinsicWidth();
                    mDrawableHeight = mCurrentDrawable.getIntrinsicHeight();
                }
                // Without text or background, the view is exactly the indicator. If scaling gives
                // 28 from 24, it measures at the scaled size; if scaling gave 20, 24 > 20 and a
                // 24x24 square is used.
                if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                    if (radioBtnSize <= mDrawableHeight) {
                        setMeasuredDimension(mDrawableWidth, mDrawableHeight);
                    } else {
                        setMeasuredDimension(radioBtnSize, radioBtnSize);
                    }
                } else if (!TextUtils.isEmpty(getText()) && isHandle) {
                    // Adds only the extra width that scaling gave the indicator to TextView's
                    // width. Example: measured 200, indicator 24 scaled to 30, result 206 unless
                    // the spec bound is smaller.
                    mMeasuredWidth = Math.abs(mDrawableWidth - mCurrentDrawable.getIntrinsicWidth());
                    int mMinWidth = Math.min(getMeasuredWidth() + mMeasuredWidth, mWidth);
                    int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                    if (gravity == Gravity.CENTER_VERTICAL) {
                        // Only center-vertical gravity builds the layout here; for other gravities
                        // any earlier cached layout is used for height.
                        mTextStaticLayout = getOrCreateStaticLayout(mMinWidth, mDrawableWidth);
                    }
                    int mMinHeight = (mTextStaticLayout == null) ?  Math.min(mDrawableHeight + getPaddingTop() + getPaddingBottom(), mHeight) :
                            Math.min(Math.max(mDrawableHeight, mTextStaticLayout.getHeight()) + getPaddingTop() + getPaddingBottom(), mHeight);
                    setMeasuredDimension(mMinWidth, mMinHeight);
                }
            }
            // Set even when mCurrentDrawable is null. mPreviewWidth is stored after the layout was
            // built, so the next measure compares against this width.
            mHasCustomMeasured = true;
            mPreviewWidth = getMeasuredWidth();
        } else {
            // Default TextView measuring was kept, so onDraw uses unscaled indicator sizes.
            mHasCustomMeasured = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Drawable buttonDrawable = getButtonDrawable();
        // Returning here also skips text drawing, since super.onDraw is never reached.
        if (null == buttonDrawable) {
            return;
        }
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int drawableHeight;
        int drawableWidth;
        if (mHasCustomMeasured && VRomVersionUtils.isDomesticStyle16(mContext)) {
            drawableHeight = getAutoSize(buttonDrawable.getIntrinsicHeight());
            drawableWidth = getAutoSize(buttonDrawable.getIntrinsicWidth());
        } else {
            drawableHeight = buttonDrawable.getIntrinsicHeight();
            drawableWidth = buttonDrawable.getIntrinsicWidth();
        }
        float mTop = 0;
        // TOP and unlisted gravities keep the indicator at y 0; BOTTOM puts its bottom at the view
        // bottom.
        switch (gravity) {
            case Gravity.TOP:
            default:
                break;
            case Gravity.BOTTOM:
                mTop = getHeight() - drawableHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                if (!TextUtils.isEmpty(getText())) {
                    TextPaint paint = getPaint();
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    // Distance from the top of a text line to the middle of its glyph box.
                    // Example: top -30, ascent -28, descent 8 gives (8-28)/2+30 = 20.
                    float mCenter = (fontMetrics.descent + fontMetrics.ascent) / 2 - fontMetrics.top;
                    if (null == mTextStaticLayout) {
                        // Built from the measured width when onMeasure did not build one, e.g.
                        // when gravity was not checked there.
                        mTextStaticLayout = getOrCreateStaticLayout(getMeasuredWidth(), drawableWidth);
                    }
                    float mButtonDrawableTop;
                    float mTextTop;
                    // Single line: the indicator is centered in the view and the text is shifted
                    // so its line center meets the indicator center. Example: height 48, indicator
                    // 24 gives top 12 and center 24; with mCenter 20 the text top is 4.
                    if (mTextStaticLayout != null && mTextStaticLayout.getLineCount() <= 1) {
                        mButtonDrawableTop = (getHeight() - drawableHeight) / 2f;
                        mTextTop = (mButtonDrawableTop + drawableHeight / 2f - mCenter);
                    } else {
                        // Multi-line: the indicator lines up with the first line. Example:
                        // paddingTop 8, indicator 24 gives 20; mCenter 16 is smaller, so the
                        // indicator sits at 8 and the text moves down to 4.
                        float mMinY = getPaddingTop();
                        if (mCenter < mMinY + drawableHeight / 2f) {
                            mTextTop = mMinY + drawableHeight / 2f - mCenter;
                            mButtonDrawableTop = mMinY;
                        } else {
                            mButtonDrawableTop = mCenter - drawableHeight / 2f;
                            mTextTop = 0;
                        }
                    }
                    int mButtonTop = Math.round(mButtonDrawableTop);
                    int mTop2 = Math.round(mTextTop);
                    String language = mContext.getResources().getConfiguration().locale.getLanguage();
                    // Overseas builds in Chinese locale lift the text by textSize/14, e.g. 3 px
                    // for a 42 px text size.
                    if (VDeviceUtils.isAarOverSeas() && TextUtils.equals(language, "zh")) {
                        mTop2 = Math.round(mTextTop - getTextSize() / 14f);
                    }
                    drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, mButtonTop);
                    if (mTextStaticLayout != null) {
                        int mMaxHeight = mTop2 + mTextStaticLayout.getHeight();
                        // Keeps the text bottom inside the measured height. Example: measured 76,
                        // layout 60, text top 20 would end at 80, so the top becomes 16.
                        mMaxHeight = mMaxHeight <= getMeasuredHeight() ? mTop2 : getMeasuredHeight() - mTextStaticLayout.getHeight();
                        // The layout shares TextView's paint, so the current text color and size
                        // are set before drawing.
                        paint.setColor(getCurrentTextColor());
                        paint.setTextSize(getTextSize());
                        int mTextStart = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? getPaddingEnd() : getPaddingStart() + drawableWidth;
                        canvas.save();
                        canvas.translate(mTextStart, mMaxHeight);
                        mTextStaticLayout.draw(canvas);
                        canvas.restore();
                    }
                    // Skips super.onDraw, so in this path text is drawn only through the static
                    // layout and not by TextView.
                    return;
                } else {
                    mTop = (getHeight() - drawableHeight) / 2f;
                }
                break;
        }
        // With text, TextView draws both button and text at its own positions; without text, only
        // the indicator is drawn at mTop.
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
        } else {
            drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, Math.round(mTop));
        }
    }

    private StaticLayout getOrCreateStaticLayout(int mMinWidth, int drawableWidth) {
        // Rebuilt when nothing is cached or the width differs from the last custom-measured width.
        // Text width is the total minus horizontal padding and indicator, floored at 0, e.g.
        // 300-16-8-24 = 252. Spacing, padding, break, hyphenation, justification and max-lines
        // settings are copied from TextView so wrapping matches.
        if (null == mTextStaticLayout || mPreviewWidth != mMinWidth) {
            TextPaint textPaint = getPaint();
            mTextStaticLayout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), textPaint,
                            Math.max(mMinWidth - getPaddingStart() - getPaddingEnd() - drawableWidth, 0))
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding())
                    .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                    .setBreakStrategy(getBreakStrategy())
                    .setHyphenationFrequency(getHyphenationFrequency())
                    .setJustificationMode(getJustificationMode())
                    .setMaxLines(getMaxLines()).build();
        }
        return mTextStaticLayout;
    }

    /**
     * drawableWidth is reused as the right edge for setBounds, and the top is clamped at 0 with
     * the bottom at top plus height.
     */
    private void drawButtonDrawable(Canvas canvas, Drawable buttonDrawable, int drawableHeight, int drawableWidth, int mButtonTop) {
        int drawableEnd;
        int drawableTop;
        int drawableStart = 0;
        drawableTop = Math.max(mButtonTop, 0);
        drawableEnd = drawableTop + drawableHeight;
        // Compares the whole gravity, so only plain CENTER takes the centering branch.
        if (getGravity() != Gravity.CENTER) {
            int layoutDirection = getLayoutDirection();
            // Without text or background, the indicator is centered horizontally by half the width
            // difference when its intrinsic height exceeds the target. Example: intrinsic width
            // 24, target 20 gives bounds 2 to 22.
            if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                int intrinsicWidth = buttonDrawable.getIntrinsicWidth();
                if (buttonDrawable.getIntrinsicHeight() > drawableHeight) {
                    drawableStart = (intrinsicWidth - drawableWidth) / 2;
                    drawableWidth = drawableWidth + drawableStart;
                }
            } else {
                // With text, the indicator sits at the start edge; in RTL it spans from width
                // minus its width to the right edge.
                drawableStart = layoutDirection == View.LAYOUT_DIRECTION_RTL ?
                        getWidth() - drawableWidth : 0;
                drawableWidth = layoutDirection == View.LAYOUT_DIRECTION_RTL ?
                        getWidth() : drawableWidth;
            }
        } else {
            // Centers indicator plus text as a group by halving the leftover width. Example: width
            // 200, indicator 24, text 96 leaves 80, so the bounds are 40 to 64.
            float textWidth = getPaint().measureText(getText().toString());
            int mButtonStart = (int) (getWidth() - drawableWidth - textWidth);
            mButtonStart = Math.max(0, mButtonStart);
            drawableStart = mButtonStart / 2;
            drawableWidth = mButtonStart / 2 + drawableWidth;
        }
        buttonDrawable.setBounds(drawableStart, drawableTop, drawableWidth, drawableEnd);
        buttonDrawable.draw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logInfo("onVisibilityChanged");
        // Reapplies system colors each time the view becomes visible, but only on the custom path
        // and when following system color.
        if (!mShowSysRadioBtn && visibility == View.VISIBLE && mFollowSystemColor && !mHasCustomBtnDrawable) {
            VThemeIconUtils.setSystemColorOS4(mContext, true, VRadioButton.this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!mShowSysRadioBtn && mFollowSystemColor && !mHasCustomBtnDrawable) {
            if (mShouldRefreshDefaultResOnConfigChanged) {
                // resetDefaultColor already ends by applying system colors with
                // mFollowSystemColor, which is true here, so the next line applies them a second
                // time.
                resetDefaultColor(mContext, true, true, true);
            }
            VThemeIconUtils.setSystemColorOS4(mContext, true, VRadioButton.this);
        }
    }

    private void updateColor() {
        if (!mShowSysRadioBtn) {
            if (null != mDrawableRes) {
                // Uses entry 0 of each flag set. Static drawables are painted first, then
                // animations if loaded (null ones are skipped), then a new selector is built from
                // the painted drawables.
                if (isBoolArrayIndexNotOutOf(mDrawableRes.getOnColorArray(), 0) &&
                        isBoolArrayIndexNotOutOf(mDrawableRes.getOffColorArray(), 0)) {
                    updateDrawableColorRes(mDrawableRes.getOnColorArray()[0], mDrawableRes.getOffColorArray()[0]);
                }
                if (isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOnPathColorArray(), 0) &&
                        isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOnTargetColorArray(), 0) &&
                        isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOffPathColorArray(), 0) &&
                        isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOffTargetColorArray(), 0)) {
                    updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[0], mDrawableRes.getAnimOnTargetColorArray()[0],
                            mDrawableRes.getAnimOffPathColorArray()[0], mDrawableRes.getAnimOffTargetColorArray()[0]);
                }
            }
            setRadioBtnDrawable();
        }
    }

    /*
     * 设置是否跟随系统色。
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // Ignored on the system-drawable path; otherwise colors are reapplied at once through the
        // callbacks.
        if (!mShowSysRadioBtn) {
            mFollowSystemColor = followSystemColor;
            VThemeIconUtils.setSystemColorOS4(mContext, followSystemColor, VRadioButton.this);
        }
    }

    private void setRadioBtnDrawable() {
        AnimatedStateListDrawable radioBtnDrawable = null;
        ArrayList<Drawable> mDrawables = new ArrayList<>();
        ArrayList<Drawable> mAnimDrawables = new ArrayList<>();
        // Animations are used only as a pair; with one missing, the selector is built without
        // transitions.
        if (null != mOffAnimDrawable && null != mOnAnimDrawable) {
            mAnimDrawables.add(mOffAnimDrawable);
            mAnimDrawables.add(mOnAnimDrawable);
        }
        // The list order on, off, on-disabled, off-disabled is the index order
        // CreateAnimatedSelector expects. If any of the four is missing, nothing is installed.
        if (null != mOnNormalDrawable && null != mOffNormalDrawable && null != mOnDisableDrawable && null != mOffDisableDrawable) {
            mDrawables.add(mOnNormalDrawable);
            mDrawables.add(mOffNormalDrawable);
            mDrawables.add(mOnDisableDrawable);
            mDrawables.add(mOffDisableDrawable);
            if (mAnimDrawables.isEmpty()) {
                radioBtnDrawable = CreateAnimatedSelector(mDrawables, null);
            } else {
                radioBtnDrawable = CreateAnimatedSelector(mDrawables, mAnimDrawables);
            }
        }
        if (null != radioBtnDrawable) {
            setButtonDrawable(radioBtnDrawable);
            // The tint is cleared so it does not override the colors painted into the vector
            // paths.
            setButtonTintList(null);
            if (!mHasCustomBackground) {
                setBackground(null);
            }
            mCurrentDrawable = radioBtnDrawable;
        }
        mDrawables.clear();
        mAnimDrawables.clear();
    }

    /**
     * Ids 1 (enabled and checked) and 2 (enabled and unchecked) are the keyframes the transitions
     * join. Disabled states get no id, and the first matching entry wins, so focus-qualified
     * entries come before the plain disabled fallbacks. A non-empty list needs four entries;
     * animations need two, and both must be AnimatedVectorDrawable or the cast fails.
     */
    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> mDrawables, ArrayList<Drawable> mAnimDrawables) {
        AnimatedStateListDrawable radioBtnDrawable = new AnimatedStateListDrawable();
        if (null != mDrawables && !mDrawables.isEmpty()) {
            radioBtnDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, mDrawables.get(0), 1);
            radioBtnDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, mDrawables.get(1), 2);
            radioBtnDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, mDrawables.get(2));
            radioBtnDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, mDrawables.get(3));
            radioBtnDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, mDrawables.get(2));
            radioBtnDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, mDrawables.get(3));
            radioBtnDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, mDrawables.get(3));
            radioBtnDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, mDrawables.get(2));
        }
        if (null != mAnimDrawables && !mAnimDrawables.isEmpty()) {
            // 1 to 2 (unchecking) plays animation 0, the off animation; 2 to 1 plays animation 1,
            // the on animation.
            radioBtnDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mAnimDrawables.get(0), false);
            radioBtnDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mAnimDrawables.get(1), false);
        }
        return radioBtnDrawable;
    }

    /**
     * Has side effects: sets follow-system-color, which recolors, and loads animations if not yet
     * loaded. It then returns whichever drawable is installed, on either path.
     */
    public Drawable getDrawable(boolean followSystemColor) {
        if (!mShowSysRadioBtn) {
            setFollowSystemColor(followSystemColor);
            if (null == mOnAnimDrawable) {
                loadAnimRes();
            }
        }
        return mCurrentDrawable;
    }

    @Override
    public void setViewDefaultColor() {
        logInfo("setViewDefaultColor");
        // Repaints only when a current color differs from the default, avoiding needless selector
        // rebuilds.
        if (mCurrentRadioBackgroundColor != mDefaultRadioBackgroundColor || mCurrentRadioFrameColor != mDefaultRadioFrameColor) {
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            updateColor();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float originVersion) {
        // Background takes the system primary color and the frame returns to the default.
        int color = VThemeIconUtils.getSystemPrimaryColor();
        logInfo("setSystemColorRom13AndLess");
        if (mCurrentRadioBackgroundColor != color || mCurrentRadioFrameColor != mDefaultRadioFrameColor) {
            mCurrentRadioBackgroundColor = color;
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            updateColor();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        // Day mode takes index 2 of the supplied array and night mode index 1; the frame color is
        // not touched by either.
        int mNewBackground = color[2];
        logInfo("setSystemColorByDayModeRom14");
        if (mCurrentRadioBackgroundColor != mNewBackground) {
            mCurrentRadioBackgroundColor = mNewBackground;
            updateColor();
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        int mNewBackground = color[1];
        if (mCurrentRadioBackgroundColor != mNewBackground) {
            mCurrentRadioBackgroundColor = mNewBackground;
            updateColor();
        }
    }

    @Override
    public void setMyDynamicColor() {
        // Background is the primary palette at MY_INDEX_40 and the frame the neutral-variant
        // palette at MY_INDEX_70, with alpha replaced by 0.4; night mode uses MY_INDEX_80 and
        // MY_INDEX_60.
        int color = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int colorFrame = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        colorFrame = VViewUtils.colorReplaceAlpha(colorFrame, 0.4f);
        if (mCurrentRadioBackgroundColor != color || mCurrentRadioFrameColor != colorFrame) {
            mCurrentRadioBackgroundColor = color;
            mCurrentRadioFrameColor = colorFrame;
            updateColor();
        }
        logInfo("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int color = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int colorFrame = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_60);
        colorFrame = VViewUtils.colorReplaceAlpha(colorFrame, 0.4f);
        if (mCurrentRadioBackgroundColor != color || mCurrentRadioFrameColor != colorFrame) {
            mCurrentRadioBackgroundColor = color;
            mCurrentRadioFrameColor = colorFrame;
            updateColor();
        }
        logInfo("setMyDynamicColorNightMode");
    }

    private Drawable getSysRadioDrawable() {
        // getIdentifier returns 0 when a name is absent, so the second name is tried only after
        // the first fails; null is returned when neither exists.
        int id = mContext.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        if(id == 0){
            id = mContext.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }
        if (id > 0) {
            return mContext.getDrawable(id);
        }
        return null;
    }

    /**
     * Checks in order: an overseas build always gets the custom drawable, and an applied global
     * theme always gets the system one. COMPAT_LATEST gets the custom one, while COMPAT_TO_ROM11
     * gets the system one below ROM 13. Any other value, including COMPAT_UNKNOWN, gets the system
     * one when the merged ROM version is below 13.
     */
    private boolean showSysCheckBoxDrawable() {
        if (VDeviceUtils.isAarOverSeas()) {
            return false;
        }
        if (VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
            VLogUtils.d("vcheckbox_6.0.2.4", "user has set GlobalTheme flag");
            return true;
        }
        if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
            if (mCompatToRom == COMPAT_LATEST) {
                VLogUtils.d("vcheckbox_6.0.2.4", "user set COMPAT_LATEST");
                return false;
            } else if (VRomVersionUtils.getCurrentRomVersion() < 13f) {
                VLogUtils.d("vcheckbox_6.0.2.4", "user set COMPAT_TO_ROM11");
                return true;
            }
        } else {
            if (VRomVersionUtils.getMergedRomVersion(mContext) < 13f) {
                VLogUtils.d("vcheckbox_6.0.2.4", "user set torviria.version.limit");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if(!mDisableAccessibility){
            // A checked radio button is not unchecked by a click, so a checked, enabled node
            // offers no click, select or checkable state.
            if (info.isEnabled() && info.isChecked()) {
                info.setClickable(false);
                info.setCheckable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        }
    }
    /**
     * Each flag re-resolves one default: stored resource ids are read through the current context,
     * otherwise the theme value is used. Current colors change only through the callbacks that the
     * final setSystemColorOS4 call may invoke.
     */
    public void resetDefaultColor(Context ctx, boolean isResetBackground, boolean isResetFrame, boolean isResetTextColor) {
        if (RADIO_DEBUG) {
            VLogUtils.i("vcheckbox_6.0.2.4", "resetDefaultColor" + " uiMode:" + ctx.getResources().getConfiguration().uiMode + " night: "
                    + ctx.getResources().getConfiguration().isNightModeActive());
        }
        if (isResetBackground) {
            if (0 != mDefaultRadioBackgroundColorResId) {
                mDefaultRadioBackgroundColor = VResUtils.getColor(mContext, mDefaultRadioBackgroundColorResId);
            } else {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getThemeColor(mContext, "torviria.radiobutton.background_color",
                        VThemeIconUtils.getThemeMainColor(mContext));
            }
        }
        if (isResetFrame) {
            if (0 != mDefaultRadioFrameColorResId) {
                mDefaultRadioFrameColor = VResUtils.getColor(mContext, mDefaultRadioFrameColorResId);
            } else {
                mDefaultRadioFrameColor = VThemeIconUtils.getThemeColor(mContext, "torviria.radiobutton.frame_color", VResUtils.getColor(mContext, VSelectionUtils.getRadioFrameColorResId(mContext)));
            }
        }
        if (isResetTextColor) {
            setTextColor(VResUtils.getColor(mContext, VSelectionUtils.getSelectionTextColorResId(mContext)));
        }
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    /**
     * Maps vector path names to colors: flag 0 is background, flag 1 is frame, and flag 2, read
     * only for the res50 set, is the background stroke. The array needs two entries, or three for
     * that set.
     */
    private void updateCheckDrawableColor(Drawable drawable, boolean[] colorArray) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        if (colorArray[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", mCurrentRadioBackgroundColor);
        }
        if (colorArray[1]) {
            hashMap.put("RADIO_BOX_FRAME", mCurrentRadioFrameColor);
        }
        if (VSelectionUtils.isRadioDrawableRes50(mContext, mDrawableRes)) {
            if (colorArray[2]) {
                hashMap.put("RADIO_BOX_BACKGROUND_STROKE", mCurrentRadioBackgroundColor);
            }
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, hashMap);
        hashMap.clear();
    }

    private void updateCheckAnimatorColorByPathName(Drawable drawable, boolean[] colorArray) {
        // Null flags leave the drawable unchanged.
        if (null == colorArray) {
            return;
        }
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        if (colorArray[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", mCurrentRadioBackgroundColor);
        }
        if (colorArray[1]) {
            hashMap.put("RADIO_BOX_FRAME", mCurrentRadioFrameColor);
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, hashMap);
        hashMap.clear();
    }

    private void updateCheckAnimatorColorTargetName(Drawable drawable, boolean[] colorArray) {
        // Each target gets a pair of colors: background targets pair the current background with
        // the frame, frame targets the reverse. Flags 3 and 4 are read only for the res50 set, so
        // that set needs five entries.
        HashMap<String, Pair<Integer, Integer>> hashMap = new HashMap<String, Pair<Integer, Integer>>();
        if (colorArray[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", new Pair<Integer, Integer>(mCurrentRadioBackgroundColor, mCurrentRadioFrameColor));
        }
        if (VSelectionUtils.isRadioDrawableRes50(mContext, mDrawableRes)) {
            if (colorArray[2]) {
                hashMap.put("RADIO_BOX_BACKGROUND_STROKE", new Pair<Integer, Integer>(mCurrentRadioBackgroundColor, mCurrentRadioFrameColor));
            }
        }
        if (colorArray[1]) {
            hashMap.put("RADIO_BOX_FRAME", new Pair<Integer, Integer>(mCurrentRadioFrameColor, mCurrentRadioBackgroundColor));
        }
        if (VSelectionUtils.isRadioDrawableRes50(mContext, mDrawableRes)) {
            if (colorArray[3]) {
                hashMap.put("RADIO_BOX_FRAME_STROKE", new Pair<Integer, Integer>(mCurrentRadioFrameColor, mCurrentRadioBackgroundColor));
            }
        }
        if (VSelectionUtils.isRadioDrawableRes50(mContext, mDrawableRes)) {
            if (colorArray[4]) {
                hashMap.put("RADIO_BOX_FRAME_1", new Pair<Integer, Integer>(mCurrentRadioFrameColor, mCurrentRadioBackgroundColor));
            }
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, hashMap);
        hashMap.clear();
    }

    private void readAnimDrawableRes(int[] resArray) {
        // Indices 2 and 3 of the resource set are the on and off animations, resolved with the
        // current style id.
        mOnAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, resArray[2]);
        mOffAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, resArray[3]);
    }

    private void updateAnimDrawableColorRes(boolean[] onAnimColor, boolean[] onAnimTargetName, boolean[] offAnimColor, boolean[] offAnimTargetName) {
        // Each step is skipped when its flags or drawable is null, so a call before animations are
        // loaded paints only the static drawables.
        if (null != onAnimColor) {
            if (null != mOnAnimDrawable) {
                updateCheckAnimatorColorByPathName(mOnAnimDrawable, onAnimColor);
            }
        }
        if (null != onAnimTargetName) {
            if (null != mOnAnimDrawable) {
                updateCheckAnimatorColorTargetName(mOnAnimDrawable, onAnimTargetName);
            }
        }
        if (null != offAnimColor) {
            if (null != mOffAnimDrawable) {
                updateCheckAnimatorColorByPathName(mOffAnimDrawable, offAnimColor);
            }
        }
        if (null != offAnimTargetName) {
            if (null != mOffAnimDrawable) {
                updateCheckAnimatorColorTargetName(mOffAnimDrawable, offAnimTargetName);
            }
        }
    }

    private void readDrawableRes(int[] resArray) {
        // Indices 0 and 1 are the checked and unchecked vectors, resolved with the current style
        // id.
        mOnNormalDrawable = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, resArray[0]);
        mOffNormalDrawable = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, resArray[1]);
        // disabled variants are copies at alpha 77 (about 30%)
        mOnDisableDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(mOnNormalDrawable, 77);
        mOffDisableDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(mOffNormalDrawable, 77);
    }

    private void updateDrawableColorRes(boolean[] onColors, boolean[] offColors) {
        if (null != onColors) {
            if (null != mOnNormalDrawable) {
                updateCheckDrawableColor(mOnNormalDrawable, onColors);
                // The disabled variants are painted with the same flags as their normal
                // counterparts, so they keep matching colors at lower alpha.
                updateCheckDrawableColor(mOnDisableDrawable, onColors);
            }
        }
        if (null != offColors) {
            if (null != mOffNormalDrawable) {
                updateCheckDrawableColor(mOffNormalDrawable, offColors);
                updateCheckDrawableColor(mOffDisableDrawable, offColors);
            }
        }
    }

    private void loadAnimRes() {
        if (!mShowSysRadioBtn) {
            // Only acts on the selector installed by setRadioBtnDrawable and only once: after
            // loading, mOnAnimDrawable is set, and later updateColor rebuilds include the pair.
            if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                AnimatedStateListDrawable radioBtnDrawable = (AnimatedStateListDrawable) getButtonDrawable();
                if (null == mOnAnimDrawable) {
                    if (null != mDrawableRes) {
                        if (isIntArrayIndexNotOutOf(mDrawableRes.getDrawableResArray(), 0)) {
                            readAnimDrawableRes(mDrawableRes.getDrawableResArray()[0]);
                        }
                        if (isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOnPathColorArray(), 0) &&
                                isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOnTargetColorArray(), 0) &&
                                isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOffPathColorArray(), 0) &&
                                isBoolArrayIndexNotOutOf(mDrawableRes.getAnimOffTargetColorArray(), 0)) {
                            updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[0], mDrawableRes.getAnimOnTargetColorArray()[0],
                                    mDrawableRes.getAnimOffPathColorArray()[0], mDrawableRes.getAnimOffTargetColorArray()[0]);
                        }
                    }
                    // Adds to the already installed selector the same directions that
                    // CreateAnimatedSelector uses: 2 to 1 plays the on animation and 1 to 2 the
                    // off animation.
                    radioBtnDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mOnAnimDrawable, false);
                    radioBtnDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mOffAnimDrawable, false);
                }
            }
            if (RADIO_DEBUG) {
                VLogUtils.i("vcheckbox_6.0.2.4", "loadAnimRes radio end");
            }
        }
    }

    private boolean isBoolArrayIndexNotOutOf(boolean[][] array, int index) {
        // Checks only the outer index; the inner flag arrays are checked by the update methods.
        return null != array && array.length > index;
    }

    private boolean isIntArrayIndexNotOutOf(int[][] array, int index) {
        return null != array && array.length > index;
    }

    @Override
    public void setChecked(boolean checked) {
        // The superclass constructor can call setChecked before this class's fields are set;
        // mContext null or mCurrentStyleId 0 marks that case. Animations are loaded before
        // super.setChecked so the state change that follows can play a transition.
        if (null != mContext && mCurrentStyleId != 0 && isEnabled()) {
            if (hasWindowFocus()) {
                loadAnimRes();
            }
        }
        if (RADIO_DEBUG) {
            VLogUtils.i("vcheckbox_6.0.2.4", "setChecked:" + checked + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus);
        }
        super.setChecked(checked);
    }

    @Override
    public boolean hasWindowFocus() {
        // Affects every caller of hasWindowFocus, not only setChecked.
        boolean isHasWindowFocus = super.hasWindowFocus();
        return isHasWindowFocus || mAllowLoadAnimWithoutFocus;
    }

    private void initDrawableRes() {
        // The resource sets and color flags depend on the compat mode, which must already be final
        // here.
        mDrawableRes = VSelectionUtils.initRadioDrawableRes(mContext, mCompatToRom);
    }

    private void logInfo(String tag) {
        if (RADIO_DEBUG) {
            VLogUtils.i("vcheckbox_6.0.2.4", tag + " mCurrentRadioBackgroundColor:" + Integer.toHexString(mCurrentRadioBackgroundColor)
                    + " mDefaultRadioBackgroundColor:" + Integer.toHexString(mDefaultRadioBackgroundColor)
                    + " mCurrentRadioFrameColor:" + Integer.toHexString(mCurrentRadioFrameColor)
                    + " mDefaultRadioFrameColor:" + Integer.toHexString(mDefaultRadioFrameColor)
                    + " mFollowSystemColor:" + mFollowSystemColor + " text:" + getText() + " hash:" + hashCode());
        }
    }

    /**
     * 对外提供的接口，用来设置文本
     *
     * @param text 文本
     * @param type 设置类型
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The cached layout holds the old text, so it is dropped. If this runs from the superclass
        // constructor, isNeedSetDefPadding still holds its default false and no padding is
        // applied.
        super.setText(text, type);
        mTextStaticLayout = null;
        if (isNeedSetDefPadding) {
            setDrawableAndTextPadding();
        }
    }

    private void setDrawableAndTextPadding() {
        // Replaces only the start padding and keeps the other three; with empty text nothing
        // changes.
        if (!TextUtils.isEmpty(getText())) {
            setPaddingRelative(VSelectionUtils.getPaddingStart(mContext), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }
}
