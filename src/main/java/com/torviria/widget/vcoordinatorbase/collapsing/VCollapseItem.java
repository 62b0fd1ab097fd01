/*
 * Holds the collapse settings for one view and turns the current collapsing percent into a text
 * scale and a scale pivot. isCloseExpanded treats 0 and isCloseCollapsed treats -1 as the end
 * points of the percent. Values above 0 count as past expanded and values below -1 as past
 * collapsed, while -9999 marks any size or percent not yet set. Callers store the view and sizes
 * first, update the percent as scrolling proceeds, then read getLerpScaleValue or
 * getLerpTextSizeScaleRadio together with getPivotXY. Auto-sized text takes its expanded and
 * collapsed sizes from preset arrays matched against the view's available sizes.
 */
package com.torviria.widget.vcoordinatorbase.collapsing;

import android.animation.TimeInterpolator;
import android.graphics.Paint;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.AutoSizeableTextView;

import com.torviria.core.utils.VAnimationUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vcoordinatorbase.interpolator.SlowDownInterpolator;

public class VCollapseItem {

    /**
     * Shared by every instance and used only to shape the overscroll part of lerpVarOverStartEnd.
     */
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR = new SlowDownInterpolator();


    private int mCollapseState = 2;

    private boolean isCollapsingEnable = false;
    private boolean collapseTextSizeEnable = true;
    private boolean collapseViewWidthHeightEnable = true;
    private View mView;

    /**
     * Starts at -9999, below -1, so until setCollapsingPercent is called the item counts as
     * over-collapsed and getLerpScaleValue returns 1.
     */
    private float mCollapsingPercent = -9999f;
    private int collapseDirection = 0;
    /**
     * Both slots at -9999 mean unset; the matching setters below fill each pair only once.
     */
    private float[] collapsedWidthHeightView = new float[]{-9999, -9999};
    private float[] expandedWidthHeightView = new float[]{-9999, -9999};
    private float[] collapsedIconWidthHeight = new float[]{-9999, -9999};
    private float[] expandedIconWidthHeight = new float[]{-9999, -9999};
    private float collapsedTextSize = -9999;
    private float expandedTextSize = -9999;

    /**
     * Overwritten by both setViewTextSize and setAutoSizeTextTypeUniformWithPresetSizes, so the
     * unit from the last of those calls applies.
     */
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX; // keep as default
    private float collapsedSymbolFontSize = -9999;
    private float expandedSymbolFontSize = -9999;

    private int mCollapseTextHeight = 0;
    private int mSubTitleTextOffsetY = 0;


    public boolean isCollapsingEnable() {
        return isCollapsingEnable;
    }

    public void setCollapsingEnable(boolean collapsingEnable) {
        this.isCollapsingEnable = collapsingEnable;
    }


    public View getView() {
        return mView;
    }

    public void setView(View view) {
        this.mView = view;
    }


    public int getCollapseDirection() {
        return collapseDirection;
    }

    public void setCollapseDirection(int collapseDirection) {
        this.collapseDirection = collapseDirection;
    }

    public float getCollapsedTextSize() {
        return collapsedTextSize;
    }

    public void setViewTextSize(float expandedTextSize, float collapsedTextSize, int textSizeUnit) {
        this.collapsedTextSize = collapsedTextSize;
        this.expandedTextSize = expandedTextSize;
        this.textSizeUnit = textSizeUnit;
    }
    /**
     * Indexed in parallel with the view's available auto sizes by getLerpTextSizeScaleRadio.
     */
    private float[] autoPresetSizeExpanded = {};
    private float[] autoPresetSizesCollapsed = {};

    public void setAutoSizeTextTypeUniformWithPresetSizes(float[] presetSizes,float[] presetSizesCollapsed,int unit){
        this.textSizeUnit = unit;
        this.autoPresetSizeExpanded = presetSizes;
        this.autoPresetSizesCollapsed = presetSizesCollapsed;
    }

    public float getExpandedTextSize() {
        return expandedTextSize;
    }

    public void setCollapsedWidthHeightView(float[] collapsedWidthHeightView) {
        // Write-once: the pair is copied only while both slots still hold -9999, so later calls
        // are ignored; the argument needs at least two entries.
        if (this.collapsedWidthHeightView[0] == -9999 && this.collapsedWidthHeightView[1] == -9999) {
            this.collapsedWidthHeightView[0] = collapsedWidthHeightView[0];
            this.collapsedWidthHeightView[1] = collapsedWidthHeightView[1];
        }
    }

    public void setExpandedWidthHeightView(float[] expandedWidthHeightView) {
        if (this.expandedWidthHeightView[0] == -9999 && this.expandedWidthHeightView[1] == -9999) {
            this.expandedWidthHeightView[0] = expandedWidthHeightView[0];
            this.expandedWidthHeightView[1] = expandedWidthHeightView[1];
        }
    }

