/*
 * Builds and maintains a rounded-corner background for a view, used only while useDefault holds.
 * loadBgDefalultParams builds a VRoundedCornerDrawable from the radius, size, stroke and
 * solid-color getters. It wraps that drawable in a VInsetClipDrawable stored in
 * mDefaultLayerDrawable, sets it as the view background, then applies inset padding. The later
 * radius, stroke and solid-color setters reach that stored drawable through getVInsetClipDrawable,
 * so they do nothing before loadBgDefalultParams has run or while a user value is set. Each color
 * getter tries the custom value first, then warning type 2, then the resource ids.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

public class VBackgroundAttrInfo extends VAttrInfo {
    public boolean isFitContentPadding = false;
    public VInsetClipDrawable mDefaultLayerDrawable;
    /**
     * A value of 2 switches the stroke and solid colors to their warning colors.
     */
    public int mVEditTextWarningType = 0;
    public boolean isFollowSystemFillet = VThemeIconUtils.getFollowSystemFillet();
    public int backgroundSizeWidth = -1;
    public int vbackgroundSizeHeight = -1;
    public ColorStateList customVbackgroundStrokeColor = null;
    /**
     * Null means getVbackgroundStrokeWidth falls back to vbackgroundStrokeWidth.
     */
    public Integer customVbackgroundStrokeWidth = null;
    public int vbackgroundStrokeWidth = 0;
    public int vbackgroundStrokeBoundHide = 0;
    public int vbackgroundStrokeColorResId = android.R.color.transparent;
    public int vbackgroundSolidColorResId = android.R.color.transparent;
    public int vbackgroundSolidColorDisenableResId = android.R.color.transparent;
    public Integer customvbackgroundSolidColor = null;
    /**
     * Integer.MIN_VALUE means the view's own padding start is used instead; the same holds for the
     * end value below.
     */
    public int mCustomBgCustomPaddingStart = Integer.MIN_VALUE;
    public int mCustomBgCustomPaddingEnd = Integer.MIN_VALUE;
    /**
     * A value of 0 or less makes getBackgroundRadius return 0 and stops checkFollowFilletRadius
     * from changing the radius.
     */
    public int vbackgroundCornersRadius = 0;
    public int vbackgroundPaddingTop = 0;
    public int vbackgroundPaddingBottom = 0;

    public VBackgroundAttrInfo(Context context) {
        super(context);
    }

    @Override
    public boolean useDefault() {
        return !this.userSet && this.defaultId == R.drawable.torviria_vedittext_default_background_rom13_5;
    }

    /**
     * Builds the drawable only while useDefault holds; otherwise the view's background is left
     * unchanged.
     */
    public synchronized void loadBgDefalultParams(View view) {
        if (useDefault()) {
            float backgroundRadius = getBackgroundRadius();
            VRoundedCornerDrawable vRoundedCornerDrawable = new VRoundedCornerDrawable();
            vRoundedCornerDrawable.setCornerRadius(backgroundRadius);
            vRoundedCornerDrawable.setSize(this.backgroundSizeWidth, this.vbackgroundSizeHeight);
            vRoundedCornerDrawable.setStroke(getVbackgroundStrokeWidth(), getVbackgroundStrokeColor());
            vRoundedCornerDrawable.setColor(getVbackgroundSolidColor());
            this.mDefaultLayerDrawable = new VInsetClipDrawable(vRoundedCornerDrawable);
            this.mDefaultLayerDrawable.setOrientation(3);
            // Each side comes from a bit of vbackgroundStrokeBoundHide, so for example a value of
            // 9 (8 + 1) clips the left and bottom strokes.
            this.mDefaultLayerDrawable.setClipInset(isHideStrokeLeft(), isHideStrokeTop(), isHideStrokeRight(), isHideStrokeBottom());
            this.mDefaultLayerDrawable.setClipRadius(backgroundRadius);
            this.mDefaultLayerDrawable.setStrokeWidth(getVbackgroundStrokeWidth());
            view.setBackground(this.mDefaultLayerDrawable);
            // userSet is cleared so that the useDefault check inside updateBackgroundPadding
            // passes.
            VAttrInfo.resetUserSet(this);
            updateBackgroundPadding(view);
            VAttrInfo.resetUserSet(this);
        }
    }

    /**
     * Start and end insets come from getLayerDrawableStartEndOffset, and top and bottom come from
     * the padding fields. For example, with isFitContentPadding false the rect becomes (0, top, 0,
     * bottom).
     */
    public void updateBackgroundPadding(View view) {
        if (this.mDefaultLayerDrawable != null) {
            if (useDefault()) {
                int[] layerDrawableStartEndOffset = getLayerDrawableStartEndOffset(view);
                this.mDefaultLayerDrawable.setInsetPadding(new Rect(layerDrawableStartEndOffset[0], this.vbackgroundPaddingTop, layerDrawableStartEndOffset[1], this.vbackgroundPaddingBottom));
            }
        }
    }

    /**
     * Re-applies the computed radius only when the view is following the system fillet, the built
     * background is in use, its inner drawable is rounded, and a positive radius was configured.
     */
    public void checkFollowFilletRadius(View view) {
        if (view == null) {
            return;
        }
        if (this.isFollowSystemFillet && useDefault()) {
            VInsetClipDrawable vInsetClipDrawable = getVInsetClipDrawable();
            if (vInsetClipDrawable != null && (vInsetClipDrawable.getDrawable() instanceof VRoundedCornerDrawable) && this.vbackgroundCornersRadius > 0) {
                setRadiusInternal(view, getBackgroundRadius());
            }
        }
    }

    /**
     * A radius of 12 with isFollowSystemFillet false returns 12. With following on, any positive
     * value is replaced by the dimension at the resource id chosen by
     * VEditTextUtils.calculateRadiusResId.
     */
    private int getBackgroundRadius() {
        int i = this.vbackgroundCornersRadius;
        if (i <= 0) {
            return 0;
        }
        if (!this.isFollowSystemFillet) {
            return i;
        }
        return VResUtils.getDimensionPixelSize(this.mContext, VEditTextUtils.calculateRadiusResId(this.mContext));
    }

    /**
     * Each drawable is mutated before it changes, so state shared with other instances of the same
     * drawable is not altered. The rounded drawable, the clip radius and the view's radius all get
     * the same value.
     */
    public void setRadiusInternal(View view, int i) {
        if (view != null && this.isFollowSystemFillet && useDefault()) {
            VInsetClipDrawable vInsetClipDrawable = getVInsetClipDrawable();
            if (vInsetClipDrawable != null) {
                Drawable drawable = vInsetClipDrawable.getDrawable();
                if (drawable instanceof VRoundedCornerDrawable) {
                    VRoundedCornerDrawable vRoundedCornerDrawable = (VRoundedCornerDrawable) drawable;
                    vRoundedCornerDrawable.mutate();
                    vRoundedCornerDrawable.setCornerRadius(i);
                    vInsetClipDrawable.mutate();
                    vInsetClipDrawable.setClipRadius(i);
                    VViewUtils.setViewRadius(view, i);
                }
            }
        }
    }

    /**
     * Order of choice: a custom color list, then the red line color for warning type 2, then a
     * ROM-version-dependent state list built from the resource color. The plain single-color list
     * is used when following is off.
     */
    public ColorStateList getVbackgroundStrokeColor() {
        ColorStateList colorStateList = this.customVbackgroundStrokeColor;
        if (colorStateList != null) {
            return colorStateList;
        }
        if (isBackgroundStrokeFollowColor()) {
            if (this.mVEditTextWarningType == 2) {
                return VEditTextBaseUtils.generateStateListColorsByColor(VResUtils.getColor(this.mContext, R.color.torviria_vedittext_line_color_red_rom13_5));
            }
            return VEditTextUtils.generateStrokeStateListColorsByColor(VRomVersionUtils.getMergedRomVersion(this.mContext), VResUtils.getColor(this.mContext, this.vbackgroundStrokeColorResId));
        }
        return VEditTextBaseUtils.generateStateListColorsByColor(VResUtils.getColor(this.mContext, this.vbackgroundStrokeColorResId));
    }

    /**
     * A custom solid color wins. Otherwise warning type 2 replaces a non-zero solid color with the
     * warning-error color. If the disabled color resolves to 0, a single-color list is built;
     * otherwise the disabled color is combined with the normal color.
     */
    public ColorStateList getVbackgroundSolidColor() {
        if (this.customvbackgroundSolidColor != null) {
            return VEditTextBaseUtils.generateStateListColorsByColor(this.customvbackgroundSolidColor);
        }
        int color = VResUtils.getColor(this.mContext, this.vbackgroundSolidColorResId);
        int color2 = VResUtils.getColor(this.mContext, this.vbackgroundSolidColorDisenableResId);
        if (color != 0 && this.mVEditTextWarningType == 2) {
            return VEditTextBaseUtils.generateStateListColorsByColor(VEditTextUtils.romMerge_bgSolidColorWarningError(this.mContext));
        }
        if (color2 == 0) {
            return VEditTextBaseUtils.generateStateListColorsByColor(color);
        }
        return VEditTextBaseUtils.generateSolidStateListColorsByColor(color, color2, color);
    }

    public int getVEeditTextWarningType() {
        return this.mVEditTextWarningType;
    }

    public int getVbackgroundStrokeWidth() {
        Integer num = this.customVbackgroundStrokeWidth;
        return num != null ? num.intValue() : this.vbackgroundStrokeWidth;
    }

    /**
     * Returns false when the stroke resource is the red line color or resolves to color 0, as the
     * default transparent does. Otherwise the result follows useDefault.
     */
    public boolean isBackgroundStrokeFollowColor() {
        if (this.vbackgroundStrokeColorResId == R.color.torviria_vedittext_line_color_red_rom13_5) {
            return false;
        }
        if (VResUtils.getColor(this.mContext, this.vbackgroundStrokeColorResId) == 0) {
            return false;
        }
        return useDefault();
    }

    /**
     * Same rule as the stroke check, without the red-color exclusion.
     */
    public boolean isBackgroundSolidFollowColor() {
        if (VResUtils.getColor(this.mContext, this.vbackgroundSolidColorResId) == 0) {
            return false;
        }
        return useDefault();
    }

    // vbackgroundStrokeBoundHide is a bit mask: 8 = left, 4 = top, 2 = right, 1 = bottom
    public boolean isHideStrokeLeft() {
        return (this.vbackgroundStrokeBoundHide & 8) != 0;
    }

    public boolean isHideStrokeTop() {
        return (this.vbackgroundStrokeBoundHide & 4) != 0;
    }

    public boolean isHideStrokeRight() {
        return (this.vbackgroundStrokeBoundHide & 2) != 0;
    }

    public boolean isHideStrokeBottom() {
        return (this.vbackgroundStrokeBoundHide & 1) != 0;
    }

    /**
     * Returns {0, 0} unless the background is built, in use, and isFitContentPadding is set. For
     * example, with view padding start 16 and mCustomBgCustomPaddingEnd 4, it returns {16, 4}.
     */
    private int[] getLayerDrawableStartEndOffset(View view) {
        int[] offsets = {0, 0};
        if (this.mDefaultLayerDrawable != null && useDefault() && this.isFitContentPadding) {
            int customPaddingStart = this.mCustomBgCustomPaddingStart;
            offsets[0] = customPaddingStart == Integer.MIN_VALUE ? view.getPaddingStart() : customPaddingStart;
            int customPaddingEnd = this.mCustomBgCustomPaddingEnd;
            offsets[1] = customPaddingEnd == Integer.MIN_VALUE ? view.getPaddingEnd() : customPaddingEnd;
        }
        return offsets;
    }

    /**
     * Returns null whenever a user value is set, even if a drawable was built earlier.
     */
    private VInsetClipDrawable getVInsetClipDrawable() {
        if (!useDefault()) {
            return null;
        }
        return this.mDefaultLayerDrawable;
    }

    /**
     * Yields the inner drawable only when it is a VRoundedCornerDrawable, which lets the setters
     * below skip other drawable types.
     */
    private VRoundedCornerDrawable getInsetClipGradientDrawable() {
        InsetDrawable vInsetClipDrawable = getVInsetClipDrawable();
        if (vInsetClipDrawable == null) {
            return null;
        }
        Drawable drawable = vInsetClipDrawable.getDrawable();
        if (drawable instanceof VRoundedCornerDrawable) {
            return (VRoundedCornerDrawable) drawable;
        }
        return null;
    }

    /**
     * Keeps the wrapper's stroke width equal to the inner stroke, as loadBgDefalultParams does at
     * build time. Nothing changes unless both drawables are available.
     */
    public void setVbackgroundStrokeInternal(int i, ColorStateList colorStateList) {
        VRoundedCornerDrawable insetClipGradientDrawable = getInsetClipGradientDrawable();
        VInsetClipDrawable vInsetClipDrawable = getVInsetClipDrawable();
        if (insetClipGradientDrawable != null && vInsetClipDrawable != null) {
            insetClipGradientDrawable.mutate();
            insetClipGradientDrawable.setStroke(i, colorStateList);
            vInsetClipDrawable.setStrokeWidth(i);
        }
    }

    /**
     * Wraps the single color in a state list. Nothing changes until a rounded default background
     * has been built.
     */
    public void setVbackgroundSolidColorInternal(int i) {
        VRoundedCornerDrawable insetClipGradientDrawable = getInsetClipGradientDrawable();
        if (insetClipGradientDrawable == null) {
            return;
        }
        insetClipGradientDrawable.mutate();
        insetClipGradientDrawable.setColor(VEditTextBaseUtils.generateStateListColorsByColor(i));
    }
}
