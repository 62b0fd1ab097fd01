package com.torviria.widget.scrollbar;

/**
 * This declares no methods. ListViewHelper's addOnTouchEventListener accepts one and discards it.
 */
public interface Predicate {
}
