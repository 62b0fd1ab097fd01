/*
 * Logs prefix followed by the number under tag, building a new string on each call.
 */
package com.vivo.fastrenderengine.ambient;

import com.vivo.fastrenderengine.utils.LogUtils;

public abstract class IntLogger {

    public static void logInt(String prefix, int number, String tag) {
        LogUtils.d(tag, new StringBuilder(prefix).append(number).toString());
    }
}
