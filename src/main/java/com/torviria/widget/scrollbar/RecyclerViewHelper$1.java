/*
 * Forwards every scroll the RecyclerView reports to one scroll-changed listener, whatever dx and
 * dy are, so listeners written for view-tree scroll callbacks also hear list scrolls.
 */
package com.torviria.widget.scrollbar;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewHelper$1
    extends RecyclerView.OnScrollListener
{

    final RecyclerViewHelper helper;
    final ViewTreeObserver.OnScrollChangedListener onScrollChanged;

    RecyclerViewHelper$1(RecyclerViewHelper recyclerviewhelper, ViewTreeObserver.OnScrollChangedListener listener)
    {
        super();
        helper = recyclerviewhelper;
        onScrollChanged = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        onScrollChanged.onScrollChanged();
    }
}
