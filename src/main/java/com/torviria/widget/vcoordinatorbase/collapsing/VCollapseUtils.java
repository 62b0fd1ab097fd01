package com.torviria.widget.vcoordinatorbase.collapsing;

/**
 * Shared helpers of the collapsing title: float comparison and the debug log switch.
 */
public class VCollapseUtils {

    public static boolean DEBUG_LOG = false;

    private static final float EPSILON = 0.001f;

    public static boolean isClose(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
