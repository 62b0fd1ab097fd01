/*
 * Deferred task that, when run, applies the radius captured at construction to the given view's
 * corners through G2CornerUtil. A different radius needs a new instance, and the stored spinner is
 * not read.
 */
package com.torviria.widget.spinner;

import android.view.View;

import com.torviria.core.utils.G2CornerUtil;

class VSpinnerCornerRunnable implements Runnable {
    private VSpinner spinner;
    private View backgroundView;
    private float radius;
    VSpinnerCornerRunnable(VSpinner spinner, View backgroundView, float radius){
        this.spinner = spinner;
        this.backgroundView = backgroundView;
        this.radius = radius;
    }

    @Override
    public void run() {
        G2CornerUtil.setViewG2Corner(backgroundView, radius);
    }
}
