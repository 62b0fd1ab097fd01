package com.torviria.widget.scrollbar;

/**
 * This declares no methods. ListViewHelper accepts one but does not keep it.
 */
public interface PopupTextProvider {
}
