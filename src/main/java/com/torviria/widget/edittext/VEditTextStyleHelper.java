/*
 * Reads the styleable attributes of a VEditText, resolves ROM-, device- and theme-dependent
 * default resource ids for text color, hint color, text size and the drawn background, and applies
 * them to the view. The resolved ids are kept in VAttrInfo records, each pairing a default id with
 * a userSet flag. The setter hooks raise a record's flag, and onConfigurationChanged later
 * reapplies text and hint colors only where useDefault() still allows it. loadFromAttributes has
 * to run first, because the refresh methods read the ids it stores.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

/**
 * Holds one VAttrInfo record per styled attribute, each built from the view's context, and reaches
 * the widget only through the VEditText passed in.
 */
class VEditTextStyleHelper {
    private final Context mContext;
    private final VEditText mView;
    private final VAttrInfo textColor;
    private final VAttrInfo textColorHint;
    private final VAttrInfo textColorHighlight;
    private final VAttrInfo textCursorDrawable;
    private final VBackgroundAttrInfo background;
    /**
     * Holds the id read from veditKeyBoardFocusViewResId. Unlike the other records, it is not
     * passed to resetUserSet and is read back through getMergeId().
     */
    private final VAttrInfo mKeyBoardFocusViewResId;

    VEditTextStyleHelper(VEditText view) {
        mView = view;
        mContext = mView.getContext();
        background = new VBackgroundAttrInfo(view.getContext());
        textColor = new VAttrInfo(view.getContext());
        textColorHint = new VAttrInfo(view.getContext());
        textColorHighlight = new VAttrInfo(view.getContext());
        textCursorDrawable = new VAttrInfo(view.getContext());
        mKeyBoardFocusViewResId = new VAttrInfo(view.getContext());
    }

    private float getRomversion() {
        return mView.getRomVersion();
    }

    private boolean isApplyGlobalTheme() {
        return mView.isApplyGlobalTheme();
    }

