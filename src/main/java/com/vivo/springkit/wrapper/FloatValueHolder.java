/*
 * A mutable holder for one float, set by the constructor or setter and read back by the getter.
 */
package com.vivo.springkit.wrapper;

public final class FloatValueHolder {
    private float mValue = 0.0f;

    public FloatValueHolder(float v) {
        setValue(v);
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    public float getValue() {
        return this.mValue;
    }
}
