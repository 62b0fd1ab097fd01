package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * ListView subtype that the list helper requires. The builder casts to it. It exposes the scroll
 * metrics, reports each scroll of the list, and hands its touches to listeners the way a
 * RecyclerView hands them to its item touch listeners.
 */
public class VFastListView extends ListView
{

    private final ArrayList<ViewTreeObserver.OnScrollChangedListener> mOnScrollChangedListeners = new ArrayList<>();
    private final ArrayList<View.OnTouchListener> mOnTouchListeners = new ArrayList<>();
    private View.OnTouchListener mInterceptingOnTouchListener;

    public VFastListView(Context context)
    {
        super(context);
    }

    public VFastListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int computeVerticalScrollRange()
    {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset()
    {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent()
    {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollRange()
    {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeHorizontalScrollOffset()
    {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent()
    {
        return super.computeHorizontalScrollExtent();
    }

    void addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener)
    {
        mOnScrollChangedListeners.add(listener);
    }

    void addOnTouchListener(View.OnTouchListener listener)
    {
        if (!mOnTouchListeners.contains(listener))
            mOnTouchListeners.add(listener);
    }

    void removeOnTouchListener(View.OnTouchListener listener)
    {
        mOnTouchListeners.remove(listener);
        if (mInterceptingOnTouchListener == listener)
            mInterceptingOnTouchListener = null;
    }

    // The list calls this after every scroll and layout of its rows.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ViewTreeObserver.OnScrollChangedListener listener : mOnScrollChangedListeners)
            listener.onScrollChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return dispatchToOnTouchListeners(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A down has already been offered to the listeners on its way through
        // onInterceptTouchEvent.
        if ((mInterceptingOnTouchListener != null || event.getActionMasked() != MotionEvent.ACTION_DOWN) && dispatchToOnTouchListeners(event))
            return true;
        return super.onTouchEvent(event);
    }

    /**
     * The listener that took the gesture gets the rest of it. Otherwise each listener is asked
     * until one takes the gesture; the list's own handling of it is then cancelled, so it neither
     * scrolls nor clicks a row.
     */
    private boolean dispatchToOnTouchListeners(MotionEvent event)
    {
        int action = event.getActionMasked();
        if (mInterceptingOnTouchListener != null)
        {
            mInterceptingOnTouchListener.onTouch(this, event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                mInterceptingOnTouchListener = null;
            return true;
        }
        for (View.OnTouchListener listener : mOnTouchListeners)
        {
            if (listener.onTouch(this, event) && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
            {
                mInterceptingOnTouchListener = listener;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return false;
    }
}
