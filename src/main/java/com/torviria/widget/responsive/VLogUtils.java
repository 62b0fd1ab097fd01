/*
 * Debug logging that prefixes tags with "ResponsiveDebug/" and forwards info messages to VLog
 * while debuggable is set.
 */
package com.torviria.widget.responsive;

import vivo.util.VLog;

public abstract class VLogUtils {

    private static boolean debuggable = true; // DEBUG

    public static void i(String tag, String msg) {
        if (debuggable) {
            VLog.i("ResponsiveDebug/" + tag, msg);
        }
    }
}
