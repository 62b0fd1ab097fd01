package com.torviria.core.blur;

/**
 * Receives the blur percentages that BaseScrollBlur computes for the top and the bottom of a list.
 */
public interface OnScrollCalculatedListener {
    void onScrollTopCalculated(float percent);

    void onScrollBottomCalculated(float percent);
}