    public void setCollapsedIconWidthHeight(float[] collapsedIconWidthHeight) {
        if (this.collapsedIconWidthHeight[0] == -9999 && this.collapsedIconWidthHeight[1] == -9999) {
            this.collapsedIconWidthHeight[0] = collapsedIconWidthHeight[0];
            this.collapsedIconWidthHeight[1] = collapsedIconWidthHeight[1];
        }
    }

    public void setExpandedIconSize(float[] expandedIconSize) {
        if (this.expandedIconWidthHeight[0] == -9999 && this.expandedIconWidthHeight[1] == -9999) {
            this.expandedIconWidthHeight[0] = expandedIconSize[0];
            this.expandedIconWidthHeight[1] = expandedIconSize[1];
        }
    }

    public boolean isCollapseTextSizeEnable() {
        // Text size follows collapsing only when collapsing itself is enabled too.
        return isCollapsingEnable && collapseTextSizeEnable;
    }

    public void setCollapseTextSizeEnable(boolean collapseTextSizeEnable) {
        this.collapseTextSizeEnable = collapseTextSizeEnable;
    }

    public float getCollapsingPercent() {
        // A NaN percent is reported as the -9999 sentinel, so callers of this getter never receive
        // NaN.
        if(Float.isNaN(mCollapsingPercent)){
            return -9999;
        }
        return mCollapsingPercent;
    }

    public void setCollapsingPercent(float collapsingPercent) {
        this.mCollapsingPercent = collapsingPercent;
    }

    public float getLerpTextSizeScaleRadio(){
        // The auto-size path needs the view to be both a TextView and an AutoSizeableTextView with
        // both preset arrays non-empty; otherwise the fixed expanded and collapsed sizes are used.
        if(mView instanceof AutoSizeableTextView && mView instanceof TextView && isAutoSizeEnabled()){
            final AutoSizeableTextView textView = (AutoSizeableTextView) mView;
            int[] availableSizes = textView.getAutoSizeTextAvailableSizes();
            TextView mTextView = (TextView) mView;
            int textSize = (int) mTextView.getPaint().getTextSize();

            int matchIndex = 0;
            boolean find = false;
            // Example: available sizes {12, 14, 16} with a paint size of 14 give index 1; the
            // paint size is truncated to int before VCollapseUtils.isClose compares it.
            for (int i = 0; i < availableSizes.length; i++) {
                if (VCollapseUtils.isClose(textSize, availableSizes[i])) {
                    find = true;
                    matchIndex = i;
                    break;
                }
            }
            // With no matching size the first preset pair is used.
            if (!find) {
                matchIndex = 0;
            }
            // Each lookup falls back to entry 0 and then to -9999 when the array is too short, and
            // -9999 makes getLerpScaleValue return 1.
            return getLerpScaleValue(VCollectionUtils.getItem(getAutoPresetSizeExpanded(), matchIndex, VCollectionUtils.getItem(getAutoPresetSizeExpanded(), 0, -9999F)), VCollectionUtils.getItem(getAutoPresetSizesCollapsed(), matchIndex, VCollectionUtils.getItem(getAutoPresetSizesCollapsed(), 0, -9999F)));
        }else {
            return getLerpScaleValue( getExpandedTextSize(), getCollapsedTextSize());
        }
    }

    /**
     * Both arrays must be non-empty; one alone does not enable auto sizing.
     */
    public boolean isAutoSizeEnabled() {
        return VCollectionUtils.size(autoPresetSizeExpanded) > 0 && VCollectionUtils.size(autoPresetSizesCollapsed) > 0;
    }

    public float[] getAutoPresetSizeExpanded() {
        return autoPresetSizeExpanded;
    }

    public float[] getAutoPresetSizesCollapsed() {
        return autoPresetSizesCollapsed;
    }

    public int getCollapseTextOffsetY() {
        return mCollapseTextHeight;
    }
    public float getLerpScaleValue( float fromSize, float targetSize) {
        // Example: expanded 24 and collapsed 16 give a target ratio of 16/24 ≈ 0.667, reached from
        // 1 as the percent moves; an unset size, or a percent at or past -1, yields 1.
        if (fromSize == -9999 || targetSize == -9999) {
            return 1F;
        }
        if(isCloseCollapsed()){
            return 1F;
        }
        return lerpVarOverStartEnd(1F, targetSize / fromSize, getCollapsingPercent(),true);
    }

