/*
 * Records which resources a view was inflated with, and reapplies resource-backed view attributes
 * after a configuration change. During inflation, parserAttrIds copies background, text color,
 * text size and image source ids from the TypedArray into the BaseViewAttr that ParserUtil returns
 * for the view. Later, onConfigurationChanged compares fresh screen and uiMode keys with those
 * stored in the attr's Config, and posts a re-resolution of each active attribute group to the
 * view. onApplyView instead walks a whole view tree and reapplies sizes only. Every on...Changed
 * helper re-reads values from the view's current Resources.
 */
package com.torviria.resmap.attr;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.R;
import com.torviria.resmap.attr.ParserUtil.EdgeParam;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.Objects;

public class ConfigAttrParser implements BaseAttrParser {
    private static final String TAG = "ConfigAttrParser";

    /**
     * Returns true as soon as any one id passes ParserUtil.isValidResId, and false when called
     * with no arguments.
     */
    private static boolean isValidResId(int... ids) {
        for (int id : ids) {
            if (ParserUtil.isValidResId(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves a dimension id to pixels and gives 0 for an invalid or unset id, so a caller that
     * skips its own check writes 0 for an absent value.
     */
    private static int getDimen(Resources resources, int id) {
        if (ParserUtil.isValidResId(id)) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Entry point for a whole tree. Only the size group is reapplied, synchronously, for each view
     * whose BaseViewAttr has an active size mode.
     */
    public static void onApplyView(View view) {
        if (view instanceof ViewGroup) {
            applyViewGroup((ViewGroup) view);
        } else {
            onApplySubView(view);
        }
    }

    /**
     * Handles the group itself before its children, then descends depth first, so a parent's
     * layout params are updated before any child's.
     */
    private static void applyViewGroup(ViewGroup parent) {
        int childCount = parent.getChildCount();
        onApplySubView(parent);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyViewGroup((ViewGroup) child);
            } else {
                onApplySubView(child);
            }
        }
    }

    private static void onApplySubView(View view) {
        BaseViewAttr baseViewAttr = ParserUtil.getBaseViewAttr(view);
        if (baseViewAttr != null && ViewAttrConstant.isActive(baseViewAttr.getSizeActiveMode())) {
            onSizeChanged(view, baseViewAttr);
        }
    }

    public static void onConfigurationChanged(View view) {
        onConfigurationChanged(view, true, true);
    }

    /**
     * Each flag lets a caller skip one half of the check. The new key is stored right after
     * posting, before the runnables run, so a second call under the same configuration finds a
     * match and posts nothing more. Posting defers each update to a later pass of the view's
     * message queue.
     */
    public static void onConfigurationChanged(final View view, boolean checkUiMode, boolean checkScreen) {
        final BaseViewAttr baseViewAttr = ParserUtil.getBaseViewAttr(view);
        if (baseViewAttr != null) {
            String screenInfo = BaseViewAttr.Config.getScreenInfo(view);
            if (checkScreen && !Objects.equals(screenInfo, baseViewAttr.getConfig().getScreen())) {
                if (ViewAttrConstant.isActive(baseViewAttr.getSizeActiveMode())) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            onSizeChanged(view, baseViewAttr);
                        }
                    });
                }
                if (ViewAttrConstant.isActive(baseViewAttr.getPaddingActiveMode())) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            onPaddingChanged(view, baseViewAttr);
                        }
                    });
                }
                if (ViewAttrConstant.isActive(baseViewAttr.getMarginActiveMode())) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            onMarginChanged(view, baseViewAttr);
                        }
                    });
                }
                // Text size follows screen changes only when both the view and its attr are text
                // types.
                if (baseViewAttr instanceof TextViewAttr && view instanceof TextView
                        && ViewAttrConstant.isActive(((TextViewAttr) baseViewAttr).getTextSizeActiveMode())) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            onTextSizeChanged((TextView) view, baseViewAttr);
                        }
                    });
                }
                // 更新屏幕尺寸信息
                baseViewAttr.getConfig().setScreen(screenInfo);
            }
            // uiMode changes drive drawable and color resources: the background for any view, then
            // the text color for a TextView or the image source for an ImageView. A TextView never
            // takes the image path.
            String uiModeInfo = BaseViewAttr.Config.getUiModeInfo(view);
            if (checkUiMode && !Objects.equals(uiModeInfo, baseViewAttr.getConfig().getUiMode())) {
                if (ViewAttrConstant.isActive(baseViewAttr.getBackgroundActiveMode())) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            onBackgroundChanged(view, baseViewAttr);
                        }
                    });
                }
                if (view instanceof TextView) {
                    if (baseViewAttr instanceof TextViewAttr
                            && ViewAttrConstant.isActive(((TextViewAttr) baseViewAttr).getTextColorActiveMode())) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                onTextColorChanged((TextView) view, baseViewAttr);
                            }
                        });
                    }
                } else if (view instanceof ImageView && baseViewAttr instanceof ImageViewAttr
                        && ViewAttrConstant.isActive(((ImageViewAttr) baseViewAttr).getSrcActiveMode())) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            onImageViewChanged((ImageView) view, baseViewAttr);
                        }
                    });
                }
                // 更新UI模式信息
                baseViewAttr.getConfig().setUiMode(uiModeInfo);
            }
        }
    }

    /**
     * A valid edge id wins over the per-side ids and sets all four paddings to the same pixel
     * value.
     */
    static void onPaddingChanged(View view, BaseViewAttr baseViewAttr) {
        Resources mResources = view.getResources();
        EdgeParam paddingParams = baseViewAttr.getPaddings();
        if (paddingParams.useEdge && ParserUtil.isValidResId(paddingParams.edge)) {
            int anInt = getDimen(mResources, paddingParams.edge);
            view.setPadding(anInt, anInt, anInt, anInt);
            return;
        }
        // Sides with a valid id are resolved, and every other side keeps the view's current
        // padding. Example: with only top valid, resolving to 24 px, and current padding 8,8,8,8,
        // the result is 8,24,8,8.
        if (isValidResId(paddingParams.left, paddingParams.right, paddingParams.top, paddingParams.bottom,
                paddingParams.start, paddingParams.end)) {
            int top = view.getPaddingTop();
            if (isValidResId(paddingParams.top)) {
                top = getDimen(mResources, paddingParams.top);
            }

            int bottom = view.getPaddingBottom();
            if (isValidResId(paddingParams.bottom)) {
                bottom = getDimen(mResources, paddingParams.bottom);
            }
            
            // Without fitRtl the side ids are stored as left and right.
            int startId = paddingParams.fitRtl ? paddingParams.start : paddingParams.left;
            int start = paddingParams.fitRtl ? view.getPaddingStart() : view.getPaddingLeft();
            if (isValidResId(startId)) {
                start = getDimen(mResources, startId);
            }

            int endId = paddingParams.fitRtl ? paddingParams.end : paddingParams.right;
            int end = paddingParams.fitRtl ? view.getPaddingEnd() : view.getPaddingRight();
            if (isValidResId(endId)) {
                end = getDimen(mResources, endId);
            }


            // With fitRtl the relative setter is used, so start and end follow the layout
            // direction instead of fixed left and right.
            if (paddingParams.fitRtl) {
                view.setPaddingRelative(start, top, end, bottom);
            } else {
                view.setPadding(start, top, end, bottom);
            }

            VLogUtils.i(TAG, "onPaddingChanged(), [config-changed] view:" + view);
        }
    }

    static void onMarginChanged(View view, BaseViewAttr baseViewAttr) {
        Resources mResources = view.getResources();
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        // Margins live in the layout params, so a view whose params are not MarginLayoutParams is
        // skipped.
        if (!(mLayoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLayoutParams;

        int marginLeft = marginLayoutParams.leftMargin;
        int marginRight = marginLayoutParams.rightMargin;

        int marginTop = marginLayoutParams.topMargin;
        int marginBottom = marginLayoutParams.bottomMargin;

        EdgeParam marginsParams = baseViewAttr.getMargins();
        // As with padding, a valid edge id wins and sets all four margins to the same value.
        if (marginsParams.useEdge && ParserUtil.isValidResId(marginsParams.edge)) {
            marginTop = marginLeft = marginRight = marginBottom = getDimen(mResources, marginsParams.edge);
        } else if (isValidResId(marginsParams.left, marginsParams.right,
                marginsParams.top, marginsParams.bottom,
                marginsParams.start, marginsParams.end)) {
            // Unlike padding, in this branch each side without a valid id resolves to 0 through
            // getDimen instead of keeping its old margin. Example: with only top valid at 16 px,
            // top becomes 16 and left, right and bottom become 0. With fitRtl, marginLeft and
            // marginRight carry the start and end values.
            marginTop = getDimen(mResources, marginsParams.top);
            marginBottom = getDimen(mResources, marginsParams.bottom);
            if (marginsParams.fitRtl) {
                marginLeft = getDimen(mResources, marginsParams.start);
                marginRight = getDimen(mResources, marginsParams.end);
            } else {
                marginLeft = getDimen(mResources, marginsParams.left);
                marginRight = getDimen(mResources, marginsParams.right);
            }
        }

        // When nothing differs, the method returns early and spares a requestLayout.
        if (marginLayoutParams.topMargin == marginTop &&
                marginLayoutParams.bottomMargin == marginBottom) {
            if (marginsParams.fitRtl) {
                if (marginLayoutParams.getMarginStart() == marginLeft
                        && marginLayoutParams.getMarginEnd() == marginRight) {
                    return;
                }
            } else {
                if (marginLayoutParams.leftMargin == marginLeft
                        && marginLayoutParams.rightMargin == marginRight) {
                    return;
                }
            }
        }
        marginLayoutParams.topMargin = marginTop;
        marginLayoutParams.bottomMargin = marginBottom;
        if (marginsParams.fitRtl) {
            marginLayoutParams.setMarginStart(marginLeft);
            marginLayoutParams.setMarginEnd(marginRight);
        } else {
            marginLayoutParams.leftMargin = marginLeft;
            marginLayoutParams.rightMargin = marginRight;
        }
        // Editing the fields of existing layout params does not start a layout pass by itself, so
        // requestLayout is needed.
        view.requestLayout();
        VLogUtils.i(TAG, "onMarginChanged(), [config-changed] view:" + view);
    }

    static void onTextColorChanged(TextView view, BaseViewAttr baseViewAttr) {
        if (baseViewAttr instanceof TextViewAttr) {
            TextViewAttr textViewAttr = (TextViewAttr) baseViewAttr;
            Resources mResources = view.getResources();
            // When the global theme flag is on and a valid global color id exists, that color
            // wins. Otherwise the plain text color id is used, and with neither set the color
            // stays as it is.
            if (ViewAttrConstant.isGlobalTheme && ParserUtil.isValidResId(textViewAttr.getGlobalTextColor())) {
                view.setTextColor(mResources.getColor(textViewAttr.getGlobalTextColor()));
                VLogUtils.i(TAG, "onTextColorChanged(), global [config-changed] view:" + view);
            } else {
                if (ParserUtil.isValidResId(textViewAttr.getTextColor())) {
                    view.setTextColor(mResources.getColor(textViewAttr.getTextColor()));
                    VLogUtils.i(TAG, "onTextColorChanged(), [config-changed] view:" + view);
                }
            }
            // Afterwards, a view implementing ISystemColorRom14 reapplies the system color when
            // overseas and following the system color, whichever branch ran above.
            if (view instanceof ISystemColorRom14 && VRomVersionUtils.isOverSeas() &&
                    VThemeIconUtils.getFollowSystemColor()) {
                VThemeIconUtils.setSystemColorOS4(view.getContext(), VThemeIconUtils.getFollowSystemColor(), ((ISystemColorRom14) view));
            }
        }
    }

    static void onTextSizeChanged(TextView view, BaseViewAttr baseViewAttr) {
        if (baseViewAttr instanceof TextViewAttr) {
            TextViewAttr textViewAttr = (TextViewAttr) baseViewAttr;
            Resources mResources = view.getResources();
            if (ParserUtil.isValidResId(textViewAttr.getTextSize())) {
                // The dimension is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from
                // scaling it a second time.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(textViewAttr.getTextSize()));
                VLogUtils.i(TAG, "onTextSizeChanged(), [config-changed] view:" + view);
            }
        }

    }

    static void onImageViewChanged(ImageView view, BaseViewAttr baseViewAttr) {
        if (baseViewAttr instanceof ImageViewAttr) {
            ImageViewAttr imageViewAttr = (ImageViewAttr) baseViewAttr;
            if (ParserUtil.isValidResId(imageViewAttr.getSrc())) {
                view.setImageResource(imageViewAttr.getSrc());
                VLogUtils.i(TAG, "onImageViewChanged(), [config-changed] view:" + view);
            }
        }
    }

    static void onBackgroundChanged(View view, BaseViewAttr baseViewAttr) {
        Resources mResources = view.getResources();
        // Uses the same global-then-local precedence as text color, here with drawable ids.
        if (ViewAttrConstant.isGlobalTheme && ParserUtil.isValidResId(baseViewAttr.getGlobalBackground())) {
            view.setBackground(mResources.getDrawable(baseViewAttr.getGlobalBackground()));
            VLogUtils.i(TAG, "onBackgroundChanged(), global [config-changed] view:" + view);
        } else {
            if (ParserUtil.isValidResId(baseViewAttr.getBackground())) {
                view.setBackground(mResources.getDrawable(baseViewAttr.getBackground()));
                VLogUtils.i(TAG, "onBackgroundChanged(), [config-changed] view:" + view);
            }
        }
        // Blur is refreshed for IUpdateBlur views even when no background was set above.
        if (view instanceof IUpdateBlur) {
            ((IUpdateBlur) view).updateBlur();
        }
    }

    static void onSizeChanged(View view, BaseViewAttr baseViewAttr) {
        Resources mResources = view.getResources();
        // Runs only when width or height holds a valid id. Each dimension is written only when its
        // id is nonzero, and null layout params skip only those two writes.
        if (isValidResId(baseViewAttr.getWidth(), baseViewAttr.getHeight())) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                if (baseViewAttr.getWidth() != 0) {
                    int width = getDimen(mResources, baseViewAttr.getWidth());
                    layoutParams.width = baseViewAttr.isFitSymbol() ? getSizeByFontLimit(view.getContext(), width, baseViewAttr.getFontLimit()) : width;
                }
                if (baseViewAttr.getHeight() != 0) {
                    int height = getDimen(mResources, baseViewAttr.getHeight());
                    layoutParams.height = baseViewAttr.isFitSymbol() ? getSizeByFontLimit(view.getContext(), height, baseViewAttr.getFontLimit()) : height;
                }
            }
            // The minimums are always written, so an unset min id resets that minimum to 0 px.
            view.setMinimumWidth(getDimen(mResources, baseViewAttr.getMinWidth()));
            view.setMinimumHeight(getDimen(mResources, baseViewAttr.getMinHeight()));
            view.requestLayout();
            VLogUtils.i(TAG, "onSizeChanged(), [config-changed] view:" + view);
        }
    }

    @Override
    public int[] getStyleableAttr() {
        return R.styleable.ViewAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray typeArray, ResourcesBridge resourcesBridge) {
        // A view without a BaseViewAttr is not tracked, so nothing is recorded for it.
        BaseViewAttr baseViewAttr = ParserUtil.getBaseViewAttr(view);
        if (baseViewAttr == null) {
            return;
        }
        // getResourceId returns the default 0 when the attribute is absent or holds a literal
        // value rather than a reference, so only referenced resources are recorded. An id already
        // stored is never overwritten.
        int background = typeArray.getResourceId(R.styleable.ViewAttr_android_background, 0);
        if (ParserUtil.isValidResId(background) && baseViewAttr.getBackground() == 0) {
            baseViewAttr.setBackground(background);
        }
        parserTextViewAttr(view, typeArray, baseViewAttr);
        parserImageViewAttr(view, typeArray, baseViewAttr);
    }

    /**
     * Records text color and text size ids only when both the view and its attr are text types,
     * and each only if still 0.
     */
    private void parserTextViewAttr(View view, TypedArray typedArray, BaseViewAttr baseViewAttr) {
        if (view instanceof TextView && baseViewAttr instanceof TextViewAttr) {
            int textColor = typedArray.getResourceId(R.styleable.ViewAttr_android_textColor, 0);
            if (ParserUtil.isValidResId(textColor)) {
                TextViewAttr textViewAttr = ((TextViewAttr) baseViewAttr);
                if (textViewAttr.getTextColor() == 0) {
                    textViewAttr.setTextColor(textColor);
                }
            }
            int textSize = typedArray.getResourceId(R.styleable.ViewAttr_android_textSize, 0);
            if (ParserUtil.isValidResId(textSize)) {
                TextViewAttr textViewAttr = ((TextViewAttr) baseViewAttr);
                if (textViewAttr.getTextSize() == 0) {
                    textViewAttr.setTextSize(textSize);
                }
            }
        }
    }

    /**
     * Applies the same keep-existing rule to an ImageView's src id.
     */
    private void parserImageViewAttr(View view, TypedArray typedArray, BaseViewAttr baseViewAttr) {
        if (view instanceof ImageView && baseViewAttr instanceof ImageViewAttr) {
            int src = typedArray.getResourceId(R.styleable.ViewAttr_android_src, 0);
            if (ParserUtil.isValidResId(src)) {
                ImageViewAttr imageViewAttr = ((ImageViewAttr) baseViewAttr);
                if (imageViewAttr.getSrc() == 0) {
                    imageViewAttr.setSrc(src);
                }
            }
        }
    }


    /**
     * Returns the size unchanged unless the context is non-null,
     * VRomVersionUtils.isDomesticStyle16 holds and the symbol font version exceeds 1. In that case
     * VFontSizeLimitUtils.getFontSizeIfNeeded adjusts the size using fontLimit, and the result is
     * truncated to int.
     */
    private static int getSizeByFontLimit(Context context, int size, int fontLimit) {
        if (context != null && VRomVersionUtils.isDomesticStyle16(context) && VViewUtils.getSymbolFontVersion() > 1) {
            return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(context, size, fontLimit);
        }
        return size;
    }
}
