package com.torviria.resmap.attr;

/**
 * Process-wide display state the attr parsers read, and the active modes of a view attr entry.
 * An entry with an active mode is re-applied after a configuration change; 0 turns it off.
 */
public class ViewAttrConstant {
    public static final int MODE_ACTIVE = 31;
    public static final int MODE_INACTIVE = 0;

    public static boolean isNightMode = false;
    public static boolean isGlobalTheme = false;
    public static boolean isFollowColor = false;

    public static boolean isActive(int mode) {
        return mode != MODE_INACTIVE;
    }

    public static int createActiveMode(boolean active) {
        return active ? MODE_ACTIVE : MODE_INACTIVE;
    }
}
