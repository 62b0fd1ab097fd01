/*
 * On a layout change of the watched view, picks which of the two scroll views may scroll, acting
 * only when VDialogUtils.isVos6 holds and supportBottomScrollable is set. The space left for
 * content is the view's height minus the bottom scroll view's vertical padding and the top and
 * button panels. If VDialogUtils' minimum scroll height is more than that space, the bottom scroll
 * view takes scrolling; otherwise the top one does.
 */
package com.torviria.widget.dialog;

import android.view.View;

import com.torviria.core.utils.VLogUtils;

class VController$3 implements android.view.View.OnLayoutChangeListener {
    final VController this$0;

    VController$3(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int layoutHeight = bottom - top;
        VLogUtils.d("VDialog/VController", "dialogBackgroundLayout onLayoutChange layoutHeight = " + layoutHeight);
        if (VDialogUtils.isVos6(this.this$0.mContext) && this.this$0.supportBottomScrollable) {
            int maxScrollContentHeight = VDialogUtils.getContentMinScrollHeight();
            // Example: height 800, padding 20 and 20, top panel 100 and buttons 120 leave 540; a
            // minimum of 600 exceeds that, so the bottom view scrolls.
            int contentHeight = ((((v.getMeasuredHeight() - this.this$0.bottomScrollView.getPaddingTop()) - this.this$0.bottomScrollView.getPaddingBottom()) - this.this$0.defaultTopPanel.getMeasuredHeight()) - this.this$0.defaultButtonPanel.getMeasuredHeight());
            if (maxScrollContentHeight > contentHeight) {
                // isTopScrollActive records the current owner, so flags flip and relayout is
                // requested only when ownership actually changes.
                if (this.this$0.isTopScrollActive) {
                    this.this$0.isTopScrollActive = false;
                    this.this$0.bottomScrollView.setSupportScrollable(true);
                    this.this$0.topScrollView.setSupportScrollable(false);
                    this.this$0.topScrollView.requestLayout();
                    this.this$0.bottomScrollView.requestLayout();
                }
            } else if (!this.this$0.isTopScrollActive) {
                this.this$0.isTopScrollActive = true;
                this.this$0.bottomScrollView.setSupportScrollable(false);
                this.this$0.topScrollView.setSupportScrollable(true);
                this.this$0.bottomScrollView.requestLayout();
                this.this$0.topScrollView.requestLayout();
            }
        }
    }
}
