/*
 * Collects options for a fast scroller attached to a scrollable view group and builds it.
 * Construction applies the default style, and the setters override parts of it before build. Build
 * picks a view helper and an animation helper only when none was given.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.util.Consumer;

public class VFastScrollerBuilder
{

    private VFastScroller.AnimationHelper mAnimationHelper;
    private VFastScroller.ViewHelper mFastViewHelper;
    private Rect mPadding;
    private Consumer mPopupStyle;
    private Drawable mThumbDrawable;
    private Drawable mThumbFastDrawable;
    private VFastScroller.ViewHelper mViewHelper;
    private final ViewGroup mView;

    public VFastScrollerBuilder(ViewGroup viewgroup)
    {
        mView = viewgroup;
        useDefaultStyle();
    }

    public VFastScrollerBuilder setViewHelper(VFastScroller.ViewHelper viewhelper)
    {
        mViewHelper = viewhelper;
        return this;
    }

    public VFastScrollerBuilder setPadding(int left, int top, int right, int bottom)
    {
        // The rectangle is made on first use and reused after that; without a call, build passes
        // null padding.
        if (mPadding == null)
            mPadding = new Rect();
        mPadding.set(left, top, right, bottom);
        return this;
    }

    public VFastScrollerBuilder useDefaultStyle()
    {
        Context context = mView.getContext();
        mThumbDrawable = null;
        mThumbFastDrawable = context.getResources().getDrawable(R.drawable.torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0);
        mPopupStyle = PopupStyles.DEFAULT;
        return this;
    }

    public VFastScroller build()
    {
        // The helper used by the last build is kept; unless one was set, each build creates a new
        // one.
        mFastViewHelper = getOrCreateViewHelper();
        return new VFastScroller(mView, mFastViewHelper, mPadding, mThumbDrawable, mThumbFastDrawable, mPopupStyle, getOrCreateAnimationHelper());
    }

    private VFastScroller.ViewHelper getOrCreateViewHelper()
    {
        if (mViewHelper != null)
            return mViewHelper;
        // The RecyclerView match goes through PopupStyles.isTargetView with the class name. Any
        // ListView must be a VFastListView, or the cast throws ClassCastException. Other views
        // yield a null helper.
        if (PopupStyles.isTargetView(mView, "androidx.recyclerview.widget.RecyclerView"))
            return new RecyclerViewHelper(mView, null);
        if (mView instanceof ListView)
            return new ListViewHelper((VFastListView)mView, null);
        else
            return null;
    }

    private VFastScroller.AnimationHelper getOrCreateAnimationHelper()
    {
        if (mAnimationHelper != null)
            return mAnimationHelper;
        else
            return new DefaultAnimationHelper(mView);
    }
}
