/*
 * Keeps dividerView and the optional topDividerView in step with the top scroll view.
 * onScrollableChanged stores the flag, sets clickability and focus, shows both dividers only while
 * the view can scroll, and reports both flags to a VDialog host. The three scroll callbacks then
 * hide or show dividers as the view reaches its top, its bottom or the content in between.
 */
package com.torviria.widget.dialog;

import android.view.View;

import com.torviria.core.utils.VLogUtils;

class VController$4 implements VCustomScrollView$OnScrollableChangeListener {
    final VController this$0;

    VController$4(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollableChanged(boolean scrollable) {
        VLogUtils.d("VDialog/VController", "topScrollView onScrollableChanged scrollable = " + scrollable);
        // isTopScrollable is shared state: the scroll callbacks below read it and do nothing while
        // it is false.
        this.this$0.isTopScrollable = scrollable;
        this.this$0.topScrollView.setClickable(this.this$0.isTopScrollable);
        this.this$0.topScrollView.setFocusable(this.this$0.isTopScrollable);
        if (!this.this$0.isTopScrollable) {
            this.this$0.dividerView.setVisibility(View.INVISIBLE);
            // topDividerView may be null, so every use of it is guarded.
            if (this.this$0.topDividerView != null) {
                this.this$0.topDividerView.setVisibility(View.INVISIBLE);
            }
        } else {
            this.this$0.dividerView.setVisibility(View.VISIBLE);
            if (this.this$0.topDividerView != null) {
                this.this$0.topDividerView.setVisibility(View.VISIBLE);
            }
            // Checked after both dividers were made visible: at scrollY 0 the upper one hides; at
            // the end, when scrollY reaches range minus extent, the lower one hides. Example:
            // range 1000, extent 400, scrollY 600 hides dividerView.
            int scrollY = this.this$0.topScrollView.getScrollY();
            if (scrollY <= 0) {
                if (this.this$0.topDividerView != null) {
                    this.this$0.topDividerView.setVisibility(View.INVISIBLE);
                }
            } else if (this.this$0.topScrollView.getScrollY() >= this.this$0.topScrollView.getVerticalScrollRange() - this.this$0.topScrollView.getVerticalScrollExtent()) {
                this.this$0.dividerView.setVisibility(View.INVISIBLE);
            }
        }
        // Both flags are passed, so the dialog also sees the bottom view's last stored state.
        if (this.this$0.mDialog instanceof VDialog) {
            ((VDialog) this.this$0.mDialog).onScrollableChanged(this.this$0.isTopScrollable, this.this$0.isBottomScrollable);
        }
    }

    @Override
    public void onScrollToTop() {
        if (this.this$0.isTopScrollable && this.this$0.topDividerView != null) {
            this.this$0.topDividerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrollToBottom() {
        if (this.this$0.isTopScrollable) {
            this.this$0.dividerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrollContent() {
        if (this.this$0.isTopScrollable) {
            this.this$0.dividerView.setVisibility(View.VISIBLE);
            if (this.this$0.topDividerView != null) {
                this.this$0.topDividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
