/*
 * Appends the float to the caller's builder, which stays changed, then logs the builder's full
 * text under tag.
 */
package com.vivo.fastrenderengine.ambient;

import com.vivo.fastrenderengine.utils.LogUtils;

public abstract class FloatLogger {

    public static void logFloat(StringBuilder sb, float value, String tag) {
        sb.append(value);
        LogUtils.d(tag, sb.toString());
    }
}