    void loadFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The TypedArray is obtained through ResMapManager, keyed by the context's ROM version,
        // and is recycled only after the background block has finished reading from it.
        final TypedArray a = ResMapManager.obtainTypedArray(ResMapManager.byRomVer(context),
                attrs, R.styleable.VEditText, defStyleAttr, defStyleRes);
        mKeyBoardFocusViewResId.defaultId = a.getResourceId(R.styleable.VEditText_veditKeyBoardFocusViewResId, -1);
        // A layout id that is not one of the library defaults is kept as is, including -1 for an
        // absent attribute. A default id is swapped for a ROM-, device- or theme-specific one.
        textColor.defaultId = VEditTextUtils.romMergeText_textColorResId(context, getRomversion(), isApplyGlobalTheme(), a.getResourceId(R.styleable.VEditText_android_textColor, -1));
        textColorHint.defaultId = VEditTextUtils.romMergeText_textColorHintResId(mContext, getRomversion(), isApplyGlobalTheme(), a.getResourceId(R.styleable.VEditText_android_textColorHint, -1));
        textColorHighlight.defaultId = a.getResourceId(R.styleable.VEditText_android_textColorHighlight, -1);
        textCursorDrawable.defaultId = a.getResourceId(R.styleable.VEditText_android_textCursorDrawable, -1);
        // The colors are applied at once from the resolved ids as state lists.
        // loadTextColorDefaultParams later rebuilds them from the same ids.
        ColorStateList textColorStateList = VEditTextBaseUtils.generateStateListColorsByColorResId(mContext, textColor.defaultId);
        VViewUtils.setTextColor(mView, textColorStateList);
        ColorStateList hintTextColorStateList = VEditTextBaseUtils.generateStateListColorsByColorResId(mContext, textColorHint.defaultId);
        mView.setHintTextColor(hintTextColorStateList);
        // The fallback given to getResourceId is the rom13_5 default dimension, so a layout
        // without textSize is still routed through the device and ROM choice in
        // romMergeText_textSizeResId.
        int textSizeResId = VEditTextUtils.romMergeText_textSizeResId(getRomversion(), a.getResourceId(R.styleable.VEditText_android_textSize, R.dimen.torviria_vedittext_text_size_rom13_5));
        if (VResUtils.isAvailableResId(textSizeResId)) {
            VViewUtils.setTextSize(mView, textSizeResId);
        }
        // When textFontWeight is absent, 0 is the fallback, and it is still handed to
        // setTextWeightCustom.
        int textFontWeight = a.getInteger(R.styleable.VEditText_android_textFontWeight, 0);
        VTextWeightUtils.setTextWeightCustom(mView, textFontWeight);
        //背景
        background.defaultId = a.getResourceId(R.styleable.VEditText_android_background, -1);
        // The warning type, paddings, radius, height, stroke and solid settings are read only when
        // the background record uses its default. Otherwise none of these fields is touched here.
        if (background.useDefault()) {//使用加载的默认背景
            background.mVEditTextWarningType = a.getInt(R.styleable.VEditText_vedittext_warningType, 0);
            background.isFitContentPadding = a.getBoolean(R.styleable.VEditText_vbackgroundIsFitContentPadding, false);
            background.vbackgroundStrokeBoundHide = a.getInt(R.styleable.VEditText_vbackgroundStrokeBoundHide, 0);
            background.vbackgroundPaddingTop = a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundPaddingTop, 0);
            // Both the resource id (fallback 0) and the pixel size are passed, so the merge can
            // return the plain pixel value when no usable resource id was given.
            background.vbackgroundPaddingBottom = VEditTextUtils.romMergeBackground_paddingBottom(context, getRomversion(), a.getResourceId(R.styleable.VEditText_vbackgroundPaddingBottom, 0), a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundPaddingBottom, 0));
            background.vbackgroundCornersRadius = a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundCornersRadius, 0);
            background.vbackgroundSizeHeight = a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundSizeHeight, -1);
            background.vbackgroundStrokeWidth = VEditTextUtils.romMergeBackground_StrokeWidth(context, getRomversion(), a.getResourceId(R.styleable.VEditText_vbackgroundStrokeWidth, 0), a.getDimensionPixelSize(R.styleable.VEditText_vbackgroundStrokeWidth, 0));
            // The colors fall back to android transparent. That id is not one of the defaults the
            // merge replaces, so an unset attribute stays transparent.
            background.vbackgroundStrokeColorResId = VEditTextUtils.romMergeText_bgStrokeColorResId(context, getRomversion(), isApplyGlobalTheme(), a.getResourceId(R.styleable.VEditText_vbackgroundStrokeColor, android.R.color.transparent));
            background.vbackgroundSolidColorResId = VEditTextUtils.romMergeText_bgSolidColorResId(context, getRomversion(), isApplyGlobalTheme(), a.getResourceId(R.styleable.VEditText_vbackgroundSolidColor, android.R.color.transparent));
            background.vbackgroundSolidColorDisenableResId = VEditTextUtils.romMergeText_bgSolidColorResIdDisable(context, getRomversion(), isApplyGlobalTheme(), a.getResourceId(R.styleable.VEditText_vbackgroundSolidColorDisenable, android.R.color.transparent));
        }
        a.recycle();

        // Runs last, so the five records start out not user-set whatever the attribute-driven
        // calls above did. The keyboard focus record is left out.
        VAttrInfo.resetUserSet(background, textColor, textColorHint, textColorHighlight, textCursorDrawable);
    }

    boolean useDefaultTextColor() {
        return textColor.useDefault();
    }

    boolean useDefaultTextColorHint() {
        return textColorHint.useDefault();
    }

    boolean useDefaultHighlightColor() {
        return textColorHighlight.useDefault();
    }

    /**
     * Reapplies text, hint and background defaults and then the fillet radius. Text and hint are
     * reapplied only while their records still use defaults.
     */
    void onConfigurationChanged() {
        loadTextColorDefaultParams();
        loadTextColorHintDefaultParams();
        loadBgDefaultParams();
        checkFollowFillet();
    }

    void loadTextColorDefaultParams() {
        if (textColor.useDefault()) {
            // Resolves the stored id to one color int and builds the state list from it, then sets
            // it through the Internal setter rather than the ColorStateList path used at load
            // time.
            mView.setTextColorInternal(VEditTextBaseUtils.generateStateListColorsByColor(VResUtils.getColor(mView.getContext(), textColor.defaultId)));
        }
    }

    void loadTextColorHintDefaultParams() {
        if (textColorHint.useDefault()) {
            mView.setHintTextColorInternal(VEditTextBaseUtils.generateStateListColorsByColor(VResUtils.getColor(mView.getContext(), textColorHint.defaultId)));
        }
    }

    /**
     * Once flagged, a record stays user-set until the next loadFromAttributes call runs
     * resetUserSet.
     */
    void setHighlightByUser() {
        textColorHighlight.userSet = true;
    }

    void setTextColorByUser() {
        textColor.userSet = true;
    }

    void setTextCursorDrawableByUser() {
        textCursorDrawable.userSet = true;
    }

    int getKeyBoardFocusViewResId() {
        // The result comes from the record filled in loadFromAttributes, whose default id is -1
        // when the attribute was absent.
        return mKeyBoardFocusViewResId.getMergeId();
    }


    public void loadBgDefaultParams() {
        background.loadBgDefalultParams(mView);
    }


    void setBackgroundByUser() {
        background.userSet = true;
    }

    public void updateBackgroundPadding() {
        background.updateBackgroundPadding(mView);
    }

    public void checkFollowFillet() {
        background.checkFollowFilletRadius(mView);
    }


    public boolean isBackgroundStrokeFollowColor() {
        return background.isBackgroundStrokeFollowColor();
    }

    public boolean isBackgroundSolidFollowColor() {
        return background.isBackgroundSolidFollowColor();
    }

    void setVbackgroundStrokeColorInternal(ColorStateList stateList) {
        // Keeps the current stroke width and replaces only the stroke color list.
        background.setVbackgroundStrokeInternal(background.getVbackgroundStrokeWidth(), stateList);
    }

    void setVbackgroundSolidColorInternal(int color) {
        background.setVbackgroundSolidColorInternal(color);
    }

    private static final Interpolator STROKECOLOR_INTERPOLATROE = VPathInterpolatorCompat.create(0.25F, 0.1F, 0.25F, 1.0F);

    /**
     * Returns the background's warning type, which loadFromAttributes sets only in the
     * default-background branch, with 0 when the attribute is absent.
     */
    public int getVEditTextWaringType(){
        return background.getVEeditTextWarningType();
    }
}
