package com.torviria.widget.scrollbar;

import android.view.ViewGroupOverlay;

import com.torviria.widget.scrollbar.VFastScroller.ViewHelper;

/**
 * The constructor keeps neither argument and the item count is 0. Listener registrations are
 * dropped. Range, offset, extent, overlay, scroll, fling and popup-text calls all throw
 * NullPointerException.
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
    public void addOnScrollChangedListener(Runnable listener) {
    }

    @Override
    public void addOnTouchEventListener(Predicate listener) {
    }

    @Override
    public void fling(int velocityY) {
        throw new NullPointerException();
    }
}
