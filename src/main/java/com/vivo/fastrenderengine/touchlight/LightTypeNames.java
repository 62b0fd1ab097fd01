/*
 * Turns a command type number into a readable name for logs.
 */
package com.vivo.fastrenderengine.touchlight;

/**
 * Names of the command types: 1 CREATE, 2 UPDATE_POINTERS, 3 STATE, 4 CANCEL.
 */
public final class LightTypeNames {
    private LightTypeNames() {
    }

    public static String nameOf(int type) {
        switch (type) {
            case 1:
                return "CREATE";
            case 2:
                return "UPDATE_POINTERS";
            case 3:
                return "STATE";
            case 4:
                return "CANCEL";
            default:
                // Any other value, such as 7, gives UNKNOWN(7), so the raw number stays visible.
                return "UNKNOWN(" + type + ")";
        }
    }
}
