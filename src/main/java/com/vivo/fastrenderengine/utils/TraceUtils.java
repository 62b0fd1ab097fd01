package com.vivo.fastrenderengine.utils;

import android.os.Trace;

/**
 * Trace sections around draws and frames. Section names come from target ids and may be null or
 * long; Trace accepts neither, so a null name becomes "unset" and a long one is cut to the
 * longest name Trace takes. Every begin is therefore matched by its end.
 */
public final class TraceUtils {
    private static final int MAX_SECTION_NAME_LENGTH = 127;

    private TraceUtils() {
    }

    public static void traceBegin(String name) {
        String section = name == null ? "unset" : name;
        if (section.length() > MAX_SECTION_NAME_LENGTH) {
            section = section.substring(0, MAX_SECTION_NAME_LENGTH);
        }
        Trace.beginSection(section);
    }

    public static void traceEnd() {
        Trace.endSection();
    }
}
