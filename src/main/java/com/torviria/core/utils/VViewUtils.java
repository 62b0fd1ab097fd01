/*
 * Static helpers that change Android views' layout, text, colors, accessibility, press animation
 * and rounded corners. Many of them return early on a null view, and many skip the setter when the
 * value already matches, so callers can reapply values on every bind. The press effect comes from
 * a shared touch listener that wraps the view's earlier listener. That listener, the animation
 * type and two reusable ValueAnimators are stored as view tags, and handleDown and handleUp hand
 * over values so the release starts where the press left off. Looping vector animations keep their
 * restart callback in a view tag; startAnimatedVectorDrawable sets it, stopAnimatedVectorDrawable
 * clears it and isAnimatedVectorDrawableRunning reads it.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.AutoSizeableTextView;

import com.torviria.core.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Declared abstract and holding only static members, so it is used through its static methods
 * rather than as an instance.
 */
public abstract class VViewUtils {

    /**
     * Interpolator given to the press and release animators when handleDown and handleUp first
     * create them for a view.
     */
    private static final Interpolator INTERPOLATOR_CLICK_ANIM =
            VPathInterpolatorCompat.create(0.25f, 0.45f, 0.30f, 1.0f);
    private static final Interpolator INTERPOLATOR_MARK_ANIM =
            VPathInterpolatorCompat.create(0.33f, 0.1f, 0.67f, 1f);
    /**
     * One listener consumes touch events and the other does not. Neither holds per-view state,
     * because each view's wrapped listener and animators live in its tags, so one instance serves
     * every view. setClickAnimByTouchListener also compares against these two to detect a view
     * that is already wired.
     */
    private static final ViewOnTouchAnimationListener mTouchListenerWithClickAnim = new ViewOnTouchAnimationListener(true);
    private static final ViewOnTouchAnimationListener mTouchListenerWithClickAnimNoConsume = new ViewOnTouchAnimationListener(false);

    /**
     * Reflection handles cached by getViewTouchListener after the first successful lookup. While a
     * handle is still null, the next call tries the lookup again.
     */
    private static Method getListenerInfo;
    private static Field mOnTouchListenerField;

    public static void setContentDescription(View v, CharSequence text) {
        if (v == null) return;
        v.setContentDescription(text);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    /**
     * 设置控件的可见性
     */
    public static void setVisibility(View v, int visibility) {
        // Returns early on a null view or an unchanged value.
        if (v == null || v.getVisibility() == visibility) {
            return;
        }
        v.setVisibility(visibility);
    }

    /**
     * 获取控件的可见性
     *
     * @return true 可见 false 不可见
     */
    public static boolean isVisibility(View v) {
        if (v == null) {
            return false;
        }
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置文案大小
     */
    public static void setTextSize(TextView v, int textSizeLevelResId) {
        // Reads the unit and the number from the dimension resource and passes both to
        // setTextSize, which converts the unit itself, so a size declared in sp keeps following
        // the font scale. Invalid resource ids are ignored.
        if (v == null || !VResUtils.isAvailableResId(textSizeLevelResId)) {
            return;
        }
        Context context = v.getContext();
        TypedValue mValue = VResUtils.getDimensionTypeValue(context, textSizeLevelResId);
        int unitType = VResUtils.getTypedValueComplexUnit(mValue);
        float value = VResUtils.getTypedValueNoMetricsValue(mValue);
        v.setTextSize(unitType, value);
    }

    /**
     * Same as setTextSizeR, but the caller does not learn whether the size changed.
     */
    public static void setTextSize(TextView v, int unit, float size) {
        setTextSizeR(v, unit, size);
    }

    /**
     * Converts the requested size to pixels with the view's display metrics and calls setTextSize
     * only when that differs from the current pixel size. Returns true only when it applied the
     * size. For example, 16 sp at a scaled density of 2 is 32 px, so a view already at 32 px gives
     * false. A null view and sizes below -1 also give false.
     */
    public static boolean setTextSizeR(TextView v, int unit, float size) {
        if (null != v) {
            if (size < -1) {
                return false;
            }
            float textSize = TypedValue.applyDimension(unit, size, v.getResources().getDisplayMetrics());
            if (v.getTextSize() == textSize)
                return false;
            v.setTextSize(unit, size);
            return true;
        }
        return false;
    }

    /**
     * Preset sizes are rounded because both setters take an int array: 12.4 becomes 12 and 12.5
     * becomes 13. When VCollectionUtils reports a size of zero or less, the view is left
     * unchanged.
     */
    public static void setAutoSizeTextTypeUniformWithPresetSizes(View v, float[] presetSizes, int unit) {
        if (VCollectionUtils.size(presetSizes) <= 0) {
            return;
        }
        int[] icurArray = new int[presetSizes.length];
        for (int i = 0; i < presetSizes.length; i++) {
            icurArray[i] = Math.round(presetSizes[i]);
        }
        // Views implementing the androidx AutoSizeableTextView interface are checked first and use
        // their own method. Any other TextView uses the platform method, and views that are not
        // text views are ignored.
        if (v instanceof AutoSizeableTextView) {
            ((AutoSizeableTextView) v).setAutoSizeTextTypeUniformWithPresetSizes(icurArray, unit);
        } else if (v instanceof TextView) {
            ((TextView) v).setAutoSizeTextTypeUniformWithPresetSizes(icurArray, unit);
        }
    }

    public static void setText(TextView tv, CharSequence text) {
        if (tv == null) return;
        tv.setText(text);
    }

    public static void setOnClickListener(View v, View.OnClickListener l) {
        if (v == null) {
            return;
        }
        v.setOnClickListener(l);
        // View.setOnClickListener marks the view clickable even for a null listener, so clearing
        // the listener also resets clickable to false. A non-null listener keeps the clickable
        // state the platform just set.
        if (l != null) {
            return;
        }
        v.setClickable(false);
    }

    public static Activity getActivityFromContext(Context context) {
        // Walks down the ContextWrapper chain through getBaseContext until it meets an Activity.
        // It returns null once it reaches a context that is not a wrapper, as happens when
        // starting from the application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    //设置目标控件paddingBottom
    public static void setPaddingBottom(View v, int padding) {
        if (v == null) {
            return;
        }
        // Keeps the current left, top and right padding and replaces only the bottom. setPadding
        // then skips the call if nothing differs.
        int paddingLeft = v.getPaddingLeft();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        setPadding(v, paddingLeft, paddingTop, paddingRight, padding);
    }

    //设置目标控件paddingTop
    public static void setPaddingTop(View v, int padding) {
        if (v == null) {
            return;
        }
        // Keeps the current left, right and bottom padding and replaces only the top.
        int paddingLeft = v.getPaddingLeft();
        int paddingRight = v.getPaddingRight();
        int paddingBottom = v.getPaddingBottom();
        setPadding(v, paddingLeft, padding, paddingRight, paddingBottom);
    }

    //设置目标控件padding
    public static void setPadding(View v, int left, int top, int right, int bottom) {
        // Compares all four sides so an unchanged padding never reaches View.setPadding.
        if (v == null || (left == v.getPaddingLeft() && top == v.getPaddingTop() && right == v.getPaddingRight() && bottom == v.getPaddingBottom())) {
            return;
        }
        v.setPadding(left, top, right, bottom);
    }


    /**
     * The parameters named left and right are applied as start and end, so in a right-to-left
     * layout "left" lands on the right edge. Returns true only when a value differed and
     * setPaddingRelative was called.
     */
    public static boolean setPaddingRelative(View v, int left, int top, int right, int bottom) {
        if (v == null) {
            return false;
        }
        if (left == v.getPaddingStart() && top == v.getPaddingTop() && right == v.getPaddingEnd() && bottom == v.getPaddingBottom()) {
            return false;
        }
        v.setPaddingRelative(left, top, right, bottom);
        return true;
    }

    //设置目标控件PaddingStartEnd
    public static void setPaddingRelativeStartEnd(View v, int start, int end) {
        // Keeps the current top and bottom padding and replaces only start and end.
        setPaddingRelative(v, start, v.getPaddingTop(), end, v.getPaddingBottom());
    }

    /**
     * 重新设置Gravity
     */
    public static void setGravity(View view, int gravity) {
        if (view == null) {
            return;
        }
        // A TextView is compared before setting. LinearLayout and RelativeLayout are set directly,
        // and any other view type is left unchanged.
        if (view instanceof TextView) {
            if (((TextView) view).getGravity() != gravity) {
                ((TextView) view).setGravity(gravity);
            }
            return;
        }
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        } else if (view instanceof RelativeLayout) {
            ((RelativeLayout) view).setGravity(gravity);
        }
    }

    /**
     * 重新设置margin
     */
    public static void setMarginTop(View view, int topMargin) {
        if (view == null) {
            return;
        }
        // Changes the margin inside the existing layout params and then calls requestLayout,
        // because editing the field alone does not make the parent lay out again. Views whose
        // params carry no margins are left unchanged.
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams info = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (info.topMargin != topMargin) {
                info.topMargin = topMargin;
                view.requestLayout();
            }
        }
    }

    /**
     * 获取view的marginStart和marginEnd
     */
    public static int[] getMarginStartEnd(View view) {
        // Index 0 is the start margin and index 1 the end margin, both read through
        // getMarginsRelative. A null view or params without margins give {0, 0}.
        int[] result = new int[2];
        Rect rect = getMarginsRelative(view);
        result[0] = rect.left;
        result[1] = rect.right;
        return result;
    }

    /**
     * 获取view的marginStart、topMargin、marginEnd和bottomMargin
     */
    public static Rect getMarginsRelative(View view) {
        // The start and end margins are stored in the Rect's left and right, so in a right-to-left
        // layout "left" holds the visual right margin. A null view or params without margins
        // return an all-zero Rect.
        Rect result = new Rect();
        if (view == null) {
            return result;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            result.left = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart();
            result.top = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
            result.right = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd();
            result.bottom = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }
        return result;
    }

    /**
     * 获取view 的 paddingStart 和 paddingEnd
     */
    public static int[] getPaddingStartEnd(View view) {
        // Returns {start, end}, or {0, 0} for a null view.
        int[] padding = new int[2];
        if (view == null) {
            return padding;
        }
        padding[0] = view.getPaddingStart();
        padding[1] = view.getPaddingEnd();
        return padding;
    }

    /**
     * 获取view 的 paddingTop 和 paddingBottom
     */
    public static int[] getPaddingTopBottom(View view) {
        // Returns {top, bottom}, or {0, 0} for a null view.
        int[] padding = new int[2];
        if (view == null) {
            return padding;
        }
        padding[0] = view.getPaddingTop();
        padding[1] = view.getPaddingBottom();
        return padding;
    }


    public static void setMarginTopBottom(View view, int topMargin, int bottomMargin) {
        if (view == null) {
            return;
        }
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams info = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Updates top and bottom together with a single layout request and keeps the current
            // left and right margins.
            if (info.topMargin != topMargin || info.bottomMargin != bottomMargin) {
                info.setMargins(info.leftMargin, topMargin, info.rightMargin, bottomMargin);
                view.requestLayout();
            }
        }
    }

