/*
 * Bottom scroll view listener for the cover-view layout: it stores the scrollable flag, sets
 * clickability and focus, re-evaluates a visible divider from both flags, reports them to a
 * VDialog host, and asks the controller to reset the button scroll height once scrolling is no
 * longer possible.
 */
package com.torviria.widget.dialog;

import android.view.View;

import com.torviria.core.utils.VLogUtils;

class VController$9 implements VCustomScrollView$OnScrollableChangeListener {
    final VController this$0;

    VController$9(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollableChanged(boolean scrollable) {
        VLogUtils.d("VDialog/VController", "bottomScrollView onScrollableChanged scrollable = " + scrollable);
        this.this$0.isBottomScrollable = scrollable;
        this.this$0.bottomScrollView.setClickable(this.this$0.isBottomScrollable);
        this.this$0.bottomScrollView.setFocusable(this.this$0.isBottomScrollable);
        // A hidden divider is left hidden; only a visible one is switched by the combined flags.
        if (this.this$0.dividerView.getVisibility() == View.VISIBLE) {
            this.this$0.dividerView.setVisibility((this.this$0.isTopScrollable || this.this$0.isBottomScrollable) ? View.VISIBLE : View.INVISIBLE);
        }
        if (this.this$0.mDialog instanceof VDialog) {
            ((VDialog) this.this$0.mDialog).onScrollableChanged(this.this$0.isTopScrollable, this.this$0.isBottomScrollable);
        }
        // The reset runs after the dialog has been told the new state.
        if (!this.this$0.isBottomScrollable) {
            this.this$0.resetButtonScrollViewHeight();
        }
    }

    @Override
    public void onScrollChanged() {
        this.this$0.dividerView.setVisibility((!this.this$0.isTopScrollable && !this.this$0.isBottomScrollable) ? View.INVISIBLE : View.VISIBLE);
    }
}
