package com.vivo.fastrenderengine.ambient;

import com.vivo.fastrenderengine.utils.LogUtils;

public abstract class ValueLogger {

    /**
     * Appends the int to the builder in place, then logs the whole builder.
     */
    public static void log(StringBuilder sb, int value, String tag) {
        sb.append(value);
        LogUtils.d(tag, sb.toString());
    }
}
