package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item touch listener that hands the list's touch events to the helper's touch listener. The
 * listener's answer decides whether the list's events are taken from its children.
 */
class RecyclerViewHelper$2
    extends RecyclerView.SimpleOnItemTouchListener
{

    final RecyclerViewHelper helper;
    final View.OnTouchListener onTouchEvent;

    RecyclerViewHelper$2(RecyclerViewHelper recyclerviewhelper, View.OnTouchListener listener)
    {
        super();
        helper = recyclerviewhelper;
        onTouchEvent = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event)
    {
        return onTouchEvent.onTouch(recyclerView, event);
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event)
    {
        onTouchEvent.onTouch(recyclerView, event);
    }
}
