package com.torviria.widget.components.progress;

import android.graphics.drawable.Drawable;

/**
 * The loading drawable last built by ProgressBarUtil.setAnimColor with the two colours it was
 * painted in, so that a call with the same colours reuses it.
 */
public class VLoadingDrawableCache {
    private Drawable mDrawable;
    private int mLoadingCircleColor;
    private int mLoadingPointColor;
    private CustomAnimatedVectorDrawableCompat mCustomAnimatedVectorDrawableCompat;

    public Drawable getDrawableCache() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public int getLoadingCircleColor() {
        return mLoadingCircleColor;
    }

    public void setLoadingCircleColor(int loadingCircleColor) {
        mLoadingCircleColor = loadingCircleColor;
    }

    public int getLoadingPointColor() {
        return mLoadingPointColor;
    }

    public void setLoadingPointColor(int loadingPointColor) {
        mLoadingPointColor = loadingPointColor;
    }

    public void setCustomAnimatedVectorDrawableCompat(CustomAnimatedVectorDrawableCompat customAnimatedVectorDrawableCompat) {
        mCustomAnimatedVectorDrawableCompat = customAnimatedVectorDrawableCompat;
    }
}
