/*
 * On a corner radius change, pads the scroll views by that radius: the top view above, and below
 * too when no button panel exists; the bottom view below only. Null views are skipped.
 */
package com.torviria.widget.dialog;

class VController$7 implements VCustomRoundRectLayout$OnFilletChangeListener {
    final VController this$0;

    VController$7(VController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onFilletChanged(int fillet) {
        if (this.this$0.topScrollView != null) {
            this.this$0.topScrollView.setScrollerPaddingTopBottom(fillet, this.this$0.hasButtonPanel ? 0 : fillet);
        }
        if (this.this$0.bottomScrollView != null) {
            this.this$0.bottomScrollView.setScrollerPaddingTopBottom(0, fillet);
        }
    }
}
