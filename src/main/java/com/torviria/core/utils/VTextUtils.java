/*
 * Shrinks the text of a measured TextView until it fits its line limit and width, and adds line
 * spacing for some locales. adjustMultiLineTextSize turns an AutoTextChangeRule into pixel sizes,
 * lays the text out with StaticLayout at the default size, and only if it overflows or is
 * ellipsized calls findOptimalMultiLineSize to step the size down. needAdjustLineSpace gates
 * adjustLineSpace on system version and locale language. The view must be laid out first, since
 * its width and height decide whether any work is done.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * 该工具类用来调整多行文字的字号<br>
 *
 */
public abstract class VTextUtils {


    /**
     * 调整多行文字大小
     *
     * @param textView 需要修改大小的控件，要求控件已经测量和布局，且宽度是一个有效值
     * @param rule     规则
     */
    public static void adjustMultiLineTextSize(TextView textView, AutoTextChangeRule rule) {
        if (textView == null || textView.getContext() == null || rule == null) {
            return;
        }
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VTextUtils", "adjustMultiLineTextSize textView=" + textView.getText() + ",context=" + textView.getContext());
        }
        int mFontLimit = rule.getFontLimit();
        float VsdefaultSpec = textView.getContext().getResources().getConfiguration().fontScale;
        // A rule default of -1 means the view's current text size, converted back to sp.
        float mZoomDefaultSize = rule.getDefaultSize() == -1 ? VPixelUtils.px2sp(textView.getContext(), textView.getTextSize()) : rule.getDefaultSize();
        float mZoomMinSize = rule.getMinSize();
        float mZoomStep = rule.getStep();
        boolean mFontSizeIsOptimized = rule.isSingleOptimal();
        int mCountLimit = rule.getCountLimit();
        // scaledDensity already includes the user's font scale, so sizes converted with it follow
        // the system font setting.
        VsdefaultSpec = textView.getContext().getResources().getDisplayMetrics().scaledDensity;
        if (mFontLimit != 0) {
            int curLevel = VFontSizeLimitUtils.getCurFontLevel(textView.getContext());
            // When the user's font level is above the rule's limit, the scale becomes the limit's
            // scale times plain density, so text does not grow past the limited level.
            if (curLevel > mFontLimit) {
                float limitingFactor = VFontSizeLimitUtils.getCurrentLimitScale(textView.getContext(), mFontLimit);
                VsdefaultSpec = limitingFactor * textView.getContext().getResources().getDisplayMetrics().density;
            }
        }
        // A default smaller than the minimum leaves no valid range, so nothing is changed.
        if (mZoomDefaultSize < mZoomMinSize) {
            VLogUtils.i("VTextUtils", "minSp big maxSp");
            return;
        }
        float pxStep = mZoomStep * VsdefaultSpec;
        // A positive maxWidth from the rule overrides the measured width; padding is then
        // subtracted, and a zero height means the view has not been laid out yet.
        int maxWidth = rule.getMaxWidth() > 0 ? rule.getMaxWidth() : textView.getMeasuredWidth();
        int availableWidth = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        int availableHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            VLogUtils.i("VTextUtils", "availableWidth <= 0 || availableHeight <= 0");
            return;
        }
        // The rule's maxLines wins, then the view's own limit, and otherwise lines are unlimited.
        int maxLines = Integer.MAX_VALUE;
        if (rule.maxLines != -1)
            maxLines = rule.maxLines;
        else if (textView.getMaxLines() > 0) maxLines = textView.getMaxLines();
        // A copy of the paint is measured so that changing its size does not change how the view
        // draws.
        TextPaint newTextPaint = new TextPaint(textView.getPaint());
        if (newTextPaint.getTypeface() == null) {
            VLogUtils.d("VTextUtils", "paint typeface为空, 使用default");
            newTextPaint.setTypeface(Typeface.DEFAULT);
        }
        float textSize = mZoomDefaultSize == -1 ? textView.getTextSize() : sp2px(mZoomDefaultSize, VsdefaultSpec);
        // COMPLEX_UNIT_PX leaves the value as it is, so the paint gets the pixel size unchanged.
        newTextPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, textSize,
                textView.getContext().getResources().getDisplayMetrics()
        ));
        StaticLayout staticLayout = null;
        try {
            staticLayout = StaticLayout.Builder
                    .obtain(text, 0, text.length(), newTextPaint, availableWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                    .setIncludePad(textView.getIncludeFontPadding())
                    .setEllipsize(textView.getEllipsize())
                    .setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE)
                    .build();
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("VTextUtils", "Failed to create StaticLayout: " + e.getMessage());
            }
            return;
        }
        int maxLineWidth = 0;
        int ellipsisCount = 0;
        // Records the widest line and the largest ellipsis count over all lines, for the fit test
        // below.
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            float lineWidth = staticLayout.getLineWidth(i);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = (int) lineWidth;
            }
            if (ellipsisCount < staticLayout.getEllipsisCount(i)) {
                ellipsisCount = staticLayout.getEllipsisCount(i);
            }
        }

        // Text that fits at the default size is set to that size and the method returns without
        // searching.
        if (staticLayout.getLineCount() <= maxLines && maxLineWidth <= availableWidth && ellipsisCount == 0) {
            VViewUtils.setTextSize(textView, TypedValue.COMPLEX_UNIT_PX, sp2px(mZoomDefaultSize, VsdefaultSpec));
            textView.setEllipsize(textView.getEllipsize());
            return;
        }
        float mTempVsdefaultSpec = findOptimalMultiLineSize(textView, newTextPaint, text,
                availableWidth, mCountLimit, sp2px(mZoomDefaultSize, VsdefaultSpec),
                sp2px(mZoomMinSize, VsdefaultSpec), pxStep, mFontSizeIsOptimized);
        // The search result is applied only when it is smaller than the default size.
        if (mTempVsdefaultSpec < sp2px(mZoomDefaultSize, VsdefaultSpec)) {
            VViewUtils.setTextSize(textView, TypedValue.COMPLEX_UNIT_PX, mTempVsdefaultSpec);
        }

    }

    /**
     * Example: 14 sp at scale 3.0 gives 42 px; any product at or below 0.2 in magnitude becomes 0
     * instead of rounding.
     */
    public static int sp2px(float sp, float scaledDensity) {
        float spValue = sp * scaledDensity;
        if (Math.abs(spValue) <= 0.2f) {
            return 0;
        }
        return Math.round(spValue);
    }

    /**
     * 调整多行文字大小
     *
     * @param textView   需要修改大小的控件，要求控件已经测量和布局，且宽度是一个有效值
     * @param minSp      缩放后最小字号,单位sp
     * @param maxSp      缩放后最大字号,单位sp
     * @param step       字号变化幅度,单位sp
     * @param optimalMin 为true时只缩小一个步长后直接返回该字号
     * @hide
     */
    public static void adjustMultiLineTextSize(TextView textView, float minSp, float maxSp, int step, boolean optimalMin) {

        // The int step becomes the rule's step, and maxSp becomes its default size.
        AutoTextChangeRule rule = new AutoTextChangeRule(step, maxSp, minSp, optimalMin);
        adjustMultiLineTextSize(textView, rule);

    }

    private static float findOptimalMultiLineSize(TextView textView, TextPaint textPaint, CharSequence text, int availableWidth, int maxAttempts, float maxSp, float minSp, float pxStep, boolean optimalMin) {
        int maxLines = Integer.MAX_VALUE;
        // Only the view's maxLines limits this search; the rule's maxLines is not passed in.
        if (textView.getMaxLines() > 0) maxLines = textView.getMaxLines();
        // Example with max 42, min 30 and step 6 px: it tries 36, then 30, each clamped so it
        // never drops below min; with a step of 0 the loop still ends, because maxAttempts runs
        // out.
        for (float size = maxSp; size > minSp && size <= maxSp; ) {
            size = size - pxStep;
            if (size < minSp) {
                size = minSp;
            }
            textPaint.setTextSize(size);
            StaticLayout staticLayout = new StaticLayout(text, textPaint,
                    availableWidth, Layout.Alignment.ALIGN_NORMAL,
                    textView.getLineSpacingMultiplier(),
                    textView.getLineSpacingExtra(), true);
            // With the default countLimit of 2 the second try is returned whether it fits or not,
            // and optimalMin returns the first try at once.
            maxAttempts--;
            if (maxAttempts <= 0 || optimalMin || ((staticLayout.getLineCount() <= maxLines && staticLayout.getWidth() <= availableWidth
                    && staticLayout.getEllipsisCount(staticLayout.getLineCount() - 1) == 0))) {
                return size;
            }
        }
        // Reached when the loop ends without a return, for example once size has dropped to minSp.
        return minSp;
    }


    /**
     * 动态调整当前文本的行间距
     *
     * @hide
     */
    public static void adjustLineSpace(Context context, TextView textView, float lineSpacingExtra) {
        // Spacing is added only when the view exists and the system version and locale allow it.
        if (textView != null
                && needAdjustLineSpace(context)) {
            increaseLineSpacing(textView, lineSpacingExtra);
        }

    }

    private static Locale getLocale(Context context) {
        // Uses the first locale of the current configuration.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean needAdjustLineSpace(Context context) {
        // Below the version check in VRomVersionUtils, no spacing is added.
        if (!VRomVersionUtils.isGreaterThanVosX_0(context, 6)) {
            return false;
        }
        Locale locale = getLocale(context);
        if (null == locale) {
            return false;
        }
        // Only locales that are neither high-ascender nor Chinese, Japanese or Korean get extra
        // spacing.
        if (!isHighAscenderLanguage(locale) && !isCJKLanguage(locale)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHighAscenderLanguage(Locale locale) {
        String language = locale.getLanguage();
        // Matching uses the language code alone, so every region of these languages counts.
        String[] highAscenderLanguages = {"ar", "lo", "my", "ta", "gu", "kn", "ml", "or", "te", "th"};
        HashSet<String> highAscenderLanguageSet = new HashSet<>(Arrays.asList(highAscenderLanguages));
        return highAscenderLanguageSet.contains(language);
    }

    public static boolean isCJKLanguage(Locale locale) {
        String language = locale.getLanguage();
        return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
    }


    /**
     * 动态调整文本的行间距
     *
     * @hide
     */
    public static void increaseLineSpacing(TextView textView, float lineSpacingExtra) {
        // The extra spacing is given in sp and converted to pixels; the multiplier is reset to 1,
        // replacing any earlier value.
        textView.setLineSpacing(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, lineSpacingExtra,
                        textView.getResources().getDisplayMetrics()), 1f);
    }

    /**
     * Holds the sizing settings for adjustMultiLineTextSize: maxLines of -1 means unset, maxWidth
     * of 0 means use the measured width, fontLimit of 0 means no font-level limit, and countLimit
     * caps the number of size steps at 2.
     */
    public static class AutoTextChangeRule {
        private float defaultSize;
        private float step;
        private float minSize;
        private int fontLimit;
        int maxLines = -1;
        private boolean singleOptimal = false;
        private int countLimit = 2;
        private int maxWidth;

        /**
         * 自动调整文本大小的规则类
         *
         * @param step          智能调节步长，sp单位。如果为零则不能智能调节
         * @param defaultSize   设定文本大小，修改成功则作为目标大小（为-1时取textView当前大小）。sp单位
         * @param minSize       智能调节缩小后的最小文本大小，sp单位
         * @param singleOptimal 是否选择合适字号
         */
        public AutoTextChangeRule(float step, float defaultSize, float minSize, boolean singleOptimal) {
            this.step = step;
            this.defaultSize = defaultSize;
            this.minSize = minSize;
            this.singleOptimal = singleOptimal;
        }

        /**
         * 设置字号限制
         *
         * @param fontLimit 字号限制档位
         * @return AutoTextChangeRule
         */
        public AutoTextChangeRule setFontLimit(int fontLimit) {
            // Returns the rule so calls can be chained after the constructor.
            this.fontLimit = fontLimit;
            return this;
        }

        public int getFontLimit() {
            return fontLimit;
        }

        public float getStep() {
            return step;
        }

        public float getDefaultSize() {
            return defaultSize;
        }

        public float getMinSize() {
            return minSize;
        }

        public boolean isSingleOptimal() {
            return singleOptimal;
        }

        public int getCountLimit() {
            return countLimit;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public int getMaxWidth() {
            return this.maxWidth;
        }
    }
}
