/*
 * Circular loading spinner that recolours its indeterminate animated vector drawable into two
 * configured colours. The constructor reads the circle and point colours once, falling back to
 * resource defaults, then calls updateViewConfig. That method keeps a VLoadingDrawableCache tied
 * to the drawable currently installed and hands it to ProgressBarUtil.setAnimColor, and it
 * installs the drawable that call returns when it differs from the current one. If the drawable is
 * not yet an animated vector drawable, no cache is made and the bar retries the first time it
 * becomes visible.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.R;
import com.torviria.widget.components.progressindicator.VProgressIndicator;

/**
 * The library's loading spinner: a circular progress indicator whose loading animation is painted
 * in the circle and point colours of its VProgressBar_SvgColor attributes.
 */
public class VProgressBar extends VProgressIndicator {
    /** The loading animation's ring and point paths. */
    private static final String[] LOADING_PATH_NAMES = {"_R_G_L_1_G_D_0_P_0", "_R_G_L_0_G_L_0_G_D_0_P_0"};

    private final int mLoadingCircleColor;
    private final int mLoadingPointColor;
    /**
     * Null until updateViewConfig has seen an animated vector drawable; onVisibilityChanged uses
     * that null as its retry signal.
     */
    private VLoadingDrawableCache mLoadingDrawableCache;

    public VProgressBar(Context context) {
        this(context, null);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.TorviRia_VProgressBar_CircularProgressIndicator);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Reads with the same defStyleAttr and defStyleRes passed to super, so the default style
        // supplies both colours when the layout sets neither.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VProgressBar_SvgColor, defStyleAttr, defStyleRes);
        mLoadingCircleColor = a.getColor(R.styleable.VProgressBar_SvgColor_VProgressBar_CircleColor,
                VResUtils.getColor(context, R.color.torviria_progressbar_circle_color_rom14_0));
        mLoadingPointColor = a.getColor(R.styleable.VProgressBar_SvgColor_VProgressBar_PointColor,
                VResUtils.getColor(context, R.color.torviria_progressbar_point_color_rom14_0));
        a.recycle();
        updateViewConfig();
    }

    /**
     * Paints the current loading animation in the bar's colours. Hosts call it again after their
     * configuration changed.
     */
    public void updateViewConfig() {
        Drawable loading = getNewIndeterminateDrawable();
        if (!(loading instanceof AnimatedVectorDrawable)) {
            return;
        }
        // A fresh cache is made when none exists or the installed drawable has changed, so
        // setAnimColor works on the drawable shown now and not a stale one.
        if (mLoadingDrawableCache == null || mLoadingDrawableCache.getDrawableCache() != loading) {
            mLoadingDrawableCache = new VLoadingDrawableCache();
            mLoadingDrawableCache.setDrawable(loading);
        }
        mLoadingDrawableCache = ProgressBarUtil.setAnimColor(getContext(), mLoadingDrawableCache, LOADING_PATH_NAMES, 0,
                mLoadingCircleColor, mLoadingPointColor);
        Drawable painted = mLoadingDrawableCache.getDrawableCache();
        // Installing only a different drawable avoids resetting the indeterminate drawable to
        // itself.
        if (painted != null && painted != loading) {
            setIndeterminateDrawable(painted);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A lazily loaded animation arrives when the bar is first shown.
        if (visibility == VISIBLE && mLoadingDrawableCache == null) {
            updateViewConfig();
        }
    }
}
