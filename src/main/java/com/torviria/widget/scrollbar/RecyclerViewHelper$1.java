package com.torviria.widget.scrollbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that holds the callback to run when the list scrolls.
 */
class RecyclerViewHelper$1
    extends RecyclerView.OnScrollListener
{

    final RecyclerViewHelper helper;
    final Runnable onScrollChanged;

    RecyclerViewHelper$1(RecyclerViewHelper recyclerviewhelper, Runnable runnable)
    {
        super();
        helper = recyclerviewhelper;
        onScrollChanged = runnable;
    }
}
