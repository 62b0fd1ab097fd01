package com.torviria.widget.scrollbar;

/**
 * Gives the text the fast scroller's popup shows for the item at an adapter position. A
 * RecyclerView's adapter that implements it supplies the popup text.
 */
public interface PopupTextProvider {

    CharSequence getPopupText(int position);
}