    public static void setMarginStart(View view, int marginStart) {
        if (view == null) {
            return;
        }
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams info = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (info.getMarginStart() != marginStart) {
                info.setMarginStart(marginStart);
                // resolveLayoutDirection recomputes the absolute left and right margins from start
                // and end for the view's direction, so the new start margin is used in the coming
                // layout.
                info.resolveLayoutDirection(view.getLayoutDirection());
                view.requestLayout();
            }
        }
    }

    public static void setMarginStartEnd(View view, int margin) {
        setMarginStartEnd(view, margin, margin);
    }

    /**
     * 重新设置view的marginStart和marginEnd
     */
    public static void setMarginStartEnd(View view, int marginStart, int marginEnd) {
        if (view == null) {
            return;
        }
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams info = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Unlike setMarginStart, this writes the margins and requests layout even when they
            // are unchanged.
            info.setMarginStart(marginStart);
            info.setMarginEnd(marginEnd);
            info.resolveLayoutDirection(view.getLayoutDirection());
            view.requestLayout();
        }
    }

    public static void setHeight(View view, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        // Only the height is written. setLayoutParams stores the params and requests a new layout.
        // A view without params is ignored.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setMinimumHeight(View view, int minHeight) {
        if (view == null) {
            return;
        }
        if (view.getMinimumHeight() == minHeight) {
            return;
        }
        view.setMinimumHeight(minHeight);
    }

    public static void setMinimumWidth(View view, int minWidth) {
        if (view == null) {
            return;
        }
        if (view.getMinimumWidth() == minWidth) {
            return;
        }
        view.setMinimumWidth(minWidth);
    }

    public static void setMinimumWidthHeight(View view, int minWidth, int minHeight) {
        if (view == null) {
            return;
        }
        // Height and width are compared separately, so only the one that changed is set.
        if (view.getMinimumHeight() != minHeight) {
            view.setMinimumHeight(minHeight);
        }
        if (view.getMinimumWidth() != minWidth) {
            view.setMinimumWidth(minWidth);
        }
    }

    public static void setWidthHeight(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        // Writes both sizes with one setLayoutParams call when either differs. The values may be
        // pixels or LayoutParams constants such as MATCH_PARENT.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }


    public static void setClipChildrenClipToPadding(Object view, boolean isClipChildren) {
        // Accepts any object and acts only on a ViewGroup. The single flag drives both
        // clipChildren and clipToPadding, and each is set only when it differs.
        if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            if (v.getClipChildren() != isClipChildren) {
                v.setClipChildren(isClipChildren);
            }
            if (v.getClipToPadding() != isClipChildren) {
                v.setClipToPadding(isClipChildren);
            }
        }
    }

    //设置view的绘制透明度
    public static void setViewAlpha(View v, float alpha) {
        if (v == null || v.getAlpha() == alpha) {
            return;
        }
        // Clamps to the 0 to 1 range: 1.3 becomes 1 and -0.2 becomes 0.
        v.setAlpha(Math.max(0.0f, Math.min(1.0f, alpha)));
    }

    public static Drawable setDrawableAlpha(Drawable drawable, float alpha) {
        if (null == drawable) {
            return null;
        }
        int alphaValue = drawable.getAlpha();
        // Scales the 0 to 1 fraction to the drawable's 0 to 255 range and truncates, so 0.5 gives
        // 127. The drawable is returned untouched when its alpha already equals that number.
        alpha *= 255;
        if (alphaValue == (int) alpha) {
            return drawable;
        }
        // mutate gives this drawable its own state, so other drawables loaded from the same
        // resource keep their alpha. The returned drawable is the one carrying the new alpha.
        Drawable newDrawable = drawable.mutate();
        newDrawable.setAlpha((int) alpha);
        return newDrawable;
    }

    public static void setTextColor(TextView v, ColorStateList colorStateList) {
        // The comparison is by reference, so an equal but distinct ColorStateList is still
        // applied. A null list is ignored.
        if (v == null || colorStateList == null || v.getTextColors() == colorStateList) {
            return;
        }
        v.setTextColor(colorStateList);
    }

    public static void setTextColor(TextView v, @ColorInt int color) {
        if (v == null)
            return;
        v.setTextColor(color);
    }

    public static void setTextColorResId(TextView v, @ColorRes int colorResId) {
        // Invalid resource ids are ignored. Otherwise the color is resolved with the view's
        // context and set as a plain color.
        if (v == null || !VResUtils.isAvailableResId(colorResId)) {
            return;
        }
        Context context = v.getContext();
        int color = VResUtils.getColor(context, colorResId);
        setTextColor(v, color);
    }

    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        // mutate first, so the tint and mode do not spread to other drawables sharing the same
        // constant state.
        Drawable targetDrawable = drawable.mutate();
        targetDrawable.setTintList(colorStateList);
        targetDrawable.setTintMode(mode);
        return targetDrawable;
    }

    //drawable 重新绘制状态@param view 一般为imageview 和textview
    public static void refresDrawableState(View view, @Nullable Drawable who) {
        // Refreshes only when the drawable's state array differs element by element from the
        // view's drawable state. A null drawable or view does nothing.
        if (who != null && view != null && !Arrays.equals(who.getState(), view.getDrawableState())) {
            view.refreshDrawableState();
        }
    }


    public static ColorStateList generateStateListColorsByColorResId(Context context, @ColorRes int colorsResId) {
        // Returns null for an invalid resource id. Otherwise it resolves the color and builds the
        // list with the alpha variant, index 0.
        if (!VResUtils.isAvailableResId(colorsResId)) {
            return null;
        }
        int color = VResUtils.getColor(context, colorsResId);
        return generateStateListColorsByColor(color);
    }

    /**
     * 生成ColorStateList，paintColor纯色alpha为1，focused&disabledAlpha为0.3
     */
    public static ColorStateList generateStateListColorsByColor(@ColorInt int paintColor) {
        return generateStateListColorsByColor(paintColor, 0);
    }

    /**
     * 根据传入的纯色和特殊的颜色idx，返回涂色后的ColorStateList
     * 支持 index 0-透明度 1-白色 -1-暗色
     */
    public static ColorStateList generateStateListColorsByColor(@ColorInt int paintColor, int specialIndex) {
        // Picks the color used for disabled, pressed, selected and activated states. Index 0
        // scales alpha to 30 percent, 1 blends in 30 percent white, -1 scales the color channels
        // to 30 percent, and any other index keeps the color unchanged. Through the three-argument
        // generateStateListColors, the enabled-focused and default states keep paintColor. For
        // example, 0xFF3366CC with index 0 gets alpha 255 × 0.3 = 76.5, truncated to 76, giving
        // 0x4C3366CC.
        int specialColor = paintColor;
        if (specialIndex == 0) {
            specialColor = colorPlusAlpha(paintColor, 0.3f);
        } else if (specialIndex == 1) {
            specialColor = colorPlusWhite(paintColor, 0.3f);
        } else if (specialIndex == -1) {
            specialColor = colorPlusDark(paintColor, 0.3f);
        }
        return generateStateListColors(specialColor, specialColor, paintColor);
    }

    public static int colorPlusAlpha(@ColorInt int paintColor, float alpha) {
        // Multiplies only the alpha channel by the factor and truncates, keeping RGB. An alpha of
        // 128 with 0.5 gives 64.
        return Color.argb(
                (int) (alpha * Color.alpha(paintColor)),
                Color.red(paintColor),
                Color.green(paintColor),
                Color.blue(paintColor));
    }

    public static int colorPlusDark(@ColorInt int paintColor, float alpha) {
        // Keeps alpha and multiplies each color channel, darkening toward black. A red of 200 with
        // 0.3 gives 60.
        return Color.argb(
                Color.alpha(paintColor),
                (int) (alpha * Color.red(paintColor)),
                (int) (alpha * Color.green(paintColor)),
                (int) (alpha * Color.blue(paintColor)));
    }

    public static int colorPlusWhite(@ColorInt int paintColor, float alpha) {
        // Mixes each channel with white by the factor and rounds. A red of 100 with 0.3 gives 0.3
        // × 255 + 0.7 × 100 = 146.5, rounded to 147. Alpha is kept.
        float red = alpha * Color.red(Color.WHITE) + (1 - alpha) * Color.red(paintColor);
        float green = alpha * Color.green(Color.WHITE) + (1 - alpha) * Color.green(paintColor);
        float blue = alpha * Color.blue(Color.WHITE) + (1 - alpha) * Color.blue(paintColor);
        return Color.argb(Color.alpha(paintColor), Math.round(red), Math.round(green), Math.round(blue));
    }

    public static int colorReplaceAlpha(@ColorInt int paintColor, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        // Replaces alpha rather than scaling it. 0.5 gives 255 × 0.5 = 127.5, truncated to 127,
        // whatever the original alpha was.
        return Color.argb((int) (255f * alpha),
                Color.red(paintColor),
                Color.green(paintColor),
                Color.blue(paintColor));
    }

    public static ColorStateList generateStateListColors(
            @ColorInt int focusColor,
            @ColorInt int disabledColor,
            @ColorInt int defaultColor) {
        // Forwards to the five-argument form with defaultColor in the focus slot and focusColor in
        // the pressed and checked slots. As a result, enabled-focused shows defaultColor while
        // pressed, selected and activated show focusColor.
        return generateStateListColors(defaultColor, disabledColor, focusColor, focusColor, defaultColor);
    }

    public static ColorStateList generateStateListColors(
            @ColorInt int focusColor,
            @ColorInt int disabledColor,
            @ColorInt int pressedColor,
            @ColorInt int checkColor,
            @ColorInt int defaultColor) {
        // Entries are added in priority order, because a ColorStateList returns the color of the
        // first state set that matches. A color of 0 drops its state entirely, so fully
        // transparent black cannot be assigned to these states.
        List<int[]> stateList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        //有背景色在focusById和pressed状态时需要开放
        if (focusColor != 0) {
            stateList.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused});
            colorList.add(focusColor);
        }
        //0说明没单独对disabled做处理
        if (disabledColor != 0) {
            stateList.add(new int[]{-android.R.attr.state_enabled});
            colorList.add(disabledColor);
        }
        if (pressedColor != 0) {
            stateList.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
            colorList.add(pressedColor);
        }
        //选中和激活状态使用同一个checkColor
        if (checkColor != 0) {
            stateList.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected});
            stateList.add(new int[]{android.R.attr.state_enabled, android.R.attr.state_activated});
            colorList.add(checkColor);
            colorList.add(checkColor);
        }
        // The empty set comes last and matches every state not caught above. With all five colors
        // nonzero the list holds six entries, since checkColor fills two.
        stateList.add(new int[]{}); // default
        colorList.add(defaultColor);
        // Copies the lists into the arrays the ColorStateList constructor takes, unboxing each
        // color.
        int[][] states = stateList.toArray(new int[stateList.size()][0]);
        int[] colors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            colors[i] = colorList.get(i);
        }
        return new ColorStateList(states, colors);
    }

    public static void setFocusable(View view, boolean isFocusable) {
        if (view == null) {
            return;
        }
        if (view.isFocusable() != isFocusable) {
            view.setFocusable(isFocusable);
        }
    }

    public static void setImportantForAccessibility(Object view, int mode) {
        // Accepts any object. Values that are not views are ignored, and the mode is set only when
        // it differs.
        if (view instanceof View) {
            if (((View) view).getImportantForAccessibility() != mode) {
                ((View) view).setImportantForAccessibility(mode);
            }
        }
    }

    public static void setAccessibilityTraversalBefore(View targetView, View beforeView) {
        // Traversal order is set by view id, so a before view without a valid id is rejected. Both
        // views are marked important for accessibility so both take part in traversal.
        if (targetView == null || beforeView == null || !VResUtils.isAvailableResId(beforeView.getId())) {
            return;
        }
        setImportantForAccessibility(targetView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setImportantForAccessibility(beforeView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        targetView.setAccessibilityTraversalBefore(beforeView.getId());
    }

    public static void setAccessibilityTraversalAfter(View targetView, View afterView) {
        // Same rule as the before variant: the after view needs a valid id, and both views are
        // marked important for accessibility.
        if (targetView == null || afterView == null || !VResUtils.isAvailableResId(afterView.getId())) {
            return;
        }
        setImportantForAccessibility(targetView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setImportantForAccessibility(afterView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        targetView.setAccessibilityTraversalAfter(afterView.getId());
    }

    public static void setTag(View view, int key, Object tag) {
        if (view == null) {
            return;
        }
        view.setTag(key, tag);
    }

    public static Object getTag(View view, int key) {
        if (view == null) {
            return null;
        }
        // Defaults to null through the three-argument form.
        return getTag(view, key, null);
    }

    public static Object getTag(View view, int key, Object defaultObj) {
        if (view == null) {
            return defaultObj;
        }
        // A stored null and a missing key both give defaultObj.
        Object v = view.getTag(key);
        if (v == null) {
            v = defaultObj;
        }
        return v;
    }



    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
    }

    /**
     * 获取view的OnTouchListener
     */
    public static View.OnTouchListener getViewTouchListener(View view) {
        // View has no public getter for its OnTouchListener, so the listener is read from the
        // view's listener holder by reflection. Any exception is swallowed and yields null, and a
        // stored value that is not an OnTouchListener also yields null.
        View.OnTouchListener l = null;
        if (view == null) {
            return null;
        }
        try {
            //反射方式获取控件的OnTouchListener
            //view.mListenerInfo.mOnTouchListener
            if (getListenerInfo == null) {
                getListenerInfo = VReflectionUtils.getDeclaredMethod(view, "getListenerInfo");
            }
            Object listenerInfo = null;
            if (getListenerInfo != null) {
                getListenerInfo.setAccessible(true);
                listenerInfo = getListenerInfo.invoke(view);
            }
            if (mOnTouchListenerField == null) {
                mOnTouchListenerField = VReflectionUtils.getDeclaredField(listenerInfo, "mOnTouchListener");
            }
            if (mOnTouchListenerField != null) {
                mOnTouchListenerField.setAccessible(true);
                Object listener = mOnTouchListenerField.get(listenerInfo);
                if (listener instanceof View.OnTouchListener) {
                    l = (View.OnTouchListener) listener;
                }
            }
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * Touch listener installed by setClickAnimByTouchListener. It plays the press animation,
     * performs the click itself in consuming mode, and then forwards the event to the listener the
     * view had before.
     */
    static final class ViewOnTouchAnimationListener implements View.OnTouchListener {
        /**
         * When true, onTouch returns true, which keeps the view's own onTouchEvent from running.
         * That is why the UP branch calls performClick itself in this mode.
         */
        private boolean isConsumedTouch;

        ViewOnTouchAnimationListener(boolean isConsumed) {
            isConsumedTouch = isConsumed;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // CANCEL restores the view like UP but never clicks. MOVE and other actions only pass
            // through to the wrapped listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleDown(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handleUp(v);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release outside the view's bounds restores the view without clicking. In
                    // non-consuming mode no click is performed here, and the view's own touch
                    // handling still runs.
                    if (isTouchInTarget(v, event) && isConsumedTouch) {
                        v.performClick();
                    }
                    handleUp(v);
                    break;
            }
            // When a listener was wrapped, the event is consumed if it returns true or this
            // instance consumes touches. The press animation still runs first for DOWN, UP and CANCEL.
            Object obj = getTag(v, R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14);
            if (obj instanceof View.OnTouchListener) {
                return ((View.OnTouchListener) obj).onTouch(v, event) || isConsumedTouch;
            }
            return isConsumedTouch;
        }
    }

    /**
     * 通过OnTouchListener给控件增加点击动画
     *
     * @param animType  1 缩放 2 透明度
     * @param isConsume 是否消费触摸事件
     */
    public static void setClickAnimByTouchListener(View view, int animType, boolean isConsume) {
        setClickAnimByTouchListener(view, animType, isConsume, null);
    }

    public static void setClickAnimByTouchListener(View view, int animType, boolean isConsume,
                                                   View.OnTouchListener l) {
        // With no listener given, the view's current one is fetched by reflection so it keeps
        // receiving events through the wrapper.
        if (l == null) {
            l = getViewTouchListener(view);
        }
        // The animation type is stored before the guard below, so calling again on an already
        // wired view only changes the type.
        setTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14, animType);
        // A listener that is one of the shared instances is not stored as the wrapped listener.
        // Otherwise the wrapper would forward events to itself.
        if (view == null || l == mTouchListenerWithClickAnim || l == mTouchListenerWithClickAnimNoConsume) {
            return;
        }
        setTag(view, R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14, l);
        view.setOnTouchListener(!isConsume ? mTouchListenerWithClickAnimNoConsume : mTouchListenerWithClickAnim); // 兼容点击放大效果
    }

    public static void setClickAnimByTouchListener(View view) {
        // Uses type 2, the alpha fade, and consumes touches.
        setClickAnimByTouchListener(view, 2, true);
    }


    //view点击缩小效果
    public static void handleDown(final View view) {
        //需要校验时，只有可用并且可点击的view才启动动画
        if (VStringUtils.safeUnboxBoolean(getTag(view, R.id.torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14), true) && !isViewEnableClick(view)) {
            // When the check tag is absent it counts as true, so by default a disabled or
            // non-clickable view gets no press animation.
            return;
        }
        // Settings come from view tags with defaults: animation type 2, end scale 0.9 and end
        // alpha 0.3. The type is a bit set in which 1 scales and 2 fades, so 3 does both. Each
        // view keeps its own pair of animators in tags.
        Object tag = getTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object tagUp = getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object tagAnimType = getTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object tagScale = getTag(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object tagAlpha = getTag(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
        final ValueAnimator downAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
        ValueAnimator upAnimator = tagUp instanceof ValueAnimator ? (ValueAnimator) tagUp : null;
        final int animType = tagAnimType instanceof Integer ? ((int) tagAnimType) : 2;
        float endScaleXY = tagScale instanceof Float ? ((float) tagScale) : 0.9f;
        float endAlpha = tagAlpha instanceof Float ? ((float) tagAlpha) : 0.3f;
        float currentScaleX = 1f;
        float currentScaleY = 1f;
        float currentAlpha = 1f;
        // The reused press animator is cancelled and its listeners dropped, since every call adds
        // a new update listener.
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                downAnimator.cancel();
            }
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }
        // If the release animation is still running, its current scale and alpha become the start
        // values. A quick second tap then shrinks from where the view is instead of jumping back
        // to 1.
        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                currentScaleX = (float) upAnimator.getAnimatedValue("scaleX");
                currentScaleY = (float) upAnimator.getAnimatedValue("scaleY");
                currentAlpha = (float) upAnimator.getAnimatedValue("alpha");
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }

        ValueAnimator value = downAnimator != null ? downAnimator : new ValueAnimator();

        // The interpolator and tag are set only when a new animator is created, so later presses
        // reuse it.
        if (downAnimator == null) {
            value.setInterpolator(INTERPOLATOR_CLICK_ANIM);
            setTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, value);
        }
        value.setDuration(200);
        value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(
                    @NonNull
                    ValueAnimator animation) {
                //缩放以控件中心为支点
                if ((animType & 1) != 0) {
                    // A 201 px wide view gets pivot 100 from the shift.
                    view.setPivotX(view.getWidth() >> 1);
                    view.setPivotY(view.getHeight() >> 1);
                    view.setScaleX((Float) animation.getAnimatedValue("scaleX"));
                    view.setScaleY((Float) animation.getAnimatedValue("scaleY"));
                }
                if ((animType & 2) != 0) {
                    // Fading goes through setTransitionAlpha, which uses the view's transition
                    // alpha when available and otherwise its normal alpha.
                    setTransitionAlpha(view, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // The holders are built from View.SCALE_X, SCALE_Y and ALPHA, so they carry the names
        // "scaleX", "scaleY" and "alpha" that both update listeners and the other handler read
        // back.
        value.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, currentScaleX, endScaleXY),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, currentScaleY, endScaleXY),
                PropertyValuesHolder.ofFloat(View.ALPHA, currentAlpha, endAlpha));
        value.start();
    }


    public static void handleUp(final View view) {
        //不可点击的view回调up时需要快速恢复默认值
        long duration = VStringUtils.safeUnboxBoolean(getTag(view, R.id.torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14), true) && isViewEnableClick(view) ? (long) VStringUtils.safeUnboxInteger(getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14), 250) : 0;
        // The duration is the up-duration tag, 250 ms by default, only when the check tag is true
        // (its default) and the view is enabled and clickable. Otherwise it is 0 and the view
        // snaps back at once.
        Object tag = getTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object tagUp = getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object tagAnimType = getTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object tagScale = getTag(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object tagAlpha = getTag(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
        ValueAnimator downAnimator = tag instanceof ValueAnimator ? (ValueAnimator) tag : null;
        ValueAnimator upAnimator = tagUp instanceof ValueAnimator ? (ValueAnimator) tagUp : null;
        final int animType = tagAnimType instanceof Integer ? (int) tagAnimType : 2;
        // The start values default to the configured end of the press, 0.9 and 0.3, for the case
        // where the press animation has already finished.
        float currentScaleX = tagScale instanceof Float ? ((float) tagScale) : 0.9f;
        float currentScaleY = currentScaleX;
        float currentAlpha = tagAlpha instanceof Float ? ((float) tagAlpha) : 0.3f;
        // If the press animation is still running, its current values override those defaults
        // before it is cancelled, so releasing mid-press grows back from the partly shrunk size.
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                currentScaleX = (float) downAnimator.getAnimatedValue("scaleX");
                currentScaleY = (float) downAnimator.getAnimatedValue("scaleY");
                currentAlpha = (float) downAnimator.getAnimatedValue("alpha");
                downAnimator.cancel();
            }
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }
        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }
        // Reuses the view's release animator. Its interpolator and tag are set once, when it is
        // created.
        ValueAnimator value = upAnimator != null ? upAnimator : new ValueAnimator();
        if (upAnimator == null) {
            value.setInterpolator(INTERPOLATOR_CLICK_ANIM);
            setTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, value);
        }
        value.setDuration(duration);
        value.removeAllUpdateListeners();
        value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(
                    @NonNull
                    ValueAnimator animation) {
                if ((animType & 1) != 0) {
                    view.setPivotX(view.getWidth() >> 1);
                    view.setPivotY(view.getHeight() >> 1);
                    view.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    view.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((animType & 2) != 0) {
                    setTransitionAlpha(view, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // Animates back to scale 1 and alpha 1 from the captured start values.
        value.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, currentScaleX, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, currentScaleY, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, currentAlpha, 1f));
        value.start();
    }

    /**
     * Stays true until the first NoSuchMethodError. After that, every call goes straight to
     * setViewAlpha.
     */
    private static boolean sTryHiddenTransitionAlpha = true;

    public static void setTransitionAlpha(View view, float alpha) {
        if (null != view) {
            // Clamps first, so 1.2 becomes 1.
            alpha = Math.max(0.0F, Math.min(1.0F, alpha));
            if (sTryHiddenTransitionAlpha) {
                try {
                    // Returns without calling the setter when the transition alpha already
                    // matches.
                    if (view.getTransitionAlpha() == alpha) {
                        return;
                    }

                    view.setTransitionAlpha(alpha);
                    return;
                } catch (NoSuchMethodError e) {
                    sTryHiddenTransitionAlpha = false;
                }
            }

            setViewAlpha(view, alpha);
        }
    }

    /**
     * 判断触摸点是否在view区域内
     */
    public static boolean isTouchInTarget(View view, MotionEvent event) {
        // Tests in the view's own coordinates, which is what MotionEvent.getX and getY report to
        // the view's listener.
        return isTouchInTarget(view, event, false);
    }

    public static boolean isTouchInTarget(View view, MotionEvent event, boolean isUserTouchslop) {
        return isTouchInTarget(view, new float[]{event.getX(), event.getY()}, isUserTouchslop);
    }

    public static boolean isTouchInTarget(View view, float[] mToPoint, boolean isUserTouchslop) {
        // Requires a parent and at least two coordinates.
        if (view == null || view.getParent() == null || mToPoint == null || mToPoint.length < 2) {
            return false;
        }
        // The hit rect from getHitRect is in the parent's coordinates, so in this mode the point
        // must be in parent space too.
        if (isUserTouchslop) {
            //使用view在父控件中的点击区域
            Rect mRect = new Rect();
            view.getHitRect(mRect);
            return mRect.contains(Math.round(mToPoint[0]), Math.round(mToPoint[1]));
        } else {
            // Rounds the point and uses Rect.contains, which excludes the right and bottom edges.
            // In a 100 by 50 view, x = 99.6 rounds to 100 and counts as outside.
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            return rect.contains(Math.round(mToPoint[0]), Math.round(mToPoint[1]));
        }
    }

    /**
     * 点击是否可用
     */
    public static boolean isViewEnableClick(View v) {
        // Null-checks the view, because isViewEnable tests for null before isClickable is reached.
        return isViewEnable(v) && v.isClickable();
    }

    /**
     * 是否可用
     */
    public static boolean isViewEnable(View v) {
        return v != null && v.isEnabled();
    }

    /**
     * 设置一条圆角半径，四个圆角相同
     */
    public static void setViewRadius(View view, float radius) {
        if (view == null) {
            return;
        }
        // A single radius, which setViewCornerRadii applies to all four corners.
        setViewCornerRadii(view, radius);
    }

    /**
     * 分别设置四个圆角不同的半径<br>
     * 通过控件自带的outlineProvider 裁剪，并同时设置背景的圆角<br>
     * 四个顶点可单独设置，负数按0处理<br>
     *
     * @param view         设置主体控件
     * @param cornerRadii [0] topLeft , [1] topRight , [2] bottomRight , [3] bottomLeft <br>
     * 注意角度的方向，左上为第一个
     */
    public static void setViewCornerRadii(View view, float... cornerRadii) {
        // Negative radii are raised to 0 in the caller's array itself. Clipping is turned on only
        // if at least one radius is above 0.
        if (view == null || cornerRadii == null) {
            return;
        }
        boolean isClipValid = false;
        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = Math.max(cornerRadii[i], 0);
            if (!isClipValid) {
                isClipValid = cornerRadii[i] > 0;
            }
        }
        // The background gets the same radii when it is, or wraps, a gradient or rounded drawable.
        setCornerRadii(view.getBackground(), cornerRadii);
        // The provider keeps the radii array and reads it, with the view's current size, each time
        // an outline is requested, so the outline follows later resizes.
        view.setOutlineProvider(new ViewOutlineProvider() {
            private Path mPath = new Path();

            @Override
            public void getOutline(View view, Outline outline) {
                //所有圆角相同
                if (cornerRadii.length == 1) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadii[0]);
                } else if (cornerRadii.length == 4 || cornerRadii.length == 8) {
                    float[] radii = cornerRadii;
                    //4位时展开为8位
                    if (cornerRadii.length == 4) {
                        radii = new float[]{
                                cornerRadii[0], cornerRadii[0],//x,y save the sameradii
                                cornerRadii[1], cornerRadii[1],
                                cornerRadii[2], cornerRadii[2],
                                cornerRadii[3], cornerRadii[3]
                        };
                    }
                    // One Path is reused across outline requests, so it is reset before each
                    // rebuild.
                    mPath.reset();
                    mPath.addRoundRect(0, 0, view.getWidth(), view.getHeight(), radii, Path.Direction.CW);
                    outline.setPath(mPath);
                } else {
                    //数组长度不支持时不设圆角
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                    return;
                }
                // Lengths 1, 4 and 8 reach this line, so only rounded outlines get alpha 0.99. The
                // plain rectangle branch returns before it.
                outline.setAlpha(0.99f);
            }
        });
        view.setClipToOutline(isClipValid);
    }

    /**
     * 一般设置radii ColorDrawable 不起作用
     */
    public static Drawable setCornerRadii(Drawable sourceDrawable, float... cornerRadii) {
        // Works on the drawable from getRoundDrawable, which may be a layer inside the source, and
        // returns that drawable or null. Length 0 clears the radius, 1 sets one radius, 4 expands
        // into x,y pairs and 8 is copied. Other lengths leave a gradient unchanged, while
        // VRoundedCornerDrawable receives the array as given.
        Drawable targetDrawable = getRoundDrawable(sourceDrawable);
        if (targetDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) targetDrawable;
            if (cornerRadii.length == 0) {
                gradientDrawable.setCornerRadius(0);
            } else if (cornerRadii.length == 1) {
                gradientDrawable.setCornerRadius(cornerRadii[0]);
            } else if (cornerRadii.length == 4) {
                gradientDrawable.setCornerRadii(new float[]{
                        cornerRadii[0], cornerRadii[0],//x,y save the sameradii
                        cornerRadii[1], cornerRadii[1],
                        cornerRadii[2], cornerRadii[2],
                        cornerRadii[3], cornerRadii[3]});
            } else if (cornerRadii.length == 8) {
                gradientDrawable.setCornerRadii(new float[]{
                        cornerRadii[0], cornerRadii[1],
                        cornerRadii[2], cornerRadii[3],
                        cornerRadii[4], cornerRadii[5],
                        cornerRadii[6], cornerRadii[7]});
            }
        } else if (targetDrawable instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable radiusDrawable = (VRoundedCornerDrawable) targetDrawable;
            radiusDrawable.setCornerRadii(cornerRadii);
        }
        return targetDrawable;
    }

    public static Drawable getRoundDrawable(Drawable sourceDrawable) {
        Drawable targetDrawable = null;
        // Accepts a gradient or rounded drawable directly, the inner drawable of an InsetDrawable,
        // or the first layer of a LayerDrawable with more than one layer. The result is returned
        // only if it is itself a gradient or rounded drawable, so a plain color background gets
        // null and no radii.
        if (sourceDrawable instanceof GradientDrawable || sourceDrawable instanceof VRoundedCornerDrawable) {
            targetDrawable = sourceDrawable;
        } else if (sourceDrawable instanceof InsetDrawable) {
            targetDrawable = ((InsetDrawable) sourceDrawable).getDrawable();
        } else if (sourceDrawable instanceof LayerDrawable && ((LayerDrawable) sourceDrawable).getNumberOfLayers() > 1) {
            targetDrawable = ((LayerDrawable) sourceDrawable).getDrawable(0);
        }
        if (targetDrawable instanceof GradientDrawable || targetDrawable instanceof VRoundedCornerDrawable) {
            return targetDrawable;
        }
        return null;
    }

    /**
     * 开始启动矢量动画，isRepeat为true时循环播放
     */
    public static void startAnimatedVectorDrawable(View view, Drawable drawable, boolean isRepeat) {
        // Does nothing unless the drawable is an AnimatedVectorDrawable and the view is non-null.
        if (!isAnimatedvectorDrawable(drawable) || view == null) {
            return;
        }
        Animatable animatable = (Animatable) drawable;
        // A one-shot start first unregisters any loop callback left in the tag and then clears the
        // tag, so an earlier loop cannot restart this run when it ends.
        if (!isRepeat) {
            Object oldCallback = getTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            if (oldCallback instanceof Animatable2.AnimationCallback && animatable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) animatable).unregisterAnimationCallback((Animatable2.AnimationCallback) oldCallback);
            }
            animatable.start();
            setTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);
            return;
        }
        if (animatable instanceof AnimatedVectorDrawable) {
            Object object = getTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            // A callback already in the tag means looping is set up, so the drawable is only
            // started again and no second callback is registered.
            if (object instanceof Animatable2.AnimationCallback) {
                animatable.start();
                return;
            }
            AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) animatable;
            // On each end, the callback restarts the drawable as long as the tag still holds a
            // value. stopAnimatedVectorDrawable clears the tag to end the loop.
            Animatable2.AnimationCallback callback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    Object object = getTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
                    if (object == null) {
                        return;
                    }
                    animatable.start();

                }
            };
            vectorDrawable.registerAnimationCallback(callback);
            // The tag marks the view as looping; isAnimatedVectorDrawableRunning reads this tag
            // when asked to judge by repeat.
            setTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, callback);
            animatable.start();
        } else {
            Object object = getTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
            if (object instanceof android.animation.AnimatorSet) {
                ((android.animation.AnimatorSet) object).start();
                return;
            }
            Object animatorState = VReflectionUtils.getDeclaredFieldValue(drawable, "mAnimatedVectorState");
            if (animatorState == null) {
                animatable.start();
                return;
            }
            Object objmAnimators = VReflectionUtils.getDeclaredFieldValue(animatorState, "mAnimators");
            if (!(objmAnimators instanceof List)) {
                animatable.start();
                return;
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether((ArrayList<Animator>) objmAnimators);
            AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    super.onAnimationStart(animation);
                    animatable.start();
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    super.onAnimationEnd(animation);
                    Object object = getTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
                    if (object == null) {
                        return;
                    }
                    set.start();
                }
            };
            set.addListener(listenerAdapter);
            setTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, set);
            set.start();
        }
    }


    /**
     * 停止drawable动画
     */
    public static void stopAnimatedVectorDrawable(View view, Drawable drawable) {
        if (!isAnimatedvectorDrawable(drawable) || view == null) {
            return;
        }
        Animatable animatable = (Animatable) drawable;
        Object callback = getTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
        // With nothing in the tag, the drawable is simply stopped.
        if (callback == null) {
            animatable.stop();
            return;
        }
        // The tag is cleared before unregistering and stopping, so an end callback fired during
        // stop sees no tag and does not restart.
        setTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14, null);

        if (animatable instanceof AnimatedVectorDrawable) {
            if (!(callback instanceof Animatable2.AnimationCallback)) {
                animatable.stop();
                return;
            }
            AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) animatable;
            vectorDrawable.unregisterAnimationCallback((Animatable2.AnimationCallback) callback);
            animatable.stop();
        } else {
            if (!(callback instanceof android.animation.AnimatorSet)) {
                animatable.stop();
                return;
            }
            ((android.animation.AnimatorSet) callback).pause();
        }
    }


    /**
     * 判断动画是否正在运行
     *
     * @param isJudgeByRepeat true 用tag值判断是否在运行，false 用系统animatable.isRunning判断
     */
    public static boolean isAnimatedVectorDrawableRunning(View view, Drawable drawable, boolean isJudgeByRepeat) {
        if (!isAnimatedvectorDrawable(drawable) || view == null) {
            return false;
        }
        Animatable animatable = (Animatable) drawable;
        Object callback = getTag(view, R.id.torviria_vcore_animatedvectordrawable_listener_rom14);
        // When judging by repeat, a loop registration in the tag counts as running even between
        // cycles. Otherwise the drawable's own isRunning answers.
        if (!isJudgeByRepeat) {
            return animatable.isRunning();
        }
        return callback != null;
    }

    public static boolean isAnimatedvectorDrawable(Drawable drawable) {
        // Returns true only for AnimatedVectorDrawable. For any other drawable it also triggers
        // the one-time class lookup in checkDrwawableCompat.
        boolean isAV = drawable instanceof AnimatedVectorDrawable;
        if (isAV) {
            return true;
        }
        checkDrwawableCompat();
        return false;
    }

    public static boolean isVectorDrawable(Drawable drawable) {
        // Returns true only for VectorDrawable, and otherwise also triggers the class lookup.
        boolean isV = drawable instanceof VectorDrawable;
        if (isV) {
            return true;
        }
        checkDrwawableCompat();
        return false;
    }

    /**
     * Three-state cache: -1 means not yet looked up, 1 means the androidx
     * AnimatedVectorDrawableCompat class was found, and 0 means it was not.
     */
    private static int isAppDepenceDrawableCompat = -1;

    private static boolean checkDrwawableCompat() {
        // The lookup runs on the first call only; later calls read the cached value.
        if (isAppDepenceDrawableCompat == -1) {
            isAppDepenceDrawableCompat = VReflectionUtils.classForName("androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat") != null ? 1 : 0;
        }
        return isAppDepenceDrawableCompat == 1;
    }


    /**
     * 获取view的width  和 height
     *
     * @return width  和 height
     */
    public static int[] getViewWidthHeight(View v) {
        int[] result = new int[2];
        if (v == null) {
            return result;
        }
        // Measured sizes are 0 until the view has been measured. A null view gives {0, 0}.
        result[0] = v.getMeasuredWidth();
        result[1] = v.getMeasuredHeight();
        return result;
    }

    /**
     * 重新设置MaxLines
     */
    public static void setMaxLines(View view, final int maxLines) {
        if (view instanceof TextView) {
            if (((TextView) view).getMaxLines() != maxLines) {
                ((TextView) view).setMaxLines(maxLines);
            }
        }
    }

    /**
     * 重新设置MaxEms，只对maxEms大于0生效
     */
    public static void setMaxEms(View view, final int maxEms) {
        // A maxEms of zero or less is ignored.
        if (view instanceof TextView && maxEms > 0) {
            if (((TextView) view).getMaxEms() != maxEms) {
                ((TextView) view).setMaxEms(maxEms);
            }
        }
    }

    /**
     * 重新设置setSingleLine
     */
    public static void setSingleLine(View view, boolean singleLine) {
        if (view instanceof TextView) {
            if (((TextView) view).isSingleLine() != singleLine) {
                ((TextView) view).setSingleLine(singleLine);
            }
        }
    }

    /**
     * 重新设置setEllipsize
     */
    public static void setEllipsize(View view, TextUtils.TruncateAt ellipsize) {
        if (view instanceof TextView) {
            if (((TextView) view).getEllipsize() != ellipsize) {
                ((TextView) view).setEllipsize(ellipsize);
            }
        }
    }

    public static void setMaxWidth(View view, int maxWidth) {
        if (view instanceof TextView) {
            if (((TextView) view).getMaxWidth() != maxWidth) {
                ((TextView) view).setMaxWidth(maxWidth);
            }
        }
    }

    /**
     * 重新设置MaxHeight
     */
    public static void setMaxHeight(View view, int maxHeight) {
        if (view instanceof TextView) {
            if (((TextView) view).getMaxHeight() != maxHeight) {
                ((TextView) view).setMaxHeight(maxHeight);
            }
        }
    }

    public static int getMaxWidth(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getMaxWidth();
        }
        // Integer.MAX_VALUE for views that are not text views, meaning no limit.
        return Integer.MAX_VALUE;
    }

    /**
     * 重新设置MarqueeRepeatLimit
     */
    public static void setMarqueeRepeatLimit(View view, int repeat_limit) {
        if (view instanceof TextView) {
            if (((TextView) view).getMarqueeRepeatLimit() != repeat_limit) {
                ((TextView) view).setMarqueeRepeatLimit(repeat_limit);
            }
        }
    }

    /**
     * 获取talkback的文本信息，如果有content description以它为准，其次为TextView的文本
     */
    public static CharSequence getTalkbackContentDes(View view) {
        if (view == null) {
            return null;
        }
        CharSequence contentDes = view.getContentDescription();
        // The content description wins. Only when it is empty and the view is a TextView is the
        // text tried, and if the text is empty too, the description is returned as is.
        if (VStringUtils.isEmpty(contentDes + "") && view instanceof TextView) {
            CharSequence textDes = ((TextView) view).getText();
            if (!VStringUtils.isEmpty(textDes + "")) {
                return textDes;
            }
            return contentDes;
        }
        return contentDes;
    }

    /**
     * 把enabled且第二个状态为指定状态的颜色替换为默认色
     *
     * @param colorStateList
     * @param colorRuleExclusive 需要替换的状态
     */
    public static void setStateColorConsistentWithDefaultColor(final ColorStateList colorStateList, int colorRuleExclusive) {
        //查找匹配状态的索引
        int specialIndex = -1;
        // Looks for the first state set whose first attribute is state_enabled and whose second is
        // the given one. For example, state_pressed matches {state_enabled, state_pressed} as
        // built by generateStateListColors. Sets with one attribute, such as the disabled one,
        // never match.
        int[][] states = colorStateList.getStates();
        for (int i = 0; i < states.length; i++) {
            int[] state = states[i];
            if (state != null && state.length > 1) {
                if (state[0] == android.R.attr.state_enabled && state[1] == colorRuleExclusive) {
                    specialIndex = i;
                    break;
                }
            }
        }
        if (specialIndex == -1) {
            return;
        }
        // Writes the default color into that slot of the array returned by getColors. No new list
        // is built and nothing is returned.
        colorStateList.getColors()[specialIndex] = colorStateList.getDefaultColor();
    }

    /**
     * 按字体大小等级调整view的宽高
     */
    public static void viewAutoSize(View view, int viewWidth, int viewHeight, int textFontLevel) {
        if (view == null) {
            return;
        }
        // Applies only when VRomVersionUtils.isDomesticStyle16 is true and the symbol font version
        // is above 1. Otherwise the view keeps its size. Both sizes pass through
        // VFontSizeLimitUtils with the font level, and new params are created when the view has
        // none.
        if (VRomVersionUtils.isDomesticStyle16(view.getContext()) &&
                getSymbolFontVersion() > 1) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams((int) VFontSizeLimitUtils.getFontSizeIfNeeded(view.getContext(), viewWidth, textFontLevel),
                        (int) VFontSizeLimitUtils.getFontSizeIfNeeded(view.getContext(), viewHeight, textFontLevel));
            } else {
                layoutParams.width = (int) VFontSizeLimitUtils.getFontSizeIfNeeded(view.getContext(), viewWidth, textFontLevel);
                layoutParams.height = (int) VFontSizeLimitUtils.getFontSizeIfNeeded(view.getContext(), viewHeight, textFontLevel);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * -1 until the first lookup.
     */
    private  static int sSymbolVersion = -1;

    /**
     * On the first call, invokes a static getFontVersion by reflection and caches the result. Any
     * failure, such as the class being absent, caches 1, which fails the above-1 test in
     * viewAutoSize.
     */
    public static int getSymbolFontVersion() {
        if (sSymbolVersion != -1) {
            return sSymbolVersion;
        }
        try {
            Class<?> clazz = Class.forName("android.graphics.text.fontsymbol.FontSymbolSpan");
            Method method = clazz.getDeclaredMethod("getFontVersion");
            sSymbolVersion = (int) method.invoke(null);
        } catch (Exception e) {
            sSymbolVersion = 1;
        }
        return sSymbolVersion;
    }

}
