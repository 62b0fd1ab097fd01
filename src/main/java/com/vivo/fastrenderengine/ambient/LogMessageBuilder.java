/*
 * Starts a new builder holding prefix, width, separator, height and suffix, and returns it still
 * open so callers can append more before calling toString.
 */
package com.vivo.fastrenderengine.ambient;

public abstract class LogMessageBuilder {

    public static StringBuilder buildMessage(String prefix, int width, String separator, int height, String suffix) {
        return new StringBuilder(prefix)
                .append(width)
                .append(separator)
                .append(height)
                .append(suffix);
    }
}
