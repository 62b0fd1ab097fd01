/*
 * Adapts a RecyclerView to the fast scroller's view-helper interface. Scroll metrics come straight
 * from the list's compute methods, while scroll and touch listeners are wrapped in RecyclerView
 * scroll and item-touch listeners. Popup text comes from the first visible row of a linear layout
 * manager. The overlay used for drawing is looked up once, on the nearest matching nested-scroll
 * or refresh ancestor, and then cached. Flings are posted to the list's message queue rather than
 * run at once.
 */
package com.torviria.widget.scrollbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

class RecyclerViewHelper
    implements VFastScroller.ViewHelper
{

    private ViewGroupOverlay mViewGroupOverlay;
    final RecyclerView mView;
    private boolean mConfigurationChanged;
    private VFastScroller mFastScroller;
    private final PopupTextProvider mPopupTextProvider;
    /**
     * Maps each intercepting listener to its wrapper, so a repeated add is ignored and removal can
     * find the exact wrapper that was registered with the list.
     */
    private final Map<View.OnTouchListener, RecyclerView.OnItemTouchListener> mInterceptListeners = new HashMap<>();

    /**
     * The view must be a RecyclerView, or the cast throws ClassCastException. Without a text
     * provider the adapter gives the popup text when it is one.
     */
    RecyclerViewHelper(View view, PopupTextProvider popuptextprovider)
    {
        mViewGroupOverlay = null;
        mConfigurationChanged = false;
        mView = (RecyclerView)view;
        mPopupTextProvider = popuptextprovider;
    }

    public void setFastScroller(VFastScroller vfastscroller)
    {
        mFastScroller = vfastscroller;
    }

    @Override
    public View getHostView()
    {
        return mView;
    }

    @Override
    public void addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener)
    {
        // Each call registers a new wrapper and keeps no reference to it, so adding the same
        // listener twice makes it fire twice per scroll.
        mView.addOnScrollListener(new RecyclerViewHelper$1(this, listener));
    }

    @Override
    public void addOnTouchEventListener(View.OnTouchListener listener)
    {
        // Unlike the intercepting variant, this wrapper is not recorded. The wrapper still returns
        // the listener's answer from onInterceptTouchEvent, so a listener returning true takes the
        // gesture from the list's children.
        mView.addOnItemTouchListener(new RecyclerViewHelper$2(this, listener));
    }

    @Override
    public void addOnInterceptTouchEventListener(View.OnTouchListener listener)
    {
        if (!mInterceptListeners.containsKey(listener))
        {
            RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerViewHelper$2(this, listener);
            mInterceptListeners.put(listener, itemTouchListener);
            mView.addOnItemTouchListener(itemTouchListener);
        }
    }

    @Override
    public void removeOnInterceptTouchEventListener(View.OnTouchListener listener)
    {
        RecyclerView.OnItemTouchListener itemTouchListener = mInterceptListeners.remove(listener);
        if (itemTouchListener != null)
            mView.removeOnItemTouchListener(itemTouchListener);
    }

    /**
     * True when the laid-out rows do not all have the same height.
     */
    public boolean isItemsVaryingInHeight()
    {
        int count = mView.getChildCount();
        // Each row is compared with the first; with zero or one laid-out child the loop never runs
        // and the result is false. Heights 100, 100, 120 return true at index 2.
        for (int i = 1; i < count; i++)
        {
            if (mView.getChildAt(i).getHeight() != mView.getChildAt(0).getHeight())
                return true;
        }
        return false;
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
        // Resolved only on the first call and then cached, so later changes to the hierarchy do
        // not move the overlay; with no matching ancestor, the list's own overlay is used.
        if (mViewGroupOverlay == null)
        {
            ViewGroup viewgroup = findSuitableParent(mView);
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

    /**
     * The text for the first visible row, from the text provider or else from an adapter that is
     * one. Null without a provider, without a linear layout manager or with no row shown.
     */
    @Override
    public CharSequence getPopupText()
    {
        PopupTextProvider provider = mPopupTextProvider;
        // An explicit provider wins; the adapter is used only when none was given.
        if (provider == null && mView.getAdapter() instanceof PopupTextProvider)
            provider = (PopupTextProvider)mView.getAdapter();
        if (provider == null || !(mView.getLayoutManager() instanceof LinearLayoutManager))
            return null;
        int position = ((LinearLayoutManager)mView.getLayoutManager()).findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION)
            return null;
        return provider.getPopupText(position);
    }

    // Walks up from the view to the nearest nested-scroll or refresh layout, or null if there is none.
    private static ViewGroup findSuitableParent(View view)
    {
        // The check starts with the view itself, so a matching view is returned as it is;
        // otherwise the walk climbs through the parents and returns null at the first parent that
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

    @Override
    public void scrollToPosition(int position)
    {
        if (mView != null)
            mView.scrollToPosition(position);
    }

    @Override
    public int getItemCount()
    {
        int count = 0;
        if (mView != null && mView.getLayoutManager() != null)
            count = mView.getLayoutManager().getItemCount();
        return count;
    }

    @Override
    public void fling(int velocityY)
    {
        // Posting defers the fling until the list's message queue runs it, so it happens after the
        // current event handling returns.
        mView.post(new RecyclerViewHelper$3(this, velocityY));
    }
}
