/*
 * Re-runs the controller's scroll-view update when insets arrive and the background layout's
 * measured height differs from the last recorded height; a recorded -1 skips the check, and the
 * insets pass through unchanged.
 */
package com.torviria.widget.dialog;

import android.view.View;
import android.view.WindowInsets;

class VController$2 implements android.view.View.OnApplyWindowInsetsListener {
    final VController this$0;

    VController$2(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (this.this$0.currentBackgroundHeight != -1 && this.this$0.currentBackgroundHeight != this.this$0.dialogBackgroundLayout.getMeasuredHeight()) {
            this.this$0.updateScrollViewState();
        }
        return insets;
    }
}
