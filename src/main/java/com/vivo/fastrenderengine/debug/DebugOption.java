/*
 * Runtime-retained annotation that carries a debug option's key, type and default value, all as
 * strings, readable through reflection.
 */
package com.vivo.fastrenderengine.debug;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DebugOption {
    String defaultValue();

    String key();

    String type();
}
