package com.torviria.widget.scrollbar;

import android.view.View;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

import com.torviria.widget.scrollbar.VFastScroller.ViewHelper;

/**
 * Adapts a VFastListView to the fast scroller's view-helper interface. Every scroll metric comes
 * straight from the list's compute methods.
 */
class ListViewHelper implements ViewHelper {
    final VFastListView mView;
    private final PopupTextProvider mPopupTextProvider;

    /**
     * Without a text provider the adapter gives the popup text when it is one.
     */
    ListViewHelper(VFastListView recyclerView, PopupTextProvider popupTextProvider) {
        mView = recyclerView;
        mPopupTextProvider = popupTextProvider;
    }

    @Override
    public int getVerticalScrollRange() {
        return mView.computeVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset() {
        return mView.computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return mView.computeVerticalScrollExtent();
    }

    @Override
    public int getHorizontalScrollRange() {
        return mView.computeHorizontalScrollRange();
    }

    @Override
    public int getHorizontalScrollOffset() {
        return mView.computeHorizontalScrollOffset();
    }

    @Override
    public int getHorizontScrollExtent() {
        return mView.computeHorizontalScrollExtent();
    }

    @Override
    public int getItemCount() {
        return mView.getCount();
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        return mView.getOverlay();
    }

    @Override
    public void scrollBy(int offsetX, int offsetY) {
        // For a ListView the fast scroller hands over the scroll offset to go to, not a distance.
        // The extent, which stands for the list's height, turns the difference into pixels.
        int height = mView.getHeight();
        int distance = (int) ((long) (offsetY - getVerticalScrollOffset()) * height / getVerticalScrollExtent());
        // scrollListBy moves the rows by at most one pixel less than the list's height a call.
        while (distance != 0 && mView.canScrollList(distance)) {
            int step = Math.max(1 - height, Math.min(height - 1, distance));
            mView.scrollListBy(step);
            distance -= step;
        }
    }

    @Override
    public CharSequence getPopupText() {
        PopupTextProvider provider = mPopupTextProvider;
        if (provider == null && mView.getAdapter() instanceof PopupTextProvider)
            provider = (PopupTextProvider) mView.getAdapter();
        // The text is for the first visible row; null without a provider or with no row shown.
        if (provider == null || mView.getChildCount() == 0)
            return null;
        return provider.getPopupText(mView.getFirstVisiblePosition());
    }

    @Override
    public View getHostView() {
        return mView;
    }

    @Override
    public void addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        mView.addOnScrollChangedListener(listener);
    }

    @Override
    public void addOnTouchEventListener(View.OnTouchListener listener) {
        mView.addOnTouchListener(listener);
    }

    @Override
    public void addOnInterceptTouchEventListener(View.OnTouchListener listener) {
        mView.addOnTouchListener(listener);
    }

    @Override
    public void removeOnInterceptTouchEventListener(View.OnTouchListener listener) {
        mView.removeOnTouchListener(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        mView.setSelection(position);
    }

    @Override
    public void fling(int velocityY) {
        // The fling is posted, so it starts on a later pass of the view's message queue rather
        // than inside this call.
        mView.post(() -> mView.fling(velocityY));
    }
}
