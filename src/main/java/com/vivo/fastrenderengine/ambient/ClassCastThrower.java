/*
 * Holds one static helper that always throws a bare ClassCastException.
 */
package com.vivo.fastrenderengine.ambient;

public final class ClassCastThrower {
    public static void throwClassCast() {
        throw new ClassCastException();
    }
}
