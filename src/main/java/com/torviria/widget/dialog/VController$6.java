/*
 * Tracks the watched layout's height: when its height or top edge changes it asks the controller
 * to update its scroll views, and on every call it records the new height in
 * currentBackgroundHeight, which the insets listener compares against.
 */
package com.torviria.widget.dialog;

import android.view.View;

import com.torviria.core.utils.VLogUtils;

class VController$6 implements android.view.View.OnLayoutChangeListener {
    final VController this$0;

    VController$6(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int layoutHeight = bottom - top;
        if (layoutHeight != (oldBottom - oldTop) || top != oldTop) {
            VLogUtils.d("VDialog/VController", "dialogBackgroundLayout onLayoutChange layoutHeight = " + layoutHeight);
            this.this$0.updateScrollViewState();
        }
        this.this$0.currentBackgroundHeight = layoutHeight;
    }
}
