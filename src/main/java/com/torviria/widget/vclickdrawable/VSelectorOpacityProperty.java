/*
 * Binds the OPACITY animator to VSelectorOpacity: each animated value is stored in mOpacity and
 * triggers a redraw of the owner, and get reads the stored alpha back as a boxed Integer.
 */
package com.torviria.widget.vclickdrawable;

class VSelectorOpacityProperty extends VIntegerProperty<VSelectorOpacity> {
    VSelectorOpacityProperty(String name) {
        super(name);
    }

    public void setValue(VSelectorOpacity vSelectorOpacity, int value) {
        vSelectorOpacity.mOpacity = value;
        vSelectorOpacity.onAnimationPropertyChanged();
    }

    public Integer get(VSelectorOpacity vSelectorOpacity) {
        return Integer.valueOf(vSelectorOpacity.mOpacity);
    }
}