    /**
     * Interpolates from startValue to endValue by the percent, passing 0 and -1 to
     * VAnimationUtils.lerp as the bounds of the percent; fixFloat is not read here.
     */
    private static float lerpVarOverStartEnd(float startValue,float endValue,float collapsingPercent,boolean fixFloat){


        float fraction = collapsingPercent;
        // Past the expanded state, the overscroll fraction is compressed into a small range
        if (collapsingPercent > 0) {
            // Overscroll is multiplied by 0.08 and capped at 1, so a percent of 0.5 gives 0.04,
            // which then goes through VAnimationUtils.lerp with bounds 0 and 0.08 and the
            // slow-down interpolator.
            float fractionMinmus = Math.min(collapsingPercent * (1.08F - 1F), 1F);
            float fractMax = (1.08F - 1F);
            fraction = VAnimationUtils.lerp(0, fractMax, fractionMinmus, LINEAR_OUT_SLOW_IN_INTERPOLATOR);
            if (VCollapseUtils.DEBUG_LOG) {
                VLogUtils.d("VCollapseItem", "lerpVarOverStartEnd: [collapsingPercent,fractionMinmus,fraction] = 【" + collapsingPercent + ", " + fractionMinmus + ", " + fraction + "】;");
            }
        }

        final float scale = VAnimationUtils.lerp(startValue, endValue, 0, -1, fraction, false);
        return scale;
    }

    public float[] getPivotXY() {
        // A null view yields {0, 0}.
        float[] resultPirotXY = new float[2];
        if (getView() == null) {
            return resultPirotXY;
        }
        int collapseMode = getCollapseDirection();
        int[] outSize = VViewUtils.getViewWidthHeight(getView());
        //  ----------：左右边界
        float leftBorder;
        float rightBorder;
        float tmpHeightPivot;
        // Text with a laid-out first line uses that line's left and right and half the font's
        // top-to-bottom height, where int division drops the half pixel (37 gives 18); any other
        // view uses its padded content bounds and half its height.
        if (getView() instanceof TextView && VStringUtils.isNotEmpty(""+((TextView) getView()).getText()) && ((TextView) getView()).getLayout() != null) {
            TextView textView = (TextView) getView();
            Layout textLayout = textView.getLayout();
            leftBorder = textLayout.getLineLeft(0);
            rightBorder = textLayout.getLineRight(0);
            Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            if (fontMetricsInt != null) {
                tmpHeightPivot = (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            } else {
                tmpHeightPivot = (outSize[1] * 1F) / 2;
            }
        } else {
            leftBorder = mView.getPaddingLeft();
            rightBorder = outSize[0] - mView.getPaddingRight();
            tmpHeightPivot = (outSize[1] * 1F) / 2;
        }
        // Direction 0 pins the start edge (left in LTR, right otherwise), 1 the horizontal centre,
        // and 2 the end edge; any other value leaves x at 0.
        if (collapseMode == 0) {
            resultPirotXY[0] = getView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? leftBorder : rightBorder;
        } else if (collapseMode == 1) {
            resultPirotXY[0] = (outSize[0] * 1F) / 2;
        } else if (collapseMode == 2) {
            resultPirotXY[0] = getView().getLayoutDirection() != View.LAYOUT_DIRECTION_LTR ? leftBorder : rightBorder;
        }
        resultPirotXY[1] = tmpHeightPivot;
        return resultPirotXY;
    }

    public boolean isCloseExpanded() {
        // Any percent above 0 also counts as close to expanded.
        if(isOverExpanded()){
            return true;
        }
        return VCollapseUtils.isClose(mCollapsingPercent, 0f);
    }

    public boolean isCloseCollapsed() {
        // Any percent below -1, including the initial -9999, also counts as close to collapsed.
        if(isOverCollapsed()){
            return true;
        }
        return VCollapseUtils.isClose(mCollapsingPercent,-1f);
    }

    public boolean isOverExpanded() {
        return mCollapsingPercent > 0F;
    }

    public boolean isOverCollapsed() {
        return mCollapsingPercent < -1F;
    }



    private CharSequence titleTextToDrawCollapsed;
    private int textCollapseMode;

    public void setTitleTextToDrawCollapsed(CharSequence titleTextToDrawCollapsed,int textCollapseMode) {
        // The mode is stored even when the text turns out unchanged.
        this.textCollapseMode = textCollapseMode;
        // Texts are compared by their string form, so a new CharSequence with the same characters
        // keeps the old object along with its spans.
        if(VStringUtils.equals(""+this.titleTextToDrawCollapsed, ""+titleTextToDrawCollapsed)){
            return;
        }
        this.titleTextToDrawCollapsed = titleTextToDrawCollapsed;
    }

    public CharSequence getTitleTextToDrawCollapsed() {
        return titleTextToDrawCollapsed;
    }


    public int getCollapseState() {
        return mCollapseState;
    }

    public int getTextCollapseMode() {
        return textCollapseMode;
    }



}
