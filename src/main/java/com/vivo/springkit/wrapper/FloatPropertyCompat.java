/*
 * Names a float property; subclasses define how it is read from and written to a given object.
 */
package com.vivo.springkit.wrapper;

public abstract class FloatPropertyCompat {
    final String mPropertyName;

    public abstract float getValue(Object obj);

    public abstract void setValue(Object obj, float f);

    public FloatPropertyCompat(String name) {
        this.mPropertyName = name;
    }
}
