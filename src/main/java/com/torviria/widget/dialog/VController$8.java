/*
 * Top scroll view listener for the cover-view layout. On a scrollable change it stores the flag,
 * shows the cover view and sets focus to match, and when the combined "either view scrolls" value
 * flips it updates the divider and resizes the list divider container before notifying a VDialog
 * host.
 */
package com.torviria.widget.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VLogUtils;

class VController$8 implements VCustomScrollView$OnScrollableChangeListener {
    final VController this$0;

    VController$8(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollableChanged(boolean scrollable) {
        VLogUtils.d("VDialog/VController", "topScrollView onScrollableChanged scrollable = " + scrollable);
        this.this$0.isTopScrollable = scrollable;
        if (this.this$0.topCoverView != null) {
            this.this$0.topCoverView.showCoverView(this.this$0.isTopScrollable);
        }
        this.this$0.topScrollView.setFocusable(this.this$0.isTopScrollable);
        boolean showDivider = this.this$0.isTopScrollable || this.this$0.isBottomScrollable;
        // mShowDivider caches the last combined value, so the divider and container are touched
        // only when that value flips.
        if (this.this$0.mShowDivider != showDivider) {
            // Only a divider that is already visible is re-evaluated; a hidden one stays hidden.
            if (this.this$0.dividerView.getVisibility() == View.VISIBLE) {
                this.this$0.dividerView.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
            }
            // The container is resized only when both a list view and an adapter are set.
            if (!(this.this$0.mListView == null || this.this$0.mAdapter == null)) {
                ViewGroup.LayoutParams layoutParams = this.this$0.mDividerContainerView.getLayoutParams();
                // Without a divider the container shrinks by the top margin, floored at 0: height
                // 24 with margin 8 gives 16; margin 30 gives 0.
                layoutParams.height = showDivider ? this.this$0.mDividerContainerViewHeight : Math.max(0, this.this$0.mDividerContainerViewHeight - this.this$0.mDividerMarginTop);
                this.this$0.mDividerContainerView.setLayoutParams(layoutParams);
                this.this$0.dialogBackgroundLayout.requestLayout();
            }
            this.this$0.mShowDivider = showDivider;
        }
        if (this.this$0.mDialog instanceof VDialog) {
            ((VDialog) this.this$0.mDialog).onScrollableChanged(this.this$0.isTopScrollable, this.this$0.isBottomScrollable);
        }
    }

    @Override
    public void onScrollChanged() {
        // Any scroll shows the divider while either view can scroll and hides it otherwise.
        this.this$0.dividerView.setVisibility((!this.this$0.isTopScrollable && !this.this$0.isBottomScrollable) ? View.INVISIBLE : View.VISIBLE);
    }
}
