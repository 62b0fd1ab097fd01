/*
 * Adapts android.util.Property to a primitive int setter: the boxed set unboxes its argument and
 * forwards it to setValue, so passing null throws on unboxing.
 */
package com.torviria.widget.vclickdrawable;

import android.util.Property;

public abstract class VIntegerProperty<T> extends Property<T, Integer> {
    public abstract void setValue(T target, int value);

    public VIntegerProperty(String name) {
        super(Integer.class, name);
    }

    public final void set(T target, Integer value) {
        setValue(target, value.intValue());
    }
}
