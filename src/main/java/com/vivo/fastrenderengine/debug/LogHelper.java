/*
 * Appends a string to the caller's builder, then logs everything the builder has accumulated so
 * far at debug level.
 */
package com.vivo.fastrenderengine.debug;

import com.vivo.fastrenderengine.utils.LogUtils;

public abstract class LogHelper {
    public static void appendAndLog(StringBuilder sb, String value, String tag) {
        sb.append(value);
        LogUtils.d(tag, sb.toString());
    }
}
