package com.torviria.animation.property;

import android.util.Property;

/**
 * A variant of {@link android.util.Property} whose values are {@code Float}.
 */
public abstract class FloatProperty extends Property {

    /**
     * A constructor that takes a String name.
     *
     * @param name 名称
     */
    public FloatProperty(String name) {
        // Float is the declared value type; the untyped set casts to Float, so a non-Float value
        // throws ClassCastException while null passes through.
        super(Float.class, name);
    }

    /**
     * A type-specific variant of {@link #set(Object, Object)}.
     *
     * @param object 对象
     * @param value  值
     */
    public abstract void set(Object object, Float value);

    /**
     * 设置
     *
     * @param object 对象
     * @param value  值
     */
    @Override
    public void set(Object object, Object value) {
        set(object, (Float) value);
    }
}
