/*
 * Appends the int to the caller's builder, which stays changed, then logs the builder's full text
 * under tag.
 */
package com.vivo.fastrenderengine.ambient;

import com.vivo.fastrenderengine.utils.LogUtils;

public abstract class IntBuilderLogger {

    public static void logBuiltInt(StringBuilder sb, int number, String tag) {
        sb.append(number);
        LogUtils.d(tag, sb.toString());
    }
}
