package com.torviria.widget.scrollbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item touch listener that holds the predicate given for the helper's touch events.
 */
class RecyclerViewHelper$2
    extends RecyclerView.SimpleOnItemTouchListener
{

    final RecyclerViewHelper helper;
    final Predicate onTouchEvent;

    RecyclerViewHelper$2(RecyclerViewHelper recyclerviewhelper, Predicate predicate)
    {
        super();
        helper = recyclerviewhelper;
        onTouchEvent = predicate;
    }
}
