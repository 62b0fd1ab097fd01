/*
 * Listens to the bottom scroll view's scrollable state: stores it, makes the view clickable and
 * focusable only while it scrolls, hides both dividers when it becomes scrollable, and reports top
 * and bottom flags to a VDialog host.
 */
package com.torviria.widget.dialog;

import android.view.View;

import com.torviria.core.utils.VLogUtils;

class VController$5 implements VCustomScrollView$OnScrollableChangeListener {
    final VController this$0;

    VController$5(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollableChanged(boolean scrollable) {
        VLogUtils.d("VDialog/VController", "bottomScrollView onScrollableChanged scrollable = " + scrollable);
        this.this$0.isBottomScrollable = scrollable;
        this.this$0.bottomScrollView.setClickable(this.this$0.isBottomScrollable);
        this.this$0.bottomScrollView.setFocusable(this.this$0.isBottomScrollable);
        // Becoming unscrollable leaves the dividers as they were; only the scrollable case changes
        // them.
        if (this.this$0.isBottomScrollable) {
            this.this$0.dividerView.setVisibility(View.INVISIBLE);
            if (this.this$0.topDividerView != null) {
                this.this$0.topDividerView.setVisibility(View.INVISIBLE);
            }
        }
        if (this.this$0.mDialog instanceof VDialog) {
            ((VDialog) this.this$0.mDialog).onScrollableChanged(this.this$0.isTopScrollable, this.this$0.isBottomScrollable);
        }
    }
}
