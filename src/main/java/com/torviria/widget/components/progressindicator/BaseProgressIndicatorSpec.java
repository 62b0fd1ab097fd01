package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.R;

/**
 * The look of a progress indicator read from the VBaseProgressIndicator attributes: mode, sizes,
 * colours and directions. The drawables and their delegates draw from it.
 */
public class BaseProgressIndicatorSpec {
    public boolean indeterminate;
    public int indicatorSize;
    public int indicatorInset;
    public int trackThickness;
    public int trackCornerRadius;
    public int[] indicatorColors;
    public int trackColor;
    /** 0 left to right, 1 right to left, 2 start to end, 3 end to start. */
    public int indicatorDirectionLinear;
    /** 0 clockwise, 1 anticlockwise. */
    public int indicatorDirectionCircular;
    public boolean drawHorizontallyInverse;
    /** 0 none, 1 grow from the bottom (linear) or outward (circular). */
    public int showAnimationBehavior;
    /** 0 none, 1 shrink to the top (linear) or inward (circular). */
    public int hideAnimationBehavior;

    public BaseProgressIndicatorSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VBaseProgressIndicator, defStyleAttr, defStyleRes);
        indeterminate = a.getBoolean(R.styleable.VBaseProgressIndicator_android_indeterminate, false);
        trackThickness = a.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vtrackThickness,
                VResUtils.getDimensionPixelSize(context, R.dimen.torviria_progress_mtrl_progress_track_thickness));
        indicatorSize = a.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vindicatorSize,
                VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vcomponents_vprogressbar_circle_size));
        indicatorInset = a.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vindicatorInset, 0);
        // A corner radius never exceeds half the track's thickness.
        trackCornerRadius = Math.min(a.getDimensionPixelSize(R.styleable.VBaseProgressIndicator_vtrackCornerRadius, 0), trackThickness / 2);
        indicatorColors = new int[]{a.getColor(R.styleable.VBaseProgressIndicator_vindicatorColor,
                VResUtils.getColor(context, R.color.torviria_vprogressbar_horizontal_progress_fos14_0))};
        trackColor = a.getColor(R.styleable.VBaseProgressIndicator_vtrackColor, 0);
        indicatorDirectionLinear = a.getInt(R.styleable.VBaseProgressIndicator_vindicatorDirectionLinear, 0);
        indicatorDirectionCircular = a.getInt(R.styleable.VBaseProgressIndicator_vindicatorDirectionCircular, 0);
        showAnimationBehavior = a.getInt(R.styleable.VBaseProgressIndicator_vshowAnimationBehavior, 1);
        hideAnimationBehavior = a.getInt(R.styleable.VBaseProgressIndicator_vhideAnimationBehavior, 1);
        a.recycle();
    }

    boolean isShowAnimationEnabled() {
        return showAnimationBehavior != 0;
    }

    boolean isHideAnimationEnabled() {
        return hideAnimationBehavior != 0;
    }
}
