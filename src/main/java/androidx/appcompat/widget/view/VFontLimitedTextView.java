/*
 * A TextView that passes every text size, auto-size bound and preset through VFontSizeLimitUtils
 * with the current limited level, while keeping the caller's raw values so they can be reapplied
 * when the level changes. Auto-sizing is delegated to VAppCompatTextViewAutoSizeHelper, which is
 * rerun after each layout and text change. Layout creation can be swapped for a
 * VCollapseTextViewLayout wrapper that is written into TextView's mLayout by reflection, and
 * measure specs are remembered so the view and two ancestors can be re-measured on demand. For
 * marquee ellipsizing it reports itself selected when the first line overflows and toggles
 * horizontal fading from the marquee's reflected running state.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.widget.view.autosize.VAppCompatTextViewAutoSizeHelper;
import androidx.core.widget.AutoSizeableTextView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseTextViewLayout;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

public class VFontLimitedTextView extends TextView implements AutoSizeableTextView {

    /**
     * Starts at -1 on every side until a layout's boring bounding box is copied in; makeNewLayout
     * compares against it to skip redundant layouts.
     */
    private RectF mDrawingBounds = new RectF(-1, -1, -1, -1);
    /**
     * Integer.MIN_VALUE means no measure has happened yet; onMeasure overwrites both specs.
     */
    private int mOldWidthMeasureSpec = Integer.MIN_VALUE;
    private int mOldHeightMeasureSpec = Integer.MIN_VALUE;

    /**
     * fontUnit and originalFontSizeLimited hold the unit and raw size last given to setTextSize; a
     * size of 0 means none has been given yet.
     */
    private int fontUnit = 0;
    private float originalFontSizeLimited;
    /**
     * -1 until setFontLimitedLevel is called; every size conversion passes this level along.
     */
    private int mFontLimitedLevel = -1;
    private VAppCompatTextViewAutoSizeHelper mTextHelper;
    /**
     * The auto-size fields keep the caller's untransformed values; -1 marks them unset, and the
     * setters reject non-positive values.
     */
    private int mAutoSizeMinTextSize = -1;
    private int mAutoSizeMaxTextSize = -1;
    private int mAutoSizeStepGranularity = -1;
    private int[] mAutoPresetSizes;
    private int mAutoFontUnit;
    private VCollapseTextViewLayout wrapperLayout;

    public VFontLimitedTextView(Context context) {
        this(context, null);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mTextHelper = new VAppCompatTextViewAutoSizeHelper(this);
        mTextHelper.loadFromAttributes(attrs, defStyle);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }

    @Override
    public void makeNewLayout(int wantWidth, int hintWidth, BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        // Only when a wrapper layout already exists is a repeated call skipped: the drawing box,
        // wanted width, ellipsis width and bring-into-view flag must all match the previous call.
        if (wrapperLayout != null && getLayout() != null) {
            if ((null == boring || mDrawingBounds.equals(boring.getDrawingBoundingBox())) && mWantWidth == wantWidth && mEellipsisWidth == ellipsisWidth && mBringIntoView == bringIntoView) {
                return;
            }
        }
        if (boring != null) {
            //获得一次真正的布局之后，会将值赋值给下一次
            mDrawingBounds.set(boring.getDrawingBoundingBox());
        }
        mWantWidth = wantWidth;
        mEellipsisWidth = ellipsisWidth;
        mBringIntoView = bringIntoView;
        doMakeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
    }

    private void doMakeNewLayout(int wantWidth, int hintWidth, BoringLayout.Metrics boring,
                                 BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        super.makeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
        wrapperLayout = createWrapperLayout(getLayout());
        if (wrapperLayout != null) {
            // Replaces TextView's own layout field so getLayout and drawing use the wrapper; a
            // null wrapper leaves the normal layout in place.
            VReflectionUtils.setFieldValue(this, "mLayout", wrapperLayout);
        }
    }

    /**
     * Returns null here, so no wrapping happens unless a subclass overrides this.
     */
    protected VCollapseTextViewLayout createWrapperLayout(Layout layout) {
        return null;
    }

    private int mWantWidth;
    private int mEellipsisWidth;
    private boolean mBringIntoView;


    /**
     * 在布局过程中立即以上次的测量规格重新测量并布局自身及父级、祖父级
     */
    public void forceLayoutImmeditily() {
        // Acts only while attached and during a layout pass; otherwise the method returns without
        // forcing anything.
        if (!isAttachedToWindow()) {
            return;
        }
        boolean isInLayout = isInLayout();
        VLogUtils.d("VFontLimitedTextView", "forceLayoutImmeditily: isLayoutRequested  = " + isLayoutRequested() + ";isInLayout  = " + isInLayout + ";");
        if (!isInLayout) {
            return;
        }
        forceLayout();
        // Reuses the specs saved by onMeasure; before any measure they are still
        // Integer.MIN_VALUE.
        measure(mOldWidthMeasureSpec, mOldHeightMeasureSpec);
        postInvalidate();
        if (getParent() instanceof View) {
            measureOldSpec((View) getParent());
        }
        // The grandparent is re-measured as well, so a size change in this view can propagate two
        // levels up within the same pass.
        if (getParent().getParent() instanceof View) {
            measureOldSpec((View) getParent().getParent());
        }
        requestLayout();

        // On the next animation frame, another layout is requested if one is still pending or in
        // progress.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                boolean layoutRequested = isLayoutRequested();
                boolean isInLayout = isInLayout();
                if (VCollapseUtils.DEBUG_LOG) {
                    VLogUtils.d("VFontLimitedTextView", "forceLayoutImmeditily$run: isLayoutRequested  = " + layoutRequested + ";isInLayout  = " + isInLayout + ";");
                }
                if (!isInLayout && !layoutRequested) {
                    return;
                }
                requestLayout();
            }
        });
    }

    private static void measureOldSpec(View view) {
        // The ancestor's last measure specs are read from View's private fields by reflection; a
        // value that cannot be unboxed becomes Integer.MIN_VALUE and aborts the re-measure.
        Object oldWidthMeasureSpecField = VReflectionUtils.getDeclaredFieldValue(view, "mOldWidthMeasureSpec");
        Object oldHeightMeasureSpecField = VReflectionUtils.getDeclaredFieldValue(view, "mOldHeightMeasureSpec");
        int oldWidthMeasureSpec = VStringUtils.safeUnboxInteger(oldWidthMeasureSpecField, Integer.MIN_VALUE);
        int oldHeightMeasureSpec = VStringUtils.safeUnboxInteger(oldHeightMeasureSpecField, Integer.MIN_VALUE);
        if (oldHeightMeasureSpec == Integer.MIN_VALUE || oldWidthMeasureSpec == Integer.MIN_VALUE) {
            return;
        }
        view.forceLayout();
        view.measure(oldWidthMeasureSpec, oldHeightMeasureSpec);
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
        // Laying out one pixel shifted and then back changes the frame twice, so the ancestor lays
        // out with changed bounds yet ends at its original position.
        view.layout(left + 1, top, right, bottom);
        view.layout(left, top, right, bottom);
        view.postInvalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mOldWidthMeasureSpec = widthMeasureSpec;
        mOldHeightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout is requested 150 ms after the configuration change, one animation frame later,
        // rather than immediately.
        postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 150);
    }

    public void setFontLimitedLevel(int level) {
        if (mFontLimitedLevel == level) {
            return;
        }
        mFontLimitedLevel = level;
        // On the first call without a prior setTextSize, the current pixel size is captured as the
        // raw size, with unit PX.
        if (originalFontSizeLimited == 0) {
            originalFontSizeLimited = super.getTextSize();
            fontUnit = TypedValue.COMPLEX_UNIT_PX;
        }
        // Reapplying the raw size and auto-size settings runs them through the new level. With
        // unset auto-size values (-1) or no presets, the two auto-size calls return without
        // effect.
        setTextSize(fontUnit, originalFontSizeLimited);
        setAutoSizeTextTypeUniformWithConfiguration(mAutoSizeMinTextSize, mAutoSizeMaxTextSize, mAutoSizeStepGranularity, mAutoFontUnit);
        setAutoSizeTextTypeUniformWithPresetSizes(mAutoPresetSizes, mAutoFontUnit);
    }

    /**
     * Returns the limited pixel size that is drawn. getOriginalFontSizeLimited gives the value
     * last passed to setTextSize, in the unit given with it.
     */
    @Override
    public float getTextSize() {
        return super.getTextSize();
    }

    public float getOriginalFontSizeLimited() {
        return originalFontSizeLimited;
    }

    @Override
    public int getTextSizeUnit() {
        if (null != mTextHelper && mTextHelper.isAutoSizeEnabled()) {
            return mAutoFontUnit;
        } else {
            return fontUnit;
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The raw size and unit are saved before conversion so setFontLimitedLevel can reapply
        // them. For example, a converted size of 18.4 is rounded to 18.
        originalFontSizeLimited = size;
        fontUnit = unit;
        size = Math.round(VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, size, mFontLimitedLevel));
        // While auto-size is enabled, the size is stored but not applied, so the helper's chosen
        // size is not overwritten.
        if (null != mTextHelper && !mTextHelper.isAutoSizeEnabled()) {
            mTextHelper.setTextSizeInternal(unit, size);
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize,
                                                            int autoSizeMaxTextSize,
                                                            int autoSizeStepGranularity,
                                                            int unit) {
        // Any non-positive argument makes the whole call a no-op, including the stored -1 defaults
        // that setFontLimitedLevel passes.
        if (autoSizeMinTextSize <= 0 || autoSizeMaxTextSize <= 0 || autoSizeStepGranularity <= 0) {
            return;
        }
        mAutoSizeMinTextSize = autoSizeMinTextSize;
        mAutoSizeMaxTextSize = autoSizeMaxTextSize;
        mAutoSizeStepGranularity = autoSizeStepGranularity;
        mAutoFontUnit = unit;
        if (null == mTextHelper) {
            return;
        }
        // The three values are converted with the current level and rounded. The helper receives
        // the converted values, while the getters below return the raw ones.
        int limitedMinTextSize = Math.round(VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, autoSizeMinTextSize, mFontLimitedLevel));
        int limitedMaxTextSize = Math.round(VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, autoSizeMaxTextSize, mFontLimitedLevel));
        int limitedStepGranularity = Math.round(VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, autoSizeStepGranularity, mFontLimitedLevel));
        //如果之前已经设置过相同的了，就不再设置
        int mTextHelperAutoSizeMinTextSize = mTextHelper.getAutoSizeMinTextSize();
        int mTextHelperAutoSizeMaxTextSize = mTextHelper.getAutoSizeMaxTextSize();
        int mTextHelperAutoSizeStepGranularity = mTextHelper.getAutoSizeStepGranularity();

        boolean isSame = this.mAutoSizeMaxTextSize == autoSizeMinTextSize && this.mAutoSizeMinTextSize == autoSizeMaxTextSize && this.mAutoSizeStepGranularity == autoSizeStepGranularity;
        boolean valuesIsSame = mTextHelperAutoSizeMinTextSize == limitedMinTextSize && mTextHelperAutoSizeMaxTextSize == limitedMaxTextSize && mTextHelperAutoSizeStepGranularity == limitedStepGranularity;
        if (isSame && valuesIsSame) {
            return;
        }
        mTextHelper.setAutoSizeTextTypeUniformWithConfiguration(limitedMinTextSize, limitedMaxTextSize, limitedStepGranularity, unit);
    }

    @Override
    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) {
        // Returns early when the preset count is zero or less, so the stored presets are kept.
        int size = VCollectionUtils.size(presetSizes);
        if (size <= 0) {
            return;
        }
        mAutoPresetSizes = presetSizes;
        mAutoFontUnit = unit;
        if (null == mTextHelper) {
            return;
        }
        // Each preset is converted and rounded individually into a new array, so the caller's
        // array is not modified.
        int[] autoSizeTextAvailableSizes = new int[presetSizes.length];
        for (int i = 0; i < VCollectionUtils.size(presetSizes); i++) {
            int presetSize = presetSizes[i];
            presetSize = Math.round(VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, presetSize, mFontLimitedLevel));
            autoSizeTextAvailableSizes[i] = presetSize;
        }
        int[] mTextHelperAutoPresetSizes = mTextHelper.getAutoPresetSizes();
        //如果之前已经设置过相同的了，就不再设置
        boolean isSame = Arrays.equals(this.mAutoPresetSizes, presetSizes);
        boolean autoSizeTextAvailableSizesIsSame = Arrays.equals(mTextHelperAutoPresetSizes, autoSizeTextAvailableSizes);
        if (isSame && autoSizeTextAvailableSizesIsSame) {
            return;
        }
        mTextHelper.setAutoSizeTextTypeUniformWithPresetSizes(autoSizeTextAvailableSizes, unit);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != mTextHelper) {
            // Auto-sizing is rerun after every layout pass, so a new width is reflected in the
            // chosen size.
            mTextHelper.autoSizeText();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Text changes trigger re-sizing only when auto-size is enabled.
        if (null == mTextHelper || !mTextHelper.isAutoSizeEnabled()) {
            return;
        }

        mTextHelper.autoSizeText();
    }

    @Override
    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        if (null != mTextHelper) {
            mTextHelper.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
        }
    }

    @Override
    public int getAutoSizeTextType() {
        if (null != mTextHelper) {
            return mTextHelper.getAutoSizeTextType();
        }
        // 0 is the value of TextView.AUTO_SIZE_TEXT_TYPE_NONE.
        return 0;
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // Returns the caller's raw value, or -1 if none was accepted, not the converted value held
        // by the helper.
        return mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        return mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        return mAutoSizeMaxTextSize;
    }

    @Override
    public int[] getAutoSizeTextAvailableSizes() {
        if (null != mTextHelper) {
            return mTextHelper.getAutoSizeTextAvailableSizes();
        }
        // Without a helper, an empty array is returned rather than null.
        return new int[0];
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Evaluated before super changes the mode, so the recolor below runs only on a switch into
        // MARQUEE.
        boolean needUpdate = where == TextUtils.TruncateAt.MARQUEE && getEllipsize() != where;
        super.setEllipsize(where);
        if (!needUpdate) {
            return;
        }
        setTextColorInternal(getTextColors());

    }

    private void setTextColorInternal(ColorStateList colors) {
        // The colors are passed with state_selected to VViewUtils before use, because isSelected
        // reports true while a marquee is needed.
        VViewUtils.setStateColorConsistentWithDefaultColor(colors, android.R.attr.state_selected);
        super.setTextColor(colors);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        if (needMarquee()) {
            setTextColorInternal(colors);
            return;
        }
        super.setTextColor(colors);
    }


    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (needMarquee()) {
            // Accessibility still reports the view as unselected even though isSelected returns
            // true.
            info.setSelected(false);
        }
    }

    @Override
    public boolean isSelected() {
        // Reporting selected lets TextView's marquee start without the view actually being
        // selected.
        if (needMarquee()) {
            return true;
        }
        return super.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    private boolean needMarquee() {
        //如果不是走马灯模式，就不执行以下代码
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        if (VStringUtils.isEmpty(getText() + "")) {
            return false;
        }
        if (getLayout() == null) {
            return false;
        }
        int maxWidth;
        // A bounded max width is preferred. Otherwise the current width is used, falling back to
        // the measured width before the first layout.
        if (getMaxWidth() > 0 && getMaxWidth() < Integer.MAX_VALUE) {
            maxWidth = getMaxWidth();
        } else {
            maxWidth = getWidth();
            int measuredWidth = getMeasuredWidth();
            if (maxWidth <= 0) {
                maxWidth = measuredWidth;
            }
        }
        // Example: with a max width of 200 and compound padding of 10 on each side, textWidth is
        // 180. A first line of 150 needs no marquee; a first line of 190 does, as does any
        // textWidth of zero or less.
        int textWidth = maxWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (textWidth > 0 && getLayout().getLineWidth(0) <= textWidth) {
            return false;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Fading edges are re-evaluated after each draw, so they are shown only while the marquee
        // is running.
        refreshFaddingMarqueen();
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d("VFontLimitedTextView", "draw:  ");
        }
    }

    private void refreshFaddingMarqueen() {
        if (isMarqueenRunningLimitedView()) {
            setHorizontalFadingEdgeEnabled(true);
        } else {
            setHorizontalFadingEdgeEnabled(false);
        }
    }

    private boolean isMarqueenRunningLimitedView() {
        //如果不是走马灯模式，就不执行以下代码

        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        Object marqueeObj = getMarqueeObj();
        if (marqueeObj == null) {
            return false;
        }

        if (isMarqueeRunningMethod == null) {
            // The reflected isRunning method is looked up once and cached. If the call fails to
            // yield a Boolean, it counts as not running.
            isMarqueeRunningMethod = VReflectionUtils.getDeclaredMethod(mMarqueeObjLimitedView, "isRunning", new Class[0]);
        }
        Object isRunningObj = VReflectionUtils.invokeMethod(mMarqueeObjLimitedView, isMarqueeRunningMethod, new Object[0]);
        return VStringUtils.safeUnboxBoolean(isRunningObj, false);
    }

    private Method isMarqueeRunningMethod;
    private Object mMarqueeObjLimitedView;

    private Object getMarqueeObj() {
        if (mMarqueeObjLimitedView == null) {
            // TextView's mMarquee is read by reflection and, once non-null, cached for the view's
            // lifetime.
            mMarqueeObjLimitedView = VReflectionUtils.getDeclaredFieldValue(this, "mMarquee");
        }
        return mMarqueeObjLimitedView;
    }
}
