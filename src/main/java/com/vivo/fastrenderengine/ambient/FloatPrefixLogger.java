/*
 * Logs prefix followed by the float under tag, using a fresh builder so no state from the caller
 * is changed.
 */
package com.vivo.fastrenderengine.ambient;

import com.vivo.fastrenderengine.utils.LogUtils;

public abstract class FloatPrefixLogger {

    public static void logPrefixedFloat(String prefix, float value, String tag) {
        String message = new StringBuilder(prefix).append(value).toString();
        LogUtils.d(tag, message);
    }
}
