package com.torviria.widget.scrollbar;

import android.view.View;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

import com.torviria.widget.scrollbar.VFastScroller.ViewHelper;

/**
 * The constructor keeps neither argument, the host view is null and the item count is 0. Listener
 * registrations are dropped. Range, offset, extent, overlay, scroll, fling and popup-text calls all
 * throw NullPointerException.
 */
class ListViewHelper implements ViewHelper {
    ListViewHelper(VFastListView recyclerView, PopupTextProvider popupTextProvider) {
    }

    @Override
    public int getVerticalScrollRange() {
        throw new NullPointerException();
    }

    @Override
    public int getVerticalScrollOffset() {
        throw new NullPointerException();
    }

    @Override
    public int getVerticalScrollExtent() {
        throw new NullPointerException();
    }

    @Override
    public int getHorizontalScrollRange() {
        throw new NullPointerException();
    }

    @Override
    public int getHorizontalScrollOffset() {
        throw new NullPointerException();
    }

    @Override
    public int getHorizontScrollExtent() {
        throw new NullPointerException();
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        throw new NullPointerException();
    }

    @Override
    public void scrollBy(int offsetX, int offsetY) {
        throw new NullPointerException();
    }

    @Override
    public CharSequence getPopupText() {
        throw new NullPointerException();
    }

    @Override
    public View getHostView() {
        return null;
    }

    @Override
    public void addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
    }

    @Override
    public void addOnTouchEventListener(View.OnTouchListener listener) {
    }

    @Override
    public void addOnInterceptTouchEventListener(View.OnTouchListener listener) {
    }

    @Override
    public void removeOnInterceptTouchEventListener(View.OnTouchListener listener) {
    }

    @Override
    public void scrollToPosition(int position) {
        throw new NullPointerException();
    }

    @Override
    public void fling(int velocityY) {
        throw new NullPointerException();
    }
}
