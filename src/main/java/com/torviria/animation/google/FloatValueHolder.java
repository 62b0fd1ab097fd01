/*
 * Mutable float box used as the target of the wrapper's property-less spring animation; the
 * constructor stores its value through setValue.
 */
package com.torviria.animation.google;

public final class FloatValueHolder {
    private float mValue;

    public FloatValueHolder(float value) {
        mValue = 0;
        setValue(value);
    }

    public void setValue(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
