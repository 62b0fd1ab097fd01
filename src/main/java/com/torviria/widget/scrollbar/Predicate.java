package com.torviria.widget.scrollbar;

/**
 * This declares no methods, and nothing takes one.
 */
public interface Predicate {
}
