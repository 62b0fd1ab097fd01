package com.torviria.widget.scrollbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapts a RecyclerView to the fast scroller's view-helper interface. Every scroll metric comes
 * straight from the RecyclerView's compute methods.
 */
class RecyclerViewHelper
    implements VFastScroller$ViewHelper
{

    private ViewGroupOverlay mViewGroupOverlay;
    final RecyclerView mView;
    private boolean mConfigurationChanged;
    private VFastScroller mFastScroller;

    /**
     * The view must be a RecyclerView, or the cast throws ClassCastException. The text provider
     * argument is not stored.
     */
    RecyclerViewHelper(View view, PopupTextProvider popuptextprovider)
    {
        mViewGroupOverlay = null;
        mConfigurationChanged = false;
        mView = (RecyclerView)view;
    }

    public void setFastScroller(VFastScroller vfastscroller)
    {
        mFastScroller = vfastscroller;
    }

    @Override
    public void addOnScrollChangedListener(Runnable runnable)
    {
        mView.addOnScrollListener(new RecyclerViewHelper$1(this, runnable));
    }

    @Override
    public void addOnTouchEventListener(Predicate predicate)
    {
        mView.addOnItemTouchListener(new RecyclerViewHelper$2(this, predicate));
    }

    @Override
    public int getVerticalScrollRange()
    {
        return mView.computeVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset()
    {
        return mView.computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent()
    {
        return mView.computeVerticalScrollExtent();
    }

    @Override
    public int getHorizontalScrollRange()
    {
        return mView.computeHorizontalScrollRange();
    }

    @Override
    public int getHorizontalScrollOffset()
    {
        return mView.computeHorizontalScrollOffset();
    }

    @Override
    public int getHorizontScrollExtent()
    {
        return mView.computeHorizontalScrollExtent();
    }

    @Override
    public ViewGroupOverlay getOverlay()
    {
        // The overlay is looked up once and then cached, so a later change of parent is not picked
        // up.
        if (mViewGroupOverlay == null)
        {
            ViewGroup viewgroup = findSuitableParent(mView);
            // With no matching ancestor, the RecyclerView's own overlay is used.
            if (viewgroup == null)
                mViewGroupOverlay = mView.getOverlay();
            else
                mViewGroupOverlay = viewgroup.getOverlay();
        }
        return mViewGroupOverlay;
    }

    @Override
    public void scrollBy(int x, int y)
    {
        mView.scrollBy(x, y);
    }

    @Override
    public CharSequence getPopupText()
    {
        // This always returns null, so this helper never supplies popup text.
        mView.getAdapter();
        return null;
    }

    // Walks up from the view to the nearest nested-scroll or refresh layout, or null if there is none.
    private static ViewGroup findSuitableParent(View view)
    {
        // The check starts with the view itself. The walk ends with null at the first parent that
        // is not a ViewGroup.
        while (!PopupStyles.isTargetView(view, "com.vivo.springkit.nestedScroll.NestedScrollLayout") && !PopupStyles.isTargetView(view, "com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout") && !PopupStyles.isTargetView(view, "com.torviria.widget.smartrefresh.VSmartRefreshLayout"))
        {
            if (view != null)
            {
                ViewParent viewparent = view.getParent();
                if (viewparent instanceof ViewGroup)
                    view = (ViewGroup)viewparent;
                else
                    view = null;
            }
            if (view == null)
                return null;
        }
        return (ViewGroup)view;
    }

    public void scrollToPosition(int position)
    {
        if (mView != null)
            mView.scrollToPosition(position);
    }

    @Override
    public int getItemCount()
    {
        int count = 0;
        // The count is zero when no layout manager is attached.
        if (mView != null && mView.getLayoutManager() != null)
            count = mView.getLayoutManager().getItemCount();
        return count;
    }

    @Override
    public void fling(int velocityY)
    {
        // The fling is posted, so it starts on a later pass of the view's message queue rather
        // than inside this call.
        mView.post(new RecyclerViewHelper$3(this, velocityY));
    }
}
